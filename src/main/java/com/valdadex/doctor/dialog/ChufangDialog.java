package com.valdadex.doctor.dialog;

import android.content.Context;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/** Chooses the kind of prescription: patent drugs (left) or herbs (right). */
public class ChufangDialog {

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
            return new QMUIDialog.MessageDialogBuilder(context).setTitle("开处方").setMessage("请选择处方类型")
                    .addAction("中成药处方", (dialog, index) -> {
                        dialog.dismiss();
                        if (listener != null) listener.onLeftClick();
                    })
                    .addAction("中草药处方", (dialog, index) -> {
                        dialog.dismiss();
                        if (listener != null) listener.onRightClick();
                    })
                    .create();
        }
    }
}
