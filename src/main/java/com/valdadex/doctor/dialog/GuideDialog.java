package com.valdadex.doctor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lib.utils.SPManager;

/**
 * A first-run guide over the whole screen: each tip is shown at the on-screen position of what it
 * explains; a tap closes it and the preference key is set so it does not show again.
 */
public class GuideDialog extends Dialog {

    public GuideDialog(Context context, final String spKey, int[][] locations, String[] tips) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0xAA000000);
        for (int i = 0; i < tips.length; i++) {
            TextView tip = new TextView(context);
            tip.setText(tips[i]);
            tip.setTextColor(Color.WHITE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = locations[i] == null ? 0 : locations[i][0];
            params.topMargin = locations[i] == null ? 0 : locations[i][1];
            root.addView(tip, params);
        }
        root.setOnClickListener(v -> dismiss());
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(d -> SPManager.sPutBoolean(spKey, true));
    }
}
