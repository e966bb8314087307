/*
 * Wraps an AlertDialog.Builder so that button listeners receive this MessageDialog rather than a
 * DialogInterface. Both nested builders only forward settings to the one shared builder. Nothing
 * is created until show, which builds an AlertDialog from the settings made so far and keeps it
 * for dismiss.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with up to two buttons. Builder (message, positive and negative button) and
 * DialogBuilder (title, yes and cancel button) build the same dialog; a button closes it, then
 * runs its listener with the dialog.
 */
public class MessageDialog {
    public final AlertDialog.Builder builder;
    /**
     * Null until show. Each show replaces it with a newly created dialog.
     */
    public AlertDialog dialog;

    public interface OnClickListener {
        void onClick(MessageDialog dialog);
    }

    public MessageDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    /**
     * Does nothing before show or when the dialog is already closed.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public DialogInterface.OnClickListener wrap(final OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The dialog closes even when no listener was given.
                d.dismiss();
                if (listener != null) {
                    listener.onClick(MessageDialog.this);
                }
            }
        };
    }

    /**
     * Each call creates a new dialog from the builder. Two calls show two dialogs, and dismiss
     * reaches only the second.
     */
    public MessageDialog show() {
        dialog = builder.create();
        dialog.show();
        return this;
    }

    public static class Builder {
        public final MessageDialog messageDialog;

        public Builder(Context context) {
            messageDialog = new MessageDialog(context);
        }

        public Builder setMessage(String message) {
            messageDialog.builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            messageDialog.builder.setPositiveButton(text, messageDialog.wrap(listener));
            return this;
        }

        public Builder setNegativeButton(OnClickListener listener) {
            // The text is fixed here. DialogBuilder.setCancelButton lets the caller choose it.
            messageDialog.builder.setNegativeButton("取消", messageDialog.wrap(listener));
            return this;
        }

        /**
         * When cancelable, the back key closes the dialog without running any button listener.
         */
        public Builder setCancelable(boolean cancelable) {
            messageDialog.builder.setCancelable(cancelable);
            return this;
        }

        public MessageDialog show() {
            return messageDialog.show();
        }
    }

    public static class DialogBuilder {
        public final MessageDialog messageDialog;

        public DialogBuilder(Context context) {
            messageDialog = new MessageDialog(context);
        }

        public DialogBuilder setTitle(String title) {
            messageDialog.builder.setTitle(title);
            return this;
        }

        public DialogBuilder setYesButton(String text, OnClickListener listener) {
            // The same positive button as Builder.setPositiveButton, under another name.
            messageDialog.builder.setPositiveButton(text, messageDialog.wrap(listener));
            return this;
        }

        public DialogBuilder setCancelButton(String text, OnClickListener listener) {
            messageDialog.builder.setNegativeButton(text, messageDialog.wrap(listener));
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            messageDialog.builder.setCancelable(cancelable);
            return this;
        }

        public MessageDialog show() {
            return messageDialog.show();
        }
    }
}
