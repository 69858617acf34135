package common.app.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the outside library's HttpRequest: a GET on a background thread whose answer is
 * handed to the callback on the main thread; code -1 and the error's message when it fails.
 */
public class HttpRequest {

    public interface Callback {
        void onResult(int code, String result);
    }

    public static void request(String url, Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int code;
            String result;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                result = body.toString("UTF-8");
                connection.disconnect();
            } catch (Exception e) {
                code = -1;
                result = String.valueOf(e.getMessage());
            }
            final int finalCode = code;
            final String finalResult = result;
            main.post(() -> callback.onResult(finalCode, finalResult));
        }).start();
    }
}
