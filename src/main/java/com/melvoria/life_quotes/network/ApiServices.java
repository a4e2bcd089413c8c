/*
 * Declares the Retrofit GET endpoints the app calls. Each method returns a Call that sends nothing
 * until it is executed or enqueued. The response body is converted into the named model class,
 * except for the file download, which returns raw bytes.
 */
package com.melvoria.life_quotes.network;

import com.melvoria.life_quotes.network.model_classes.CategoryName;
import com.melvoria.life_quotes.network.model_classes.DailyQuotes;
import com.melvoria.life_quotes.network.model_classes.Favorites;
import com.melvoria.life_quotes.network.model_classes.ImagesData;
import com.melvoria.life_quotes.network.model_classes.QuotesCount;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiServices {

    @GET("get_category.php")
    Call<CategoryName> getCategoryName();

    @GET("getimage_count_by_category.php")
    Call<QuotesCount> getCountOfQuotes();

    /**
     * Retrofit leaves a query parameter out of the URL when its String value is null, so either id
     * may be omitted.
     */
    @GET("getFavorites.php")
    Call<Favorites> getFavImages(@Query("category_id") String categoryId,
                                 @Query("image_id") String imageId);

    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    @Headers("Content-Type: application/json")
    @GET("get_notifications.php")
    Call<DailyQuotes> getTodayQuotes();

    /**
     * A primitive int cannot be null, so category_id is always sent.
     */
    @GET("get_images.php")
    Call<ImagesData> getImages(@Query("category_id") int category_id);
}
