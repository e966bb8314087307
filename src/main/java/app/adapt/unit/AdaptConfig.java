/*
 * Holds one adaptation setting: a design width and height, the DimensionUnit they are in (NONE
 * unless set), flags for width-based and height-based adaptation (both on by default), and an
 * external flag (off by default).
 */
package app.adapt.unit;

public class AdaptConfig {
    public float height;
    public float width;
    public DimensionUnit unit =DimensionUnit.NONE;
    public boolean widthEnabled=true;
    public boolean heightEnabled=true;
    public boolean external = false;

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public DimensionUnit getUnit() {
        return unit;
    }

    public boolean isWidthEnabled() {
        return widthEnabled;
    }

    public boolean isHeightEnabled() {
        return heightEnabled;
    }

    public boolean isExternal() {
        return external;
    }
}
