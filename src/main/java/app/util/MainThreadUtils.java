/*
 * Collects a POST request's URL, optional raw body, headers, form params and file parts on one
 * builder. build submits send to the network pool and returns the handle at once. send stores the
 * connection on that handle, picks and writes the payload, and turns any non-2xx status into an
 * IOException. deliver then posts the outcome through the shared main-looper handler, dropping it
 * if the handle was canceled by then.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Builds one POST request over HttpURLConnection: a form of params, a multipart body when a file or
 * a content Uri is added, or a body given as a second createPostRequest (JSON). build() (or
 * execute()) sends it on the network pool and hands the reply to the ResultListener on the main
 * thread; the returned HttpRequest cancels it.
 */
public class MainThreadUtils {
    public static final String TAG = "MainThreadUtils";
    public static Context appContext;
    /**
     * Shared by every builder, so each listener callback runs on the main thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public String url;
    public String body;
    /**
     * All three maps keep insertion order, which is the order params and parts are written; adding
     * a name again replaces its value but keeps its first position.
     */
    public final Map<String, String> headers = new LinkedHashMap<>();
    public final Map<String, String> params = new LinkedHashMap<>();
    /**
     * Holds File or Uri values only; multipart treats anything that is not a File as a Uri.
     */
    public final Map<String, Object> files = new LinkedHashMap<>();
    public ResultListener listener;

    public interface ResultListener {
        void onSuccess(String json);

        void onError(String errorMsg);
    }

    /**
     * Gives the requests the context that reads the content Uris added with addUri.
     */
    public static void init(Context context) {
        // Must have run before a request with a Uri part is sent, since multipart opens Uris
        // through this context.
        appContext = context;
    }

    /**
     * The first call sets the URL; a second call on the same builder sets the request's body.
     */
    public MainThreadUtils createPostRequest(String value) {
        if (url == null) {
            url = value;
        } else {
            body = value;
        }
        return this;
    }

    public MainThreadUtils addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public MainThreadUtils addParam(String name, String value) {
        params.put(name, value);
        return this;
    }

    public MainThreadUtils addFile(String name, File file) {
        files.put(name, file);
        return this;
    }

    public MainThreadUtils addUri(String name, Uri uri) {
        files.put(name, uri);
        return this;
    }

    public MainThreadUtils setCallback(ResultListener listener) {
        this.listener = listener;
        return this;
    }

    public MainThreadUtils setResultListener(ResultListener listener) {
        return setCallback(listener);
    }

    public MainThreadUtils setListener(ResultListener listener) {
        return setCallback(listener);
    }

    public HttpRequest execute() {
        return build();
    }

    /**
     * Sends the request and returns its handle.
     */
    public HttpRequest build() {
        // Each call sends a new request from the builder's current state, so calling build twice
        // posts twice.
        final HttpRequest request = new HttpRequest();
        request.future = AppExecutors.getInstance().networkIO().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from send lands in the catch, an HTTP error status included,
                    // and becomes onError with the exception's message, or the text "null" when it
                    // has none.
                    final String reply = send(request);
                    deliver(request, true, reply);
                } catch (Exception e) {
                    Logger.log(TAG, url + " failed: " + e);
                    deliver(request, false, String.valueOf(e.getMessage()));
                }
            }
        });
        return request;
    }

    public void deliver(final HttpRequest request, final boolean success, final String text) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The canceled check runs when the posted task runs on the main thread, so a
                // cancel made after the reply arrived still stops the callback.
                if (request.isCanceled()) {
                    return;
                }
                if (success) {
                    listener.onSuccess(text);
                } else {
                    listener.onError(text);
                }
            }
        });
    }

    public String send(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Stored on the handle before connecting, so the handle holds the live connection while
        // the call is in flight.
        request.connection = connection;
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        String contentType = null;
        // A Content-Type header is held back here: it is used only for a raw body, and multipart
        // or form payloads replace it.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                contentType = header.getValue();
            } else {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        byte[] payload;
        // Files take priority: with any file part the body is ignored and the params travel as
        // multipart fields.
        if (!files.isEmpty()) {
            // The boundary is "----" followed by the 32 hex digits of a random UUID with its
            // dashes removed.
            String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
            contentType = "multipart/form-data; boundary=" + boundary;
            payload = multipart(boundary);
        } else if (body != null) {
            if (contentType == null) {
                contentType = "application/json;charset=UTF-8";
            }
            payload = body.getBytes(StandardCharsets.UTF_8);
        } else {
            // With no files and no body, an empty params map sends an empty form of length 0.
            contentType = "application/x-www-form-urlencoded; charset=UTF-8";
            payload = form().getBytes(StandardCharsets.UTF_8);
        }
        connection.setRequestProperty("Content-Type", contentType);
        // The whole payload is built in memory first so its exact length can be declared before
        // getOutputStream.
        connection.setFixedLengthStreamingMode(payload.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(payload);
        }
        int code = connection.getResponseCode();
        // Statuses of 400 and up are read from the error stream, which may be null and then gives
        // an empty reply.
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        String reply = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
        connection.disconnect();
        // Anything outside 2xx fails with the reply text: a 404 whose body is "x" throws "HTTP 404
        // x".
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code + " " + reply);
        }
        return reply;
    }

    public String form() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Example: a = "x y" and b = null give "a=x+y&b=".
            sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    public byte[] multipart(String boundary) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Params come first, each as a plain form-data part; a null value is written as the
            // text "null".
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                    + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(String.valueOf(param.getValue()).getBytes(StandardCharsets.UTF_8));
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, Object> part : files.entrySet()) {
            String fileName;
            InputStream in;
            if (part.getValue() instanceof File) {
                File file = (File) part.getValue();
                fileName = file.getName();
                in = new FileInputStream(file);
            } else {
                Uri uri = (Uri) part.getValue();
                // A Uri with no last path segment is sent under the file name image.jpg.
                fileName = uri.getLastPathSegment() == null ? "image.jpg" : uri.getLastPathSegment();
                in = appContext.getContentResolver().openInputStream(uri);
                if (in == null) {
                    throw new IOException("cannot read " + uri);
                }
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
                    + "\"; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            try {
                // Each file is read whole into memory, and its stream is closed even when reading
                // fails.
                out.write(readAll(in));
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing boundary carries two trailing dashes, which ends the multipart body.
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        return bytes.toByteArray();
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads in 8 KB chunks until end of stream; the caller closes the stream.
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
