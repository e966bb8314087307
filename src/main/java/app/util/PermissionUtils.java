/*
 * Keeps one shared instance that holds at most one pending callback between requestPermissions and
 * the result the activity forwards to onRequestPermissionsResult; only permissions not yet granted
 * are requested, under REQUEST_CODE.
 */
package app.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions: when all are granted already the callback passes at once, else the
 * missing ones are requested and the answer, forwarded by the activity, passes or forbids.
 */
public class PermissionUtils {
    public static final int REQUEST_CODE = 0x6d1;
    public static final PermissionUtils instance = new PermissionUtils();
    public PermissionCallback pending;

    public interface PermissionCallback {
        void passPermissons();

        void forbitPermissons();
    }

    public static PermissionUtils getInstance() {
        return instance;
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.passPermissons();
            return;
        }
        // A new request while one is pending replaces the earlier callback, which then never hears
        // back.
        pending = callback;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results with another request code, or with nothing pending, are ignored.
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        PermissionCallback callback = pending;
        // Cleared before calling back, so the callback can start a new request.
        pending = null;
        // An empty result array counts as denied; otherwise a single denial forbids.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.passPermissons();
        } else {
            callback.forbitPermissons();
        }
    }
}
