/*
 * A full-width, wrap-height text row with a fixed background colour, whose text is taken from a
 * SectionHeader through render.
 */
package com.valdadex.doctor.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdadex.doctor.model.SectionHeader;

/** A section's title row. */
public class QDSectionHeaderView extends TextView {

    public QDSectionHeaderView(Context context) {
        super(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        // Uses 12dp side padding and half that above and below, for example 24px and 12px at
        // density 2. Integer division rounds an odd pixel value down.
        setPadding(pad, pad / 2, pad, pad / 2);
        setBackgroundColor(Color.parseColor("#F5F5F5"));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void render(SectionHeader header) {
        setText(header.getText());
    }
}
