package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;

import org.opencv.core.Mat;
import org.opencv.core.Rect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.starter.ActivityStarterFactory;

/**
 * Picture helpers of the camera screens: where a guide frame lies in a camera frame, JPEG files in
 * the app's cache, base64 for the model and the server, and a blur check.
 */
public class ImageUtils {
    public static final String TAG = "ImageUtils";
    /** Below this variance of the Laplacian a picture counts as blurred. */
    public static final double BLUR_THRESHOLD = 60;

    /**
     * The part of the camera frame (mat) under frameView, when the frame fills cameraView the way a
     * preview does: scaled to cover the view and centred. Clamped to the frame, at least 1x1.
     */
    public static Rect computeCenterRect(View cameraView, View frameView, Mat mat) {
        int matW = mat.cols();
        int matH = mat.rows();
        int viewW = cameraView.getWidth();
        int viewH = cameraView.getHeight();
        if (viewW <= 0 || viewH <= 0 || matW <= 0 || matH <= 0) {
            return new Rect(0, 0, Math.max(matW, 1), Math.max(matH, 1));
        }
        float scale = Math.max(viewW / (float) matW, viewH / (float) matH);
        float offsetX = (viewW - matW * scale) / 2f;
        float offsetY = (viewH - matH * scale) / 2f;
        int[] camera = new int[2];
        int[] frame = new int[2];
        cameraView.getLocationInWindow(camera);
        frameView.getLocationInWindow(frame);
        float left = (frame[0] - camera[0] - offsetX) / scale;
        float top = (frame[1] - camera[1] - offsetY) / scale;
        int x = clamp(Math.round(left), 0, matW - 1);
        int y = clamp(Math.round(top), 0, matH - 1);
        int w = clamp(Math.round(left + frameView.getWidth() / scale) - x, 1, matW - x);
        int h = clamp(Math.round(top + frameView.getHeight() / scale) - y, 1, matH - y);
        return new Rect(x, y, w, h);
    }

    /**
     * The part of the camera frame that the preview shows inside view.
     */
    public static Rect calculatePreviewRect(View view, Mat mat) {
        return computeCenterRect(view, view, mat);
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Writes the bitmap as a JPEG under fileName in the app's external cache (else its cache) and
     * returns the file's path; an empty string when it cannot be written.
     */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        Context context = ActivityStarterFactory.appContext;
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.log(TAG, "cannot save " + file + ": " + e);
            return "";
        }
    }

    /**
     * True when the picture has too little edge detail: the variance of the Laplacian of its grey
     * values, on a copy at most 400 pixels wide, is under the threshold.
     */
    public boolean isBlurry(Bitmap bitmap) {
        Bitmap small = bitmap.getWidth() > 400
                ? Bitmap.createScaledBitmap(bitmap, 400, Math.max(1, bitmap.getHeight() * 400 / bitmap.getWidth()), true)
                : bitmap;
        int w = small.getWidth();
        int h = small.getHeight();
        if (w < 3 || h < 3) {
            return true;
        }
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] grey = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            grey[i] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
        }
        double sum = 0;
        double sumSq = 0;
        int n = 0;
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                int lap = grey[i - 1] + grey[i + 1] + grey[i - w] + grey[i + w] - 4 * grey[i];
                sum += lap;
                sumSq += (double) lap * lap;
                n++;
            }
        }
        double mean = sum / n;
        return sumSq / n - mean * mean < BLUR_THRESHOLD;
    }
}
