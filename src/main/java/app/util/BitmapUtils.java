package app.util;

import android.graphics.Bitmap;
import android.view.View;

import org.opencv.core.Mat;
import org.opencv.core.Rect;

/**
 * The card screens' name for the picture helpers in {@link ImageUtils}.
 */
public class BitmapUtils {

    public static String saveFile(Bitmap bitmap, String name) {
        return ImageUtils.saveBitmap(bitmap, name);
    }

    public static Rect computeCenterRect(View cameraView, View frameView, Mat mat) {
        return ImageUtils.computeCenterRect(cameraView, frameView, mat);
    }
}
