package com.melvoria.life_quotes.network.model_classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One category. The id arrives as a string and is parsed by the caller.
 */
public class CategoryNameList {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("category")
    @Expose
    private String category;

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }
}
