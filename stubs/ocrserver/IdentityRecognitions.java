package ocrserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the OCR server stand-in: the identity recognitions (ID card sides), answered from the
 * QR code printed on the uploaded picture (QrFields).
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
