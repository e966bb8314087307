/*
 * Checks the PermissionUtils singleton with one callback that records "pass" or "forbid". A camera
 * request on a new activity gets no answer until its result comes in, and a denied result then
 * gives "forbid". Once the application holds the permission, a new request answers "pass" at once,
 * without any result.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    private final List<String> answers = new ArrayList<>();
    private final PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
        @Override
        public void passPermissons() {
            answers.add("pass");
        }

        @Override
        public void forbitPermissons() {
            answers.add("forbid");
        }
    };

    @Test
    public void passesAtOnceWhenGrantedElseAnswersFromTheRequestResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] camera = {Manifest.permission.CAMERA};

        PermissionUtils.getInstance().requestPermissions(activity, camera, callback);
        // Robolectric keeps the last request the activity made, which gives the request code the
        // singleton used; the result fed in below must carry that code back.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, answers.size());
        // The result is passed in by hand, as the activity's own result callback would pass it.
        PermissionUtils.getInstance().onRequestPermissionsResult(activity, request.requestCode, camera,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("forbid", answers.get(0));

        // Granting on the application's shadow makes the permission check succeed for this
        // activity as well.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionUtils.getInstance().requestPermissions(activity, camera, callback);
        assertEquals("pass", answers.get(1));
    }
}
