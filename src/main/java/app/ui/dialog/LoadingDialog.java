package app.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The fragments' loading dialog: showText shows it with the given text.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Activity activity) {
        super(activity);
        setCanceledOnTouchOutside(false);
    }

    public void showText(String text) {
        setMessage(text);
        if (!isShowing()) {
            show();
        }
    }
}
