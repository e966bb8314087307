// Stand-in for com.shargoodata.tf.TensorflowUtils, the SDK maker's on-device model runner (a native
// library with TensorFlow models, not served anywhere). openSession needs the downloaded model file;
// runSession works out, with OpenCV, the numbers each mode's model gives from the picture it is
// handed (a base64 JPEG): the document it finds (the largest light region), its corners, which side
// it shows, a face and its mouth, as comma-separated numbers in the order the screens read them.
package com.shargoodata.tf;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.RotatedRect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

public class TensorflowUtils {
    private String modelPath;

    /** 0 when the model file is there, -1 when it is not (not downloaded yet). */
    public int openSession(String path) {
        if (path == null || !new File(path).isFile()) {
            return -1;
        }
        modelPath = path;
        return 0;
    }

    public int closeSession() {
        modelPath = null;
        return 0;
    }

    /**
     * Modes: 0 identity card (5 class scores: none, blank, other, front, back; then the corners
     * top-left, top-right, bottom-left, bottom-right as x,y fractions), 1 a document corner in the
     * square (no, yes), 2 plate (corners top-left, top-right, bottom-right, bottom-left; then the
     * confidence), 3 a line of 17 characters (yes, no), 4 document (confidence; corners as mode 0),
     * 5 face (score, x, y, width, height as fractions), 6 twelve face points (mouth: 8 left,
     * 9 bottom, 10 right, 11 top), 7 the side a vehicle licence shows (face, back, car, blank).
     * An empty string without an open session or a readable picture.
     */
    public String runSession(String base64Image, int mode) {
        if (modelPath == null) {
            return "";
        }
        Mat bgr = Imgcodecs.imdecode(new MatOfByte(Base64.getMimeDecoder().decode(base64Image)), Imgcodecs.IMREAD_COLOR);
        if (bgr.empty()) {
            return "";
        }
        Document doc = findDocument(bgr);
        switch (mode) {
            case 0: {
                double[] side = doc == null ? new double[]{0, 0, 0, 0} : sides(bgr, doc);
                double[] scores = softmax(doc == null ? 1 : 0, side[3], side[2], side[0], side[1]);
                return join(scores, corners(doc, 0, 1, 3, 2));
            }
            case 1:
                return cornerScores(bgr);
            case 2: {
                double conf = doc == null ? 0 : doc.rectangularity * (doc.aspect >= 2 && doc.aspect <= 5 ? 1 : 0.5);
                return join(corners(doc, 0, 1, 2, 3), new double[]{conf});
            }
            case 3: {
                double yes = Math.exp(-Math.abs(countCharacters(bgr) - 17) / 5.0);
                return join(new double[]{yes, 1 - yes});
            }
            case 4:
                return join(new double[]{doc == null ? 0 : doc.rectangularity}, corners(doc, 0, 1, 3, 2));
            case 5:
                return face(bgr);
            case 6:
                return facePoints(bgr);
            case 7: {
                double[] side = doc == null ? new double[]{0, 0, 0, 0} : sides(bgr, doc);
                return join(softmax(side[0], side[1], side[2], side[3]));
            }
            default:
                return "";
        }
    }

    /** The largest light region: its corners (top-left, top-right, bottom-right, bottom-left). */
    static class Document {
        Point[] corners;
        double rectangularity;
        double aspect;
        Rect bounds;
        int cols;
        int rows;
    }

