package com.melvoria.life_quotes.network;

import android.os.Handler;
import android.os.Looper;

import com.melvoria.life_quotes.AppConstant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services on AppConstant.Url. Callbacks are delivered on the main looper,
 * because the screens touch views and show toasts in them.
 */
public class ServiceGenerator {

    /**
     * Base of the image downloads, followed directly by the image name. createServiceHeader reads
     * it again from AppConstant.ImagesUrl.
     */
    public static String BASE_URL_IMAGE = AppConstant.ImagesUrl;

    public static <S> S createService(Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConstant.Url)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit.create(serviceClass);
    }

    /**
     * For the raw downloads, whose absolute URL starts with BASE_URL_IMAGE.
     */
    public static <S> S createServiceHeader(Class<S> serviceClass) {
        BASE_URL_IMAGE = AppConstant.ImagesUrl;
        return createService(serviceClass);
    }
}
