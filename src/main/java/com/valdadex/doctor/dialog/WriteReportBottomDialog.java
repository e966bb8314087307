/*
 * A bottom dialog with a prompt row and two action rows. Either action closes the dialog, then
 * tells the listener set through setBottomOnlickListener which one was chosen. With no listener
 * set, both actions only close it.
 */
package com.valdadex.doctor.dialog;

import android.widget.LinearLayout;

/** Asks for the consult's record first: "去填写" or cancel. */
public class WriteReportBottomDialog extends BaseBottomDialog {
    private OnBottomOnlickListener listener;

    public void setBottomOnlickListener(OnBottomOnlickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreateRows(LinearLayout column) {
        row(column, "开处方前需先填写病历", null);
        row(column, "去填写", v -> {
            // Closes before notifying, so the listener runs with the dialog already dismissed.
            dismiss();
            if (listener != null) listener.onSubmitted();
        });
        row(column, "取消", v -> {
            dismiss();
            if (listener != null) listener.onCancel();
        });
    }

    public interface OnBottomOnlickListener {
        void onSubmitted();

        void onCancel();
    }

    public static class Builder {
        public WriteReportBottomDialog build() {
            return new WriteReportBottomDialog();
        }
    }
}
