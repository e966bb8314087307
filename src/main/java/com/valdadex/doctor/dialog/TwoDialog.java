package com.valdadex.doctor.dialog;

import android.widget.LinearLayout;

/** A question with two answers (and cancel) at the bottom of the screen. */
public class TwoDialog extends BaseBottomDialog {
    private String title, text1, text2;
    private OnTwoEvaluateListener listener;

    public void setOnTwoClickListener(OnTwoEvaluateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreateRows(LinearLayout column) {
        row(column, title, null);
        row(column, text1, v -> {
            dismiss();
            if (listener != null) listener.onContent1();
        });
        row(column, text2, v -> {
            dismiss();
            if (listener != null) listener.onContent2();
        });
        row(column, "取消", v -> dismiss());
    }

    public interface OnTwoEvaluateListener {
        void onContent1();

        void onContent2();
    }

    public static class Builder {
        private final TwoDialog dialog = new TwoDialog();

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setText1(String text) {
            dialog.text1 = text;
            return this;
        }

        public Builder setText2(String text) {
            dialog.text2 = text;
            return this;
        }

        public TwoDialog build() {
            return dialog;
        }
    }
}
