package com.valdadex.doctor.dialog;

import android.content.Context;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * Chooses the kind of prescription: patent drugs (left) or herbs (right). Its builder also serves
 * other two-choice dialogs with their own texts (InspectCheckDialog).
 */
public class ChufangDialog {

    public interface OnDialogClickListener {
        void onLeftClick();

        void onRightClick();
    }

    public static class Builder {
        private final Context context;
        private final String title, message, left, right;
        private OnDialogClickListener listener;

        public Builder(Context context) {
            this(context, "开处方", "请选择处方类型", "中成药处方", "中草药处方");
        }

        protected Builder(Context context, String title, String message, String left, String right) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.left = left;
            this.right = right;
        }

        public Builder setOnDialogClickListener(OnDialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public QMUIDialog build() {
            return new QMUIDialog.MessageDialogBuilder(context).setTitle(title).setMessage(message)
                    .addAction(left, (dialog, index) -> {
                        dialog.dismiss();
                        if (listener != null) listener.onLeftClick();
                    })
                    .addAction(right, (dialog, index) -> {
                        dialog.dismiss();
                        if (listener != null) listener.onRightClick();
                    })
                    .create();
        }
    }
}
