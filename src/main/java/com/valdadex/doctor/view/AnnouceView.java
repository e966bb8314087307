/*
 * A centred text view with fixed background and text colours set in the constructor. setTimeText
 * puts the given time after a fixed prefix, replacing any earlier text.
 */
package com.valdadex.doctor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** The chat's banner: the time left of the consult. */
public class AnnouceView extends AppCompatTextView {

    public AnnouceView(Context context) {
        this(context, null);
    }

    public AnnouceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#FFF4E5"));
        setTextColor(Color.parseColor("#E67E22"));
    }

    public void setTimeText(String time) {
        // The time string is appended unchanged, so its format is up to the caller.
        setText("本次问诊剩余时间：" + time);
    }
}
