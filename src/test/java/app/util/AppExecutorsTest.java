/*
 * Two tests of AppExecutors. The first runs a task on the disk pool that records its thread name
 * and posts a second record through a MainThreadExecutor. It then waits on a latch and drains the
 * main looper, expecting a thread whose name starts with "single-" followed by the main thread.
 * The second test checks that restartNetworkPool installs a new network executor and shuts the old
 * one down.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppExecutorsTest {

    @Test
    public void runsWorkOffTheMainThreadAndPostsTheResultBack() throws Exception {
        final List<String> seen = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        final AppExecutors.MainThreadExecutor main = new AppExecutors.MainThreadExecutor();
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                seen.add(Thread.currentThread().getName());
                main.execute(new Runnable() {
                    @Override
                    public void run() {
                        seen.add(Thread.currentThread().getName());
                    }
                });
                // The latch is counted down right after posting, so the main-thread task is queued
                // but not yet run when the test thread wakes.
                done.countDown();
            }
        });
        // Fails the test instead of hanging if the disk task has not run within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // idle runs what was posted to the main looper, so the second record is in place before
        // the size check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, seen.size());
        assertTrue(seen.get(0).startsWith("single-"));
        assertEquals(Looper.getMainLooper().getThread().getName(), seen.get(1));
    }

    @Test
    public void restartingTheNetworkPoolReplacesIt() {
        AppExecutors executors = AppExecutors.getInstance();
        Object before = executors.networkIO();
        executors.restartNetworkPool();
        assertNotSame(before, executors.networkIO());
        assertTrue(before instanceof java.util.concurrent.ExecutorService
                && ((java.util.concurrent.ExecutorService) before).isShutdown());
    }
}