    private static Document findDocument(Mat bgr) {
        Mat gray = new Mat();
        Imgproc.cvtColor(bgr, gray, Imgproc.COLOR_BGR2GRAY);
        Imgproc.GaussianBlur(gray, gray, new Size(5, 5), 0);
        Mat mask = new Mat();
        Imgproc.threshold(gray, mask, 0, 255, Imgproc.THRESH_BINARY | Imgproc.THRESH_OTSU);
        MatOfPoint contour = largestContour(mask);
        if (contour == null || Imgproc.contourArea(contour) < 0.05 * bgr.total()) {
            return null;
        }
        MatOfPoint2f curve = new MatOfPoint2f(contour.toArray());
        RotatedRect box = Imgproc.minAreaRect(curve);
        MatOfPoint2f approx = new MatOfPoint2f();
        Imgproc.approxPolyDP(curve, approx, 0.02 * Imgproc.arcLength(curve, true), true);
        Point[] points = approx.rows() == 4 ? approx.toArray() : new Point[4];
        if (approx.rows() != 4) {
            box.points(points);
        }
        Document doc = new Document();
        doc.corners = order(points);
        doc.rectangularity = Math.min(1, Imgproc.contourArea(contour) / Math.max(1, box.size.area()));
        doc.bounds = Imgproc.boundingRect(contour);
        doc.aspect = Math.max(box.size.width, box.size.height) / Math.max(1, Math.min(box.size.width, box.size.height));
        doc.cols = bgr.cols();
        doc.rows = bgr.rows();
        return doc;
    }

    private static MatOfPoint largestContour(Mat mask) {
        List<MatOfPoint> contours = new ArrayList<>();
        Imgproc.findContours(mask, contours, new Mat(), Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);
        MatOfPoint best = null;
        for (MatOfPoint c : contours) {
            if (best == null || Imgproc.contourArea(c) > Imgproc.contourArea(best)) {
                best = c;
            }
        }
        return best;
    }

    /** Top-left has the least x+y, bottom-right the most; top-right the most x-y, bottom-left the least. */
    private static Point[] order(Point[] p) {
        Point tl = p[0], tr = p[0], br = p[0], bl = p[0];
        for (Point q : p) {
            if (q.x + q.y < tl.x + tl.y) tl = q;
            if (q.x + q.y > br.x + br.y) br = q;
            if (q.x - q.y > tr.x - tr.y) tr = q;
            if (q.x - q.y < bl.x - bl.y) bl = q;
        }
        return new Point[]{tl, tr, br, bl};
    }

    /** The corners picked by index (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left) as x,y fractions. */
    private static double[] corners(Document doc, int... which) {
        double[] out = new double[which.length * 2];
        for (int i = 0; doc != null && i < which.length; i++) {
            out[2 * i] = doc.corners[which[i]].x / doc.cols;
            out[2 * i + 1] = doc.corners[which[i]].y / doc.rows;
        }
        return out;
    }

    /**
     * How much the document looks like each side, 0 to 1: face (its largest printed block, the
     * photo, lies in the right half), back (in the left half), car (a colourful picture rather than
     * a paper) and blank (almost no print).
     */
    private static double[] sides(Mat bgr, Document doc) {
        Rect r = doc.bounds;
        int dx = r.width / 20, dy = r.height / 20;
        Rect inner = new Rect(r.x + dx, r.y + dy, Math.max(1, r.width - 2 * dx), Math.max(1, r.height - 2 * dy));
        Mat card = new Mat(bgr, inner);
        Mat hsv = new Mat();
        Imgproc.cvtColor(card, hsv, Imgproc.COLOR_BGR2HSV);
        double car = clamp((Core.mean(hsv).val[1] - 60) / 60);
        Mat gray = new Mat();
        Imgproc.cvtColor(card, gray, Imgproc.COLOR_BGR2GRAY);
        Mat ink = new Mat();
        Imgproc.threshold(gray, ink, Core.mean(gray).val[0] * 0.6, 255, Imgproc.THRESH_BINARY_INV);
        double blank = clamp(1 - Core.countNonZero(ink) / (double) ink.total() / 0.01);
        MatOfPoint blob = largestContour(ink);
        double x = 0.5;
        if (blob != null) {
            Rect b = Imgproc.boundingRect(blob);
            x = (b.x + b.width / 2.0) / inner.width;
        }
        double print = (1 - blank) * (1 - car);
        return new double[]{print * clamp((x - 0.5) * 4), print * clamp((0.5 - x) * 4), car, blank};
    }

