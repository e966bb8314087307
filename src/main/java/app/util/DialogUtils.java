/*
 * Builds each AlertDialog, shows it at once, and returns it so the caller can dismiss it or add
 * listeners. The DialogListener form of showTimeOutDialog adapts that listener to the three-method
 * DissTimeOutDialogListener and delegates, so both forms show the same three-button dialog.
 */
package app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The screens' error and time-out dialogs. A button closes the dialog, then tells the listener.
 */
public class DialogUtils {

    /**
     * showErrorDialog calls only onConfirm and onCancel. onRetry is reached only through
     * showTimeOutDialog.
     */
    public interface DialogListener {
        void onConfirm();

        void onCancel();

        void onRetry();
    }

    /**
     * The same three actions as DialogListener, named after the time-out dialog's buttons.
     */
    public interface DissTimeOutDialogListener {
        void onClickSure();

        void onClickCancel();

        void onClickRetry();
    }

    /**
     * An error with one button (the confirm action) besides cancel; icon is a drawable, 0 for none.
     * Cancelling the dialog (back key) is left to the caller's OnCancelListener.
     */
    public static Dialog showErrorDialog(Context context, int icon, String title, String msg, String button,
                                         final DialogListener listener) {
        // The listener may be null here; the buttons then only close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onCancel();
                    }
                });
        // Zero is never a valid resource id, so it means no icon.
        if (icon != 0) {
            builder.setIcon(icon);
        }
        // Builder.show creates the dialog, shows it and returns it in one call.
        return builder.show();
    }

    public static Dialog showTimeOutDialog(Context context, String title, String content, final DialogListener listener) {
        // Maps the callbacks one to one: sure to onConfirm, cancel to onCancel, retry to onRetry.
        return showTimeOutDialog(context, title, content, new DissTimeOutDialogListener() {
            @Override
            public void onClickSure() {
                listener.onConfirm();
            }

            @Override
            public void onClickCancel() {
                listener.onCancel();
            }

            @Override
            public void onClickRetry() {
                listener.onRetry();
            }
        });
    }

    /**
     * Three buttons: sure, cancel and retry; not cancelable, so one of them must be chosen.
     */
    public static Dialog showTimeOutDialog(Context context, String title, String content,
                                           final DissTimeOutDialogListener listener) {
        // Sure, cancel and retry take the positive, negative and neutral slots. Each button calls
        // its listener method directly.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(content).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClickSure();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClickCancel();
                    }
                })
                .setNeutralButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClickRetry();
                    }
                })
                .show();
    }
}
