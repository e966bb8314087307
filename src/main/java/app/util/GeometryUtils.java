package app.util;

/**
 * Plane geometry for the detected corner points.
 */
public class GeometryUtils {

    /**
     * The area of the triangle with these three corners (shoelace formula).
     */
    public static float computeTriangleArea(float x1, float y1, float x2, float y2, float x3, float y3) {
        return Math.abs((x1 * (y2 - y3) + x2 * (y3 - y1) + x3 * (y1 - y2)) / 2f);
    }
}