    /** A document corner in the square: the light part reaches two neighbouring edges, not more. */
    private static String cornerScores(Mat bgr) {
        Mat gray = new Mat();
        Imgproc.cvtColor(bgr, gray, Imgproc.COLOR_BGR2GRAY);
        Mat mask = new Mat();
        org.opencv.core.MatOfDouble mean = new org.opencv.core.MatOfDouble(), dev = new org.opencv.core.MatOfDouble();
        Core.meanStdDev(gray, mean, dev);
        if (dev.toArray()[0] < 10) {
            return join(new double[]{1, 0});
        }
        Imgproc.threshold(gray, mask, 0, 255, Imgproc.THRESH_BINARY | Imgproc.THRESH_OTSU);
        double f = Core.countNonZero(mask) / (double) mask.total();
        int w = mask.cols(), h = mask.rows();
        boolean top = lit(mask.row(0)), bottom = lit(mask.row(h - 1)), left = lit(mask.col(0)), right = lit(mask.col(w - 1));
        int edges = (top ? 1 : 0) + (bottom ? 1 : 0) + (left ? 1 : 0) + (right ? 1 : 0);
        boolean corner = edges == 2 && top != bottom;
        double yes = (corner ? 1 : 0.2) * clamp(4 * Math.min(f, 1 - f));
        return join(new double[]{1 - yes, yes});
    }

    private static boolean lit(Mat line) {
        return Core.countNonZero(line) > 0.2 * line.total();
    }

    /** Dark marks of a character's height along the strip. */
    private static int countCharacters(Mat bgr) {
        Mat gray = new Mat();
        Imgproc.cvtColor(bgr, gray, Imgproc.COLOR_BGR2GRAY);
        Mat ink = new Mat();
        Imgproc.threshold(gray, ink, 0, 255, Imgproc.THRESH_BINARY_INV | Imgproc.THRESH_OTSU);
        List<MatOfPoint> contours = new ArrayList<>();
        Imgproc.findContours(ink, contours, new Mat(), Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);
        int n = 0;
        for (MatOfPoint c : contours) {
            Rect b = Imgproc.boundingRect(c);
            if (b.height >= 0.3 * gray.rows() && b.height <= 0.95 * gray.rows() && b.width < gray.cols() / 10) {
                n++;
            }
        }
        return n;
    }

