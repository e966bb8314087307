package ocrserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the OCR server stand-in: the identity recognitions (ID card sides, the live face), answered
 * from the QR code printed on the uploaded picture (QrFields), and the H5 identity check's submit.
 */
public class IdentityRecognitions {
    public static void register(OcrServer server) {
        // The live check's face: charged when the picture is one; the identity check's face carries
        // the person's code (name, id_no), which must be the one asked about.
        server.recognitions.put("/gauss/api/live_detection_sdk.json", (token, form) -> {
            JsonObject req = new Gson().fromJson(OcrServer.text(form, "reqData"), JsonObject.class);
            boolean picture = req != null && req.has("image") && javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(
                    java.util.Base64.getMimeDecoder().decode(req.get("image").getAsString()))) != null;
            return OcrServer.result(picture && token != null && !token.isEmpty(), picture ? "" : "图片无法读取", null);
        });
        server.recognitions.put("/gauss/api/face_verify_sdk.json", (token, form) -> {
            JsonObject req = new Gson().fromJson(OcrServer.text(form, "reqData"), JsonObject.class);
            JsonObject fields = req == null || !req.has("image") ? null : QrFields.readBase64(req.get("image").getAsString());
            if (fields == null) {
                return QrFields.none();
            }
            boolean same = fields.has("name") && fields.get("name").getAsString().equals(OcrServer.text(form, "name"))
                    && fields.has("id_no") && fields.get("id_no").getAsString().equals(OcrServer.text(form, "idNo"));
            Map<String, Object> reply = OcrServer.result(same, same ? "" : "姓名与身份证号不匹配", null);
            reply.put("error_code", same ? 0 : 1002);
            return reply;
        });
        // The H5 identity check's submit (a JSON body): the signed request is kept at an address of its
        // own, which (URL-encoded) is the params_url the H5 page opens with and reads it from.
        server.recognitions.put("/gauss/api/idverify_h5.json", (token, form) -> {
            String sign = OcrServer.text(form, "sign");
            if (sign == null || sign.isEmpty() || OcrServer.text(form, "time") == null) {
                Map<String, Object> reply = OcrServer.result(false, "签名缺失", null);
                reply.put("msg", "签名缺失");
                return reply;
            }
            Map<String, Object> params = new java.util.LinkedHashMap<>();
            form.forEach((name, value) -> params.put(name, new String(value, java.nio.charset.StandardCharsets.UTF_8)));
            String path = "gauss/h5/params/" + java.util.UUID.randomUUID() + ".json";
            server.recognitions.put("/" + path, (t, f) -> OcrServer.result(true, "", params));
            Map<String, Object> reply = OcrServer.result(true, "", java.net.URLEncoder.encode(server.getBaseUrl() + path, "UTF-8"));
            reply.put("msg", "");
            return reply;
        });
        server.recognitions.put("/gauss/api/idcard_ocr_sdk.json", (token, form) -> {
            if (token == null || token.isEmpty()) {
                return OcrServer.result(false, "token不能为空", null);
            }
            JsonObject req = new Gson().fromJson(OcrServer.text(form, "reqData"), JsonObject.class);
            JsonObject fields = req == null || !req.has("image") ? null : QrFields.readBase64(req.get("image").getAsString());
            if (fields == null) {
                return QrFields.none();
            }
            Map<String, Object> reply = OcrServer.result(true, "", fields);
            reply.put("outside_no", req.has("outside_no") ? req.get("outside_no").getAsString() : "");
            reply.put("msg", "");
            return reply;
        });
    }
}
