package com.garvorix.max_library.autosize.external;

import app.adapt.size.SizeSpec;

/**
 * The size a class from outside the app is adapted to, kept in ExternalAdaptRegistry.
 */
public class ExternalAdaptInfo implements SizeSpec {
    public boolean baseOnWidth;
    public float sizeInDp;

    public ExternalAdaptInfo(boolean baseOnWidth, float sizeInDp) {
        this.baseOnWidth = baseOnWidth;
        this.sizeInDp = sizeInDp;
    }

    @Override
    public float getSizeInDp() {
        return sizeInDp;
    }

    @Override
    public boolean isBaseOnWidth() {
        return baseOnWidth;
    }
}