    private static Mat skin(Mat bgr) {
        Mat ycrcb = new Mat();
        Imgproc.cvtColor(bgr, ycrcb, Imgproc.COLOR_BGR2YCrCb);
        Mat mask = new Mat();
        Core.inRange(ycrcb, new Scalar(0, 133, 77), new Scalar(255, 173, 127), mask);
        Imgproc.morphologyEx(mask, mask, Imgproc.MORPH_OPEN, Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new Size(5, 5)));
        return mask;
    }

    /** The blob drawn filled on a mask the size of the one it was found in. */
    private static Mat filled(Mat mask, MatOfPoint blob) {
        Mat filled = Mat.zeros(mask.size(), CvType.CV_8UC1);
        Imgproc.drawContours(filled, java.util.Collections.singletonList(blob), 0, new Scalar(255), -1);
        return filled;
    }

    /** The largest skin-coloured blob: how fully it fills its ellipse, and its box as fractions. */
    private static String face(Mat bgr) {
        Mat mask = skin(bgr);
        MatOfPoint blob = largestContour(mask);
        if (blob == null || Imgproc.contourArea(blob) < 0.02 * bgr.total()) {
            return join(new double[]{0, 0, 0, 0, 0});
        }
        Rect b = Imgproc.boundingRect(blob);
        double score = clamp(Core.countNonZero(filled(mask, blob)) / (Math.PI / 4 * b.width * b.height));
        return join(new double[]{score, b.x / (double) bgr.cols(), b.y / (double) bgr.rows(),
                b.width / (double) bgr.cols(), b.height / (double) bgr.rows()});
    }

    /**
     * Points 0 and 1 the eyes, 2 the nose, 3 the chin, 4 and 5 the cheeks, 6 the forehead, 7 the
     * face's middle, 8 to 11 the mouth (left, bottom, right, top): the eyes are the largest dark
     * marks inside the face's outline in its upper half, the mouth the largest in the lower part.
     */
    private static String facePoints(Mat bgr) {
        int w = bgr.cols(), h = bgr.rows();
        Mat gray = new Mat();
        Imgproc.cvtColor(bgr, gray, Imgproc.COLOR_BGR2GRAY);
        Mat dark = new Mat();
        Mat skin = skin(bgr);
        Imgproc.threshold(gray, dark, Core.mean(gray, skin).val[0] * 0.5, 255, Imgproc.THRESH_BINARY_INV);
        // Only marks inside the face's outline: the box's corners show what lies behind the face.
        MatOfPoint outline = largestContour(skin);
        if (outline != null) {
            Core.bitwise_and(dark, filled(skin, outline), dark);
        }
        Rect lower = new Rect(0, h * 11 / 20, w, h - h * 11 / 20);
        Rect leftEye = mark(dark, new Rect(0, 0, w / 2, h / 2)), rightEye = mark(dark, new Rect(w / 2, 0, w - w / 2, h / 2));
        Rect mouth = mark(dark, lower);
        Point le = leftEye == null ? new Point(w * 0.3, h * 0.35) : centre(leftEye);
        Point re = rightEye == null ? new Point(w * 0.7, h * 0.35) : centre(rightEye);
        Point mc = mouth == null ? new Point(w * 0.5, h * 0.75) : centre(mouth);
        double mw = mouth == null ? 0 : mouth.width / 2.0, mh = mouth == null ? 0 : mouth.height / 2.0;
        Point[] p = {le, re, new Point(mc.x, (le.y + mc.y) / 2), new Point(w * 0.5, h), new Point(0, h * 0.5),
                new Point(w, h * 0.5), new Point(w * 0.5, 0), new Point(w * 0.5, h * 0.5),
                new Point(mc.x - mw, mc.y), new Point(mc.x, mc.y + mh), new Point(mc.x + mw, mc.y), new Point(mc.x, mc.y - mh)};
        double[] out = new double[24];
        for (int i = 0; i < p.length; i++) {
            out[2 * i] = p[i].x / w;
            out[2 * i + 1] = p[i].y / h;
        }
        return join(out);
    }

    private static Rect mark(Mat dark, Rect area) {
        MatOfPoint blob = largestContour(new Mat(dark, area).clone());
        if (blob == null || Imgproc.contourArea(blob) < 4) {
            return null;
        }
        Rect b = Imgproc.boundingRect(blob);
        return new Rect(b.x + area.x, b.y + area.y, b.width, b.height);
    }

    private static Point centre(Rect r) {
        return new Point(r.x + r.width / 2.0, r.y + r.height / 2.0);
    }

    private static double clamp(double v) {
        return Math.max(0, Math.min(1, v));
    }

    /** Scores that sum to 1, sharpened so that clear evidence (1 against 0) scores above 0.999. */
    private static double[] softmax(double... evidence) {
        double sum = 0;
        double[] out = new double[evidence.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = Math.exp(10 * evidence[i]);
            sum += out[i];
        }
        for (int i = 0; i < out.length; i++) {
            out[i] /= sum;
        }
        return out;
    }

    private static String join(double[]... parts) {
        StringBuilder sb = new StringBuilder();
        for (double[] part : parts) {
            for (double v : part) {
                sb.append(sb.length() == 0 ? "" : ",").append(String.format(Locale.US, "%.4f", v));
            }
        }
        return sb.toString();
    }
}
