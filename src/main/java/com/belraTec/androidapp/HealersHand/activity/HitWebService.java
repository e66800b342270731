package com.belraTec.androidapp.HealersHand.activity;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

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
        String boundary = "----HealersHand" + System.currentTimeMillis();
        String lineEnd = "\r\n";
        HttpURLConnection connection = null;
        try {
            File file = new File(filePath);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    out.writeBytes("--" + boundary + lineEnd);
                    out.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd);
                    out.writeBytes("Content-Type: text/plain; charset=UTF-8" + lineEnd + lineEnd);
                    out.write(value.getBytes("UTF-8"));
                    out.writeBytes(lineEnd);
                }
            }

            String type = URLConnection.guessContentTypeFromName(file.getName());
            if (type == null) {
                type = "application/octet-stream";
            }
            out.writeBytes("--" + boundary + lineEnd);
            out.writeBytes("Content-Disposition: form-data; name=\"image\"; filename=\"" + file.getName() + "\"" + lineEnd);
            out.writeBytes("Content-Type: " + type + lineEnd + lineEnd);
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            out.writeBytes(lineEnd);
            out.writeBytes("--" + boundary + "--" + lineEnd);
            out.flush();
            out.close();

            int code = connection.getResponseCode();
            InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (body == null) {
                return "";
            }
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = body.read(buffer)) != -1) {
                    res.write(buffer, 0, n);
                }
            } finally {
                body.close();
            }
            return res.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "UploadImages failed: " + url, e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
