package com.valdadex.doctor.dialog;

import android.content.Context;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/** Chooses the order to write: a test order (检验, left) or a check order (检查, right). */
public class InspectCheckDialog {

    public interface OnDialogClickListener {
        void onLeftClick();

        void onRightClick();
    }

    public static class Builder {
        private final Context context;
        private OnDialogClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDialogClickListener(OnDialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public QMUIDialog build() {
            return new QMUIDialog.MessageDialogBuilder(context).setTitle("开具检查检验单").setMessage("请选择要开具的单据")
                    .addAction("检验单", (dialog, index) -> {
                        dialog.dismiss();
                        if (listener != null) listener.onLeftClick();
                    })
                    .addAction("检查单", (dialog, index) -> {
                        dialog.dismiss();
                        if (listener != null) listener.onRightClick();
                    })
                    .create();
        }
    }
}
