/*
 * Registers InitProvider as a content provider, then puts an AdaptListener on the AdaptManager
 * singleton that records each call by the target's simple class name. It then starts an activity
 * and adds a fragment to it. The test expects exactly four calls: before and after for the
 * activity, then before and after for the fragment, in that order.
 */
package app.adapt;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.garvorix.max_library.autosize.InitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptManagerTest {

    @Test
    public void theInitProviderAdaptsEachActivityAndFragmentBetweenTheListenersCalls() {
        final List<String> calls = new ArrayList<>();
        // The provider is set up before the activity is built, because the test expects that
        // activity's adaptation to be recorded.
        Robolectric.setupContentProvider(InitProvider.class);
        AdaptManager.getInstance().setAdaptListener(new AdaptListener() {
            @Override
            public void onAdaptBefore(Object target, Activity activity) {
                calls.add("before " + target.getClass().getSimpleName());
            }

            @Override
            public void onAdaptAfter(Object target, Activity activity) {
                calls.add("after " + target.getClass().getSimpleName());
            }
        });

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // commitNow runs the transaction at once, so the fragment's calls are recorded before the
        // assertions; a plain commit could leave them pending.
        controller.get().getSupportFragmentManager().beginTransaction().add(new Fragment(), "f").commitNow();

        assertEquals(4, calls.size());
        assertEquals("before AppCompatActivity", calls.get(0));
        assertEquals("after AppCompatActivity", calls.get(1));
        assertEquals("before Fragment", calls.get(2));
        assertEquals("after Fragment", calls.get(3));
    }
}
