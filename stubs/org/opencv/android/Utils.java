// Stand-in for OpenCV's org.opencv.android.Utils: matToBitmap in plain Java (the real one is native
// and needs Android's bitmap library), copying the pixels through the desktop OpenCV natives.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Utils {
    /** Copies a grey, RGB or RGBA Mat of 8-bit channels into a bitmap of the same size. */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int w = mat.cols();
        int h = mat.rows();
        if (bmp == null || bmp.getWidth() != w || bmp.getHeight() != h) {
            throw new IllegalArgumentException("the bitmap must be " + w + "x" + h);
        }
        Mat rgba = new Mat();
        if (mat.depth() != CvType.CV_8U || mat.channels() == 2 || mat.channels() > 4) {
            throw new IllegalArgumentException("unsupported Mat type " + CvType.typeToString(mat.type()));
        } else if (mat.channels() == 1) {
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
        } else if (mat.channels() == 3) {
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
        } else {
            mat.copyTo(rgba);
        }
        byte[] bytes = new byte[w * h * 4];
        rgba.get(0, 0, bytes);
        rgba.release();
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int p = i * 4;
            pixels[i] = (bytes[p + 3] & 0xff) << 24 | (bytes[p] & 0xff) << 16 | (bytes[p + 1] & 0xff) << 8 | (bytes[p + 2] & 0xff);
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
