/*
 * Builds the URL by appending the path to ApiConfig.baseUrl(), writes the params as a UTF-8 body
 * only for POST (otherwise the connection keeps its default GET), then reads the whole response
 * before choosing a callback. The callback always runs after the connection work is done, and
 * exactly one of its methods is called per request.
 */
package com.cyderel.multiwindow.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request to ApiConfig's server on the caller's thread and hands the answer to the
 * callback: a 2xx answer to onSuccess, any other answer or an I/O failure (code -1) to onFailure.
 */
public class ApiClient {

    public interface ResponseCallback {
        void onSuccess(int code, String body);

        void onFailure(int code, String body);
    }

    public static void sendRequest(String params, String path, boolean post, ResponseCallback callback) {
        int code;
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.baseUrl() + path).openConnection();
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                os.write(params.getBytes("UTF-8"));
                os.close();
            }
            code = connection.getResponseCode();
            // HttpURLConnection throws from getInputStream for codes of 400 and up, so those
            // bodies are read from the error stream, which may be null when the server sent no
            // body.
            InputStream is = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // A null stream leaves the body empty, and the loop ends when read returns -1 at end
            // of stream.
            for (int n; is != null && (n = is.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            body = bytes.toString("UTF-8");
            connection.disconnect();
        } catch (Exception e) {
            // Any exception, from a bad URL to a broken read, reaches the caller as code -1 with
            // the exception text as the body, so no HTTP status is ever negative.
            callback.onFailure(-1, e.toString());
            return;
        }
        // For example, 204 goes to onSuccess with an empty body, and 404 goes to onFailure with
        // the error body.
        if (code >= 200 && code < 300) {
            callback.onSuccess(code, body);
        } else {
            callback.onFailure(code, body);
        }
    }
}
