/*
 * Base addresses for the web service; image file names are appended to ImagesUrl.
 */
package com.melvoria.life_quotes;

public class AppConstant {
    public String TAG = "AppInterface";

    public static String Url = "https://app-server.example/mobi_webservices/";
    public static String ImagesUrl = "https://app-server.example/mobi_webservices/images/";
}
