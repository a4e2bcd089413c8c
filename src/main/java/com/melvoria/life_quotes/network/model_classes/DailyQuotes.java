package com.melvoria.life_quotes.network.model_classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of get_notifications.php: the daily quotes, newest first.
 */
public class DailyQuotes {
    @SerializedName("data")
    @Expose
    private List<DailyQuotesList> data;

    public List<DailyQuotesList> getData() {
        return data;
    }
}
