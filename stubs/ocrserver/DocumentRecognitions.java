package ocrserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the OCR server stand-in: the document recognitions (bank card, bank slip, business
 * licence, business card, invoice and its check) answered from the QR code on the uploaded
 * picture (multipart part "image"), and the contact form (set/sendMsg.json), kept in memory.
 * An invoice is "verified" when every value of the check matches one this server has read: its
 * document type, number, code, the check code's last 6 characters, amount (by type, see
 * DOC_TYPES) and date.
 */
public class DocumentRecognitions {
    /** Invoice type: its document type for the check and the field of its amount (none: no amount). */
    private static final Map<String, String[]> DOC_TYPES = new LinkedHashMap<>();

    static {
        DOC_TYPES.put("10100", new String[]{"01", "pretax_amount"});
        DOC_TYPES.put("10101", new String[]{"04", null});
        DOC_TYPES.put("10102", new String[]{"10", null});
        DOC_TYPES.put("10103", new String[]{"11", null});
        DOC_TYPES.put("10104", new String[]{"03", "pretax_amount"});
        DOC_TYPES.put("10105", new String[]{"03", "total"});
    }

    /** For each invoice read, the values its check must send. */
    public final List<Map<String, String>> invoices = new ArrayList<>();
    public final List<Map<String, String>> messages = new ArrayList<>();

    public void register(OcrServer server) {
        for (String path : new String[]{"/set/sendMsg.json", "/gauss/api/bankcard_ocr.json", "/gauss/api/bank_slips_ocr.json",
                "/gauss/api/bizlicense_ocr.json", "/gauss/api/business_card_ocr_v2.json", "/gauss/api/invoice_ocr.json",
                "/gauss/api/invoice_verify.json"}) {
            server.recognitions.put(path, (token, form) -> reply(path, token, form));
        }
    }

    public synchronized Map<String, Object> reply(String path, String token, Map<String, byte[]> form) {
        if (path.equals("/set/sendMsg.json")) {
            Map<String, String> message = new LinkedHashMap<>();
            for (String name : new String[]{"name", "phoneNumber", "companyName", "email", "job", "description"}) {
                message.put(name, OcrServer.text(form, name));
            }
            if (message.get("phoneNumber") == null || message.get("phoneNumber").isEmpty()) {
                return OcrServer.result(false, "联系电话不能为空", null);
            }
            messages.add(message);
            return OcrServer.result(true, "", null);
        }
        String service = path.substring(11, path.length() - 5);
        if (token == null || token.isEmpty()) {
            return OcrServer.result(false, "token不能为空", null);
        }
        if (service.equals("invoice_verify")) {
            for (Map<String, String> invoice : invoices) {
                boolean same = true;
                for (Map.Entry<String, String> value : invoice.entrySet()) {
                    same &= value.getValue().equals(OcrServer.text(form, value.getKey()));
                }
                if (same) {
                    return OcrServer.result(true, "查验成功，发票一致", null);
                }
            }
            return OcrServer.result(false, "查无此票", null);
        }
        byte[] image = form.get("image");
        JsonObject fields = image == null ? null : QrFields.read(image);
        if (service.equals("invoice_ocr")) {
            Map<String, Object> reply = new LinkedHashMap<>();
            List<Object> result = new ArrayList<>();
            if (fields == null || !fields.has("type")) {
                reply.put("message", QrFields.NOT_RECOGNISED);
            } else {
                JsonElement type = fields.remove("type");
                invoices.add(checkValues(type.getAsString(), fields));
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("type", type.getAsString());
                entry.put("details", fields);
                result.add(entry);
            }
            reply.put("result", result);
            return reply;
        }
        if (fields == null) {
            return QrFields.none();
        }
        if (service.equals("bank_slips_ocr")) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("flag", true);
            data.put("res", fields);
            return OcrServer.result(true, "", data);
        }
        return OcrServer.result(true, "", fields);
    }

    private static Map<String, String> checkValues(String type, JsonObject details) {
        String[] doc = DOC_TYPES.containsKey(type) ? DOC_TYPES.get(type) : new String[]{"", null};
        String checkCode = field(details, "check_code");
        Map<String, String> values = new LinkedHashMap<>();
        values.put("docType", doc[0]);
        values.put("number", field(details, "number"));
        values.put("code", field(details, "code"));
        values.put("checkCode", checkCode.substring(Math.max(0, checkCode.length() - 6)));
        values.put("amt", doc[1] == null ? "" : field(details, doc[1]));
        values.put("createDate", field(details, "date").replaceAll("[年月日]", ""));
        return values;
    }

    private static String field(JsonObject details, String key) {
        return details.has(key) ? details.get(key).getAsString() : "";
    }
}
