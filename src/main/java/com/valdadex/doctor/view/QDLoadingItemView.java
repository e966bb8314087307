/*
 * A full-width row that holds one centred 24dp spinner, with the row twice the spinner's height;
 * at density 3, for example, that is a 72px spinner in a 144px row.
 */
package com.valdadex.doctor.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The row shown while a section loads more items. */
public class QDLoadingItemView extends FrameLayout {

    public QDLoadingItemView(Context context) {
        super(context);
        ProgressBar bar = new ProgressBar(context);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(bar, new LayoutParams(size, size, Gravity.CENTER));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, size * 2));
    }
}
