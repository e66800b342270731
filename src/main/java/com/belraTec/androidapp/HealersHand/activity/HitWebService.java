package com.belraTec.androidapp.HealersHand.activity;

import android.util.Log;

import java.io.File;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking multipart upload. Call it off the main thread (EditProfileActivity.UploadData does).
 */
public class HitWebService {

    private static final String TAG = "HitWebService";

    /**
     * POSTs multipart/form-data to url: each param as a text part, then the file as part "image".
     * Returns the response body; "" when the file cannot be read or the request fails.
     */
    public static String UploadImages(String filePath, HashMap<String, String> params, String url) {
        try {
            File file = new File(filePath);
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            body.addFormDataPart("image", file.getName(),
                    RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
            Request request = new Request.Builder().url(url).post(body.build()).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                return response.body().string();
            }
        } catch (Exception e) {
            Log.e(TAG, "UploadImages failed: " + url, e);
            return "";
        }
    }
}
