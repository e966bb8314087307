package ocrserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the OCR server stand-in: the vehicle recognitions (plate, VIN, driver's licence, vehicle
 * licence, vehicle certificate, registration certificate), answered from the QR code on the
 * uploaded picture (multipart part "image"). A registration certificate is read in two steps: the
 * upload gets a job number, and finalResult.json answers that number's fields once its upload is
 * in, "无效的编号或正在处理" before that or for a number it never gave.
 */
public class VehicleRecognitions {
    public static final String PENDING = "无效的编号或正在处理";
    private final Map<String, JsonObject> jobs = new LinkedHashMap<>();

    public void register(OcrServer server) {
        for (String path : new String[]{"/gauss/api/license_plate_ocr_sdk.json", "/gauss/api/vin_code_ocr_sdk.json",
                "/gauss/api/drivinglicence_ocr.json", "/gauss/api/vehicle_ocr_sdk.json",
                "/gauss/api/vehicle_certificate_ocr.json", "/gauss/api/vrc_ocr_sdk.json", "/gauss/vrc_ocr/finalResult.json"}) {
            server.recognitions.put(path, (token, form) -> reply(path, token, form));
        }
    }

    public synchronized Map<String, Object> reply(String path, String token, Map<String, byte[]> form) {
        if (token == null || token.isEmpty()) {
            return OcrServer.result(false, "token不能为空", null);
        }
        if (path.endsWith("/finalResult.json")) {
            JsonObject fields = jobs.get(OcrServer.text(form, "no"));
            if (fields == null) {
                Map<String, Object> reply = OcrServer.result(false, PENDING, PENDING);
                reply.put("error_code", 0);
                return reply;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("code", "0");
            data.put("num", fields.size());
            data.put("page", "1");
            data.put("res", fields);
            data.put("msg", "");
            return OcrServer.result(true, "", data);
        }
        byte[] image = form.get("image");
        JsonObject fields = image == null ? null : QrFields.read(image);
        if (fields == null) {
            return QrFields.none();
        }
        Object data = fields;
        if (path.endsWith("/vrc_ocr_sdk.json")) {
            data = String.valueOf(jobs.size() + 1);
            jobs.put((String) data, fields);
        }
        Map<String, Object> reply = OcrServer.result(true, "", data);
        JsonObject req = new Gson().fromJson(OcrServer.text(form, "reqData"), JsonObject.class);
        reply.put("outside_no", req != null && req.has("outside_no") ? req.get("outside_no").getAsString() : "");
        reply.put("error_code", "");
        return reply;
    }
}
