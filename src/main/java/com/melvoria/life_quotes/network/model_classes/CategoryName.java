package com.melvoria.life_quotes.network.model_classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of get_category.php: the categories in list order.
 */
public class CategoryName {
    @SerializedName("data")
    @Expose
    private List<CategoryNameList> data;

    public List<CategoryNameList> getData() {
        return data;
    }
}
