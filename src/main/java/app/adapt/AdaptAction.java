package app.adapt;

import android.app.Activity;

/**
 * Adapts one activity or fragment (the target) to the screen, inside its hosting activity.
 */
public interface AdaptAction {
    void adapt(Object target, Activity activity);
}
