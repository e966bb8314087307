package app.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The activities' loading dialog: a spinner with a message, not cancelable by touch outside.
 */
public class LoadingDialog2 extends ProgressDialog {

    public LoadingDialog2(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }
}
