/*
 * A black full-screen dialog whose single ImageView fills the window and fits the picture whole
 * inside it. The picture is set afterwards through setImageRes, which returns the dialog so a call
 * to show can follow.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows one example picture over the whole screen; a tap closes it.
 */
public class FullImageDialog extends Dialog {
    public final ImageView imageView;

    public FullImageDialog(Context context) {
        // This theme has no title bar and hides the status bar, so the image has the whole screen.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The window background is made black as well, matching the view behind a letterboxed
        // picture.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    public FullImageDialog setImageRes(int resId) {
        imageView.setImageResource(resId);
        return this;
    }
}
