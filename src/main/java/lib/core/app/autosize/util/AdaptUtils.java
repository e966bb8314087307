package lib.core.app.autosize.util;

import android.app.Application;

/**
 * Finds the running Application when no context is at hand.
 */
public class AdaptUtils {
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
