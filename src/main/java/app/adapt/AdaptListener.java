package app.adapt;

import android.app.Activity;

public interface AdaptListener {
    /**
     * Called before {@link AdaptManager} performs screen size adaptation
     *
     * @param target The target object should be adapt
     * @param activity The hosting activity
     */
    void onAdaptBefore(Object target, Activity activity);

    /**
     * Called after {@link AdaptManager} performs screen size adaptation
     *
     * @param target The target object should be adapt
     * @param activity The hosting activity
     */
    void onAdaptAfter(Object target, Activity activity);
}
