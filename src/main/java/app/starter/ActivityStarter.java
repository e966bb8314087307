/*
 * Builds an explicit Intent for a given activity class, collects extras through chainable putExtra
 * calls, and starts the activity on the main thread. When the context is not an Activity,
 * FLAG_ACTIVITY_NEW_TASK is added, because Android requires that flag to start an activity from
 * outside an activity task.
 */
package app.starter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

/**
 * Helper for starting an activity with extras
 *
 */
public class ActivityStarter {
    public Context context;
    public Intent intent = new Intent();
    public Handler handler = null;
    public Bundle options = null;


    public ActivityStarter(Context context, Class clz) {
        this.context = context;
        // Replaces the empty Intent made by the field initializer with one aimed at clz.
        intent = new Intent(context, clz);
        handler = new Handler(Looper.getMainLooper());
        // An empty options Bundle, so the start applies no transition options.
        options = new Bundle();

    }

    public static Context getContext(ActivityStarter starter) {
        return starter.context;
    }

    public ActivityStarter putExtra(String name, String value) {
        intent.putExtra(name, value);
        return this;
    }

    public ActivityStarter putExtra(String name, int value) {
        intent.putExtra(name, value);
        return this;
    }

    public void start() {
        // With a null context, for example from the factory before an app context is set, nothing
        // starts.
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            // setFlags overwrites any flags already on the intent instead of adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ActivityCompat.startActivity(getContext(ActivityStarter.this), intent, options);
            }
        });

    }

    /**
     * Swaps in a new context before starting. An Activity here avoids the NEW_TASK flag that a
     * non-activity context needs.
     */
    public void startFrom(Context context) {
        this.context = context;
        start();
    }

    public final void runOnMainThread(Runnable runnable) {
        // Off the main thread, the start is posted to the main looper and runs later; on the main
        // thread it runs at once.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            handler.post(runnable);
        } else {runnable.run();

        }
    }
}
