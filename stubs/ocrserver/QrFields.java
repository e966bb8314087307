package ocrserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the OCR server stand-in: a card's fields are read from a QR code printed on the uploaded
 * picture (ZXing); the code's text is a JSON object of the fields. A picture without a readable code
 * gets {@link #none()}, the reply the SDK shows as not recognised.
 */
public class QrFields {
    public static final String NOT_RECOGNISED = "未识别到证件信息";

    /** The fields of the picture's QR code (picture as JPEG/PNG bytes), or null when it holds none. */
    public static JsonObject read(byte[] picture) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
            if (image == null) {
                return null;
            }
            int w = image.getWidth(), h = image.getHeight();
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
            String text;
            try {
                text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            } catch (NotFoundException e) {
                // A pale code on a light card: one threshold for the whole picture finds it.
                text = new QRCodeReader().decode(new BinaryBitmap(new GlobalHistogramBinarizer(source))).getText();
            }
            return new Gson().fromJson(text, JsonObject.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** The same for a picture sent base64-encoded (as the SDK sends it inside reqData). */
    public static JsonObject readBase64(String picture) {
        try {
            return picture == null ? null : read(Base64.getMimeDecoder().decode(picture));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The reply for a picture with no readable code. */
    public static Map<String, Object> none() {
        Map<String, Object> reply = OcrServer.result(false, NOT_RECOGNISED, null);
        reply.put("msg", NOT_RECOGNISED);
        reply.put("error_code", "1001");
        return reply;
    }
}
