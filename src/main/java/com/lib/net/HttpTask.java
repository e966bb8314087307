/*
 * Sends one HttpParam with HttpURLConnection on a shared daemon pool, unwraps the reply envelope,
 * and hands the outcome back through a main-looper Handler. The request method shows progress and
 * reads the token on the calling thread. The worker then runs call, read and parse, and deliver
 * runs on the main thread. netHandler is optional and every use of it is null-checked. param must
 * be set before request, since call dereferences it.
 */
package com.lib.net;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.config.BaseUrlConfig;
import com.lib.config.Constant;
import com.lib.event.RefreshDataEvent;
import com.lib.net.callback.INetHandler;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.BusinessError;
import com.lib.net.error.Error;
import com.lib.other.UserUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs one request to the doctor backend off the main thread and calls back on the main thread:
 * <pre>HttpTask.with(tag).param(httpParam).netHandle(handler).request(new SimpleCallback&lt;T&gt;() {...})</pre>
 * The path is put after {@link BaseUrlConfig#BASE_URL}, the login token goes in the
 * {@link #HEADER_TOKEN} header, and the reply is the envelope {"code", "msg", "data"}: code
 * {@link #CODE_SUCCESS} hands data (parsed with Gson into T; its JSON text when T is String) to
 * onSuccess, {@link #CODE_TOKEN_OUT} (the login expired) posts RefreshDataEvent(Constant.TOKEN_OUT)
 * and fails the request, and any other code goes to onBusiError with msg. A String tag names the
 * request in {@link INetHandler#update}.
 */
public class HttpTask {
    public static final String HEADER_TOKEN = "token";
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_TOKEN_OUT = 401;

    /**
     * A cached pool reuses idle threads and makes a new one whenever all are busy, so concurrent
     * requests are not queued. Its daemon threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "HttpTask");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Gson GSON = new Gson();

    private final Object tag;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HttpParam param;
    private INetHandler netHandler;

    private HttpTask(Object tag) {
        this.tag = tag;
    }

    public static HttpTask with(Object tag) {
        return new HttpTask(tag);
    }

    public HttpTask param(HttpParam param) {
        this.param = param;
        return this;
    }

    public HttpTask netHandle(INetHandler netHandler) {
        this.netHandler = netHandler;
        return this;
    }

    /**
     * showProgress runs directly on the calling thread, not through the handler. The token is read
     * here, before the worker starts, so a login change afterwards does not affect this request.
     */
    public <T> void request(final SimpleCallback<T> callback) {
        if (netHandler != null) {
            netHandler.showProgress();
        }
        final String token = UserUtil.getInstance().getToken();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // call fills this map before it checks the status, so even a failed HTTP status
                // passes the reply headers to the error callbacks. The map stays empty when the
                // connection itself fails.
                Map<String, String> headers = new HashMap<>();
                Object result;
                try {
                    String reply = call(token, headers);
                    try {
                        // A Gson error, a reply that is not a JSON object, or a data part that
                        // does not fit T is a RuntimeException and ends as the parse-error Error.
                        result = parse(reply, callback.getType());
                    } catch (RuntimeException e) {
                        result = new Error("数据解析错误");
                    }
                } catch (Exception e) {
                    result = new Error("网络异常，请稍后重试");
                }
                final Object outcome = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(outcome, headers, callback);
                    }
                });
            }
        });
    }

    private String call(String token, Map<String, String> headers) throws Exception {
        // A path such as "/api/doctor/login" gets BASE_URL in front. Anything starting with
        // "http", including "https", is used unchanged.
        String url = param.url.startsWith("http") ? param.url : BaseUrlConfig.BASE_URL + param.url;
        String body;
        if (param.json) {
            body = GSON.toJson(param.params);
        } else {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, Object> entry : param.params.entrySet()) {
                // Keys and values are URL-encoded and joined with "&": param("a", 1).param("b", "x
                // y") gives "a=1&b=x+y". A null value becomes the text "null".
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            body = form.toString();
            if (!param.post && body.length() > 0) {
                // For a GET the form becomes the query: "/api/x?v=1" plus "a=1" gives
                // "/api/x?v=1&a=1", while a bare path gets "?" instead.
                url += (url.contains("?") ? "&" : "?") + body;
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A connect taking over 15 s, or a read pause over 30 s, throws, and request turns
            // that into the network Error.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(param.post ? "POST" : "GET");
            // After outLogin the stored token is empty, so no token header is sent at all rather
            // than an empty one.
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty(HEADER_TOKEN, token);
            }
            if (param.post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", param.json
                        ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int status = connection.getResponseCode();
            // Only the first value of each header is kept. The null key, which HttpURLConnection
            // uses for the status line, is skipped.
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                    headers.put(entry.getKey(), entry.getValue().get(0));
                }
            }
            // Integer division keeps the hundreds digit: 404 / 100 = 4 throws, while 204 / 100 = 2
            // passes.
            if (status / 100 != 2) {
                throw new IllegalStateException("HTTP " + status);
            }
            return read(connection.getInputStream(), connection.getContentLength(), url);
        } finally {
            connection.disconnect();
        }
    }

    private String read(InputStream in, final long total, String url) throws Exception {
        final String progressTag = tag instanceof String ? (String) tag : url;
        long start = SystemClock.elapsedRealtime();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
            if (netHandler != null) {
                // The count is copied into a final for each chunk, so each posted update reports
                // the size at that moment. One update is posted for every read of up to 8192
                // bytes.
                final long read = out.size();
                // Speed is bytes per second over elapsed milliseconds, with at least 1 ms so it
                // never divides by zero: 16384 bytes after 200 ms gives 16384 * 1000 / 200 =
                // 81920.
                final float speed = read * 1000f / Math.max(1, SystemClock.elapsedRealtime() - start);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        netHandler.update(read, total, speed, progressTag);
                    }
                });
            }
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The parsed data, or the Error the request ends with. */
    private static Object parse(String reply, Type type) {
        JsonObject envelope = JsonParser.parseString(reply).getAsJsonObject();
        // A reply without code gets -1 and so ends as a BusinessError. A missing or JSON-null msg
        // gets the default failure message.
        int code = envelope.has("code") ? envelope.get("code").getAsInt() : -1;
        JsonElement msg = envelope.get("msg");
        String message = msg == null || msg.isJsonNull() ? "请求失败" : msg.getAsString();
        // This runs on the worker thread, so the event is posted from there. It returns a plain
        // Error, which reaches onError and not onBusiError.
        if (code == CODE_TOKEN_OUT) {
            EventBus.getDefault().post(new RefreshDataEvent(Constant.TOKEN_OUT));
            return new Error(message);
        }
        if (code != CODE_SUCCESS) {
            return new BusinessError(message);
        }
        JsonElement data = envelope.get("data");
        // A missing or null data part counts as a success with null, so onSuccess must accept
        // null.
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (type == String.class) {
            // For T = String, a JSON string comes without quotes, e.g. abc, while an object or
            // array comes as its JSON text, e.g. {"id":1}.
            return data.isJsonPrimitive() ? data.getAsString() : data.toString();
        }
        return GSON.fromJson(data, type);
    }

    @SuppressWarnings("unchecked")
    private <T> void deliver(Object outcome, Map<String, String> headers, SimpleCallback<T> callback) {
        if (netHandler != null) {
            netHandler.stopProgress();
        }
        if (outcome instanceof Error) {
            if (netHandler != null) {
                netHandler.handleError((Error) outcome, headers);
            }
            // BusinessError extends Error, so it enters the branch above and is split out here. A
            // null outcome is not an Error and goes to onSuccess.
            if (outcome instanceof BusinessError) {
                callback.onBusiError((BusinessError) outcome, headers);
            } else {
                callback.onError((Error) outcome, headers);
            }
        } else {
            if (netHandler != null) {
                netHandler.handleSuccess(headers);
            }
            callback.onSuccess((T) outcome, headers);
        }
    }
}
