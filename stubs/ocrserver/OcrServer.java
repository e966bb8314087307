package ocrserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK's OCR server (the "gauss" host), on 127.0.0.1 at a free port, run in-process
 * by the tests and the start command; point ServerUrls at getBaseUrl().
 * Paths: gauss/sdk/getModelVersion.json (form token: every model), gauss/sdk/getModel.json (header
 * token, form productCode: that product's models), gauss/sdk/model/NAME (the model file itself,
 * written by this server at start), oss/upload.json (multipart: category and a bad-sample file,
 * kept). A request without a token is refused with success false.
 */
public class OcrServer {
    /** Product code, then the model files the SDK's screens open for it. */
    public static final String[][] PRODUCTS = {
            {"idcard_ocr_sdk", "idcard_classify.pb"},
            {"live_detection_sdk", "face_detect.pb", "face_keypoint.pb"},
            {"vehicle_ocr_sdk", "vehicle_detect.pb", "vehicle_which.pb"},
            {"license_plate_ocr_sdk", "license_plate.pb"},
            {"vin_code_ocr_sdk", "vin_code.pb"},
            {"vrc_ocr", "vrc_corner.pb"},
    };
    public static final String MODEL_VERSION = "1";

    public final Gson gson = new Gson();
    public HttpServer server;
    public File modelDir;
    public File uploadDir;
    public final List<String> uploads = new ArrayList<>();
    /** Recognition paths (e.g. "/gauss/api/idcard_ocr_sdk.json") and their handlers, put here by the classes beside this one (also while serving). */
    public final Map<String, Recognition> recognitions = java.util.Collections.synchronizedMap(new LinkedHashMap<>());

    public interface Recognition {
        Map<String, Object> reply(String token, Map<String, byte[]> form) throws IOException;
    }

    public synchronized OcrServer start() throws IOException {
        IdentityRecognitions.register(this);
        new DocumentRecognitions().register(this);
        new VehicleRecognitions().register(this);
        modelDir = Files.createTempDirectory("ocr-models").toFile();
        uploadDir = Files.createTempDirectory("ocr-uploads").toFile();
        for (String[] product : PRODUCTS) {
            for (int i = 1; i < product.length; i++) {
                try (OutputStream out = new FileOutputStream(new File(modelDir, product[i]))) {
                    out.write(("stand-in model " + product[i] + " for " + product[0] + ", version " + MODEL_VERSION + "\n")
                            .getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/gauss/sdk/model/")) {
                File file = new File(modelDir, new File(path).getName());
                if (!file.isFile()) {
                    send(exchange, 404, "text/plain", "no such model".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            Map<String, byte[]> form = parseBody(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            String token = exchange.getRequestHeaders().getFirst("token");
            if (token == null) {
                token = text(form, "token");
            }
            Map<String, Object> reply;
            if (path.equals("/gauss/sdk/getModelVersion.json")) {
                reply = models(token, null);
            } else if (path.equals("/gauss/sdk/getModel.json")) {
                reply = models(token, text(form, "productCode"));
            } else if (path.equals("/oss/upload.json")) {
                reply = upload(text(form, "category"), form.get("file"));
            } else if (recognitions.containsKey(path)) {
                reply = recognitions.get(path).reply(token, form);
            } else {
                send(exchange, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json;charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The models of one product (all products when productCode is null), each with its download URL.
     */
    public Map<String, Object> models(String token, String productCode) {
        if (token == null || token.isEmpty()) {
            return result(false, "token不能为空", new ArrayList<>());
        }
        List<Map<String, String>> data = new ArrayList<>();
        for (String[] product : PRODUCTS) {
            if (productCode != null && !productCode.equals(product[0])) {
                continue;
            }
            for (int i = 1; i < product.length; i++) {
                Map<String, String> model = new LinkedHashMap<>();
                model.put("productCode", product[0]);
                model.put("fileName", product[i]);
                model.put("version", MODEL_VERSION);
                model.put("url", getBaseUrl() + "gauss/sdk/model/" + product[i]);
                data.add(model);
            }
        }
        if (data.isEmpty()) {
            return result(false, "未知的产品: " + productCode, data);
        }
        return result(true, "", data);
    }

    public Map<String, Object> upload(String category, byte[] file) throws IOException {
        if (category == null || category.isEmpty() || file == null || file.length == 0) {
            return result(false, "缺少文件或目录", null);
        }
        File dir = new File(uploadDir, new File(category).getName());
        dir.mkdirs();
        File saved = new File(dir, System.nanoTime() + ".jpg");
        Files.write(saved.toPath(), file);
        synchronized (uploads) {
            uploads.add(category + "/" + saved.getName());
        }
        return result(true, "", null);
    }

    public static Map<String, Object> result(boolean success, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", success);
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }

    public static String text(Map<String, byte[]> form, String name) {
        byte[] value = form.get(name);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    /**
     * The fields of a form (urlencoded), multipart or JSON body; a file part's value is its bytes.
     */
    public static Map<String, byte[]> parseBody(String contentType, byte[] body) throws IOException {
        Map<String, byte[]> fields = new LinkedHashMap<>();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            int at = contentType.indexOf("boundary=");
            if (at < 0) {
                return fields;
            }
            byte[] delimiter = ("--" + contentType.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headerStart = start + delimiter.length + 2;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
                int next = indexOf(body, delimiter, headerStart);
                if (headerEnd < 0 || next < 0) {
                    break;
                }
                String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
                int nameAt = headers.indexOf("name=\"");
                if (nameAt >= 0) {
                    String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                    fields.put(name, Arrays.copyOfRange(body, headerEnd + 4, next - 2));
                }
                start = next;
            }
        } else if (contentType != null && contentType.startsWith("application/json") && body.length > 0) {
            // A raw JSON object (the H5 identity check's submit): its members as the fields.
            for (Map.Entry<String, com.google.gson.JsonElement> member : new Gson().fromJson(new String(body, StandardCharsets.UTF_8),
                    com.google.gson.JsonObject.class).entrySet()) {
                com.google.gson.JsonElement value = member.getValue();
                fields.put(member.getKey(), (value.isJsonPrimitive() ? value.getAsString() : value.toString()).getBytes(StandardCharsets.UTF_8));
            }
        } else if (body.length > 0) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8").getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }

    public static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
