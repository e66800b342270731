package com.belraTec.androidapp.HealersHand.retro;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit for ApiInterface. The base URL is the system property healershand.api.url (default
 * https://backend.example/tuff/User_api/); bodies come back as String. Callbacks run on the main
 * thread.
 */
public class ApiClientJson {

    private static final String DEFAULT_URL = "https://backend.example/tuff/User_api/";
    private static Retrofit retrofit = null;
    private static String retrofitUrl = null;

    /**
     * Always ends with "/", so paths such as "Change_image" can be appended.
     */
    public static String getBaseUrl() {
        String url = System.getProperty("healershand.api.url", DEFAULT_URL);
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        return url;
    }

    /**
     * Built once and kept; built again only if the base URL setting changed.
     */
    public static synchronized Retrofit getClient() {
        String url = getBaseUrl();
        if (retrofit == null || !url.equals(retrofitUrl)) {
            final Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .callbackExecutor(handler::post)
                    .build();
            retrofitUrl = url;
        }
        return retrofit;
    }
}
