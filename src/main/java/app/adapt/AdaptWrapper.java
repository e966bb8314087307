/*
 * Wraps another AdaptAction so that the listener registered with AdaptManager, if there is one, is
 * told before and after the delegate adapts a target.
 */
package app.adapt;

import android.app.Activity;

public class AdaptWrapper implements AdaptAction {
    public final AdaptAction delegate;

    public AdaptWrapper(AdaptAction delegate) {
        this.delegate = delegate;
    }

    @Override
    public void adapt(Object target, Activity activity) {
        // The listener is read once per call, so both notifications go to the same listener even
        // if it is replaced while the delegate runs.
        AdaptListener adaptListener = AdaptManager.getInstance().getAdaptListener();

        if (adaptListener != null) {
            adaptListener.onAdaptBefore(target, activity);
        }
        if (delegate != null) {
            delegate.adapt(target, activity);
        }

        if (adaptListener != null) {
            adaptListener.onAdaptAfter(target, activity);
        }
    }
}
