/*
 * Holds one daily-quote record as Gson maps it from JSON. Each field takes its JSON key from
 * @SerializedName, and @Expose matters only when Gson is set to skip fields without it. Every
 * value, including the visibility flag and the creation time, is kept as a raw String, so callers
 * parse or compare it themselves. A key missing from the JSON leaves its field null.
 */
package com.melvoria.life_quotes.network.model_classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DailyQuotesList {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("image_path")
    @Expose
    private String imagePath;
    @SerializedName("news")
    @Expose
    private String news;
    @SerializedName("news_response")
    @Expose
    private String newsResponse;
    @SerializedName("app_code")
    @Expose
    private String appCode;
    /**
     * is_visible arrives as text rather than a boolean, so a check against it must compare strings
     * and handle null.
     */
    @SerializedName("is_visible")
    @Expose
    private String isVisible;
    /**
     * created_time is not parsed into a date, so its format is whatever the JSON holds.
     */
    @SerializedName("created_time")
    @Expose
    private String createdTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getNewsResponse() {
        return newsResponse;
    }

    public void setNewsResponse(String newsResponse) {
        this.newsResponse = newsResponse;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(String isVisible) {
        this.isVisible = isVisible;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
