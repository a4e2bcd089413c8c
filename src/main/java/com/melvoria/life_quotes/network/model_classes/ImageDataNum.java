package com.melvoria.life_quotes.network.model_classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One image of a category. Ids arrive as strings; the image name is appended to ImagesUrl.
 */
public class ImageDataNum {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("image_name")
    @Expose
    private String imageName;
    @SerializedName("category_id")
    @Expose
    private String categoryId;

    public String getId() {
        return id;
    }

    public String getImageName() {
        return imageName;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
