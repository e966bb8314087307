/*
 * Builds one GradientDrawable from the view's RoundView attributes and sets it as the background,
 * replacing any android:background the layout gave.
 */
package com.lib.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.lib.R;

/**
 * The rounded background of the round views, from their XML attributes: rv_backgroundColor,
 * rv_cornerRadius, rv_strokeWidth, rv_strokeColor.
 */
class RoundViewDelegate {

    static void apply(View view, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        GradientDrawable background = new GradientDrawable();
        // Each attribute defaults to 0: no colour means transparent, no radius means square
        // corners, and a zero-width stroke draws no outline.
        background.setColor(a.getColor(R.styleable.RoundView_rv_backgroundColor, 0));
        background.setCornerRadius(a.getDimension(R.styleable.RoundView_rv_cornerRadius, 0));
        background.setStroke(a.getDimensionPixelSize(R.styleable.RoundView_rv_strokeWidth, 0),
                a.getColor(R.styleable.RoundView_rv_strokeColor, 0));
        a.recycle();
        view.setBackground(background);
    }
}
