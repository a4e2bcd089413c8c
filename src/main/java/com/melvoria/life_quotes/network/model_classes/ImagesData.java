/*
 * Gson fills data from the "data" key of the get_images.php body; the list stays null if the key
 * is absent.
 */
package com.melvoria.life_quotes.network.model_classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of get_images.php: one category's images.
 */
public class ImagesData {
    @SerializedName("data")
    @Expose
    private List<ImageDataNum> data;

    public List<ImageDataNum> getData() {
        return data;
    }
}
