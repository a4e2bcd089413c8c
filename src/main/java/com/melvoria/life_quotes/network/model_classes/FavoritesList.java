package com.melvoria.life_quotes.network.model_classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One favourite image; its name is appended to ImagesUrl.
 */
public class FavoritesList {
    @SerializedName("image_name")
    @Expose
    private String imageName;

    public String getImageName() {
        return imageName;
    }
}
