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
