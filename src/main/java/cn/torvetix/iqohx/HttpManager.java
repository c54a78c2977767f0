/*
 * Runs each request on a new thread. It form-encodes the params, sends them as the body to the
 * base address plus path, reads the whole answer as UTF-8, and posts the outcome to a main-looper
 * Handler. The one shared instance holds no state between requests, so calls may overlap. Their
 * callbacks arrive in whatever order the server answers.
 */
package cn.torvetix.iqohx;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Sends form-encoded requests off the main thread to the server that the system property "api.base"
 * names, and answers on the main thread.
 */
public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public void request(HttpCallback callback, String method, Map<String, String> params, String path) {
        // Bound to the main looper and not to the caller's looper, so callbacks run on the main
        // thread whichever thread calls request.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // Only values are URL-encoded; keys go in as they are. A null value is sent as the
                // text "null" through String.valueOf, and an empty map gives an empty body.
                String form = params.entrySet().stream().map(e -> e.getKey() + "="
                        + URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8))
                        .collect(Collectors.joining("&"));
                // The base is read at every call, so a test can point it elsewhere before
                // requesting. The path is appended as given, so the base must end with a slash and
                // the path must not start with one.
                HttpURLConnection connection = (HttpURLConnection) new URL(
                        System.getProperty("api.base", "http://127.0.0.1:8080/") + path).openConnection();
                connection.setRequestMethod(method.toUpperCase());
                connection.setDoOutput(true);
                connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
                // getInputStream throws an IOException for an error status, so such answers reach
                // onFail, not onSuccess.
                String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                main.post(() -> callback.onSuccess(body));
            } catch (IOException e) {
                // Only IOException is reported; any other exception ends the worker thread and
                // neither callback runs.
                main.post(() -> callback.onFail(e));
            }
        }).start();
    }
}
