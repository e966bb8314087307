/*
 * Checks that ActivityStarterFactory, given the application as its context, starts the named
 * activity. The started intent must carry the string and int extras put on it and have
 * FLAG_ACTIVITY_NEW_TASK set.
 */
package app.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityStarterTest {

    @Test
    public void startsFromTheApplicationContextWithExtrasInANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        // The context is set before create, because the test reads the started intent back from
        // this same application's shadow.
        ActivityStarterFactory.setAppContext(app);

        ActivityStarterFactory.create(Activity.class).putExtra("name", "张三").putExtra("side", 2).start();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("张三", started.getStringExtra("name"));
        assertEquals(2, started.getIntExtra("side", 0));
        // Android requires NEW_TASK when an activity is started from a non-activity context such
        // as the application.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
