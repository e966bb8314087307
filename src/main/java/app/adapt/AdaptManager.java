/*
 * Adapts screen density for the whole app. init registers one activity lifecycle callback. For
 * each activity that is created, that callback hooks a single shared AdaptWrapper into the
 * activity's androidx fragment manager and then runs the wrapper on the activity itself. The
 * wrapper's action is scale, which overwrites the density fields of the activity's DisplayMetrics.
 * scale takes the screen's pixel size from the application and a design size in dp from the target
 * or from config. scale reads enabled, config and registry on each call, so changing them affects
 * only screens adapted afterwards.
 */
package app.adapt;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;

import app.adapt.config.ExternalAdaptRegistry;
import app.adapt.size.SizeSpec;
import app.adapt.unit.AdaptConfig;
import app.adapt.util.DebugLog;

import com.garvorix.max_library.autosize.FragmentLifecycleCallbacksImplToAndroidx;

/**
 * The screen-size adapter: once {@link #init(Application)} has run, every activity and androidx
 * fragment that is created goes through {@link AdaptWrapper}, which calls the adapt listener before
 * and after the density is scaled so that the design width (or height) fills the screen.
 */
public class AdaptManager {
    public static final AdaptManager INSTANCE = new AdaptManager();
    public boolean enabled = true;
    public AdaptListener adaptListener;
    public AdaptConfig config = new AdaptConfig();
    public ExternalAdaptRegistry registry = new ExternalAdaptRegistry();
    public Application application;

    public static AdaptManager getInstance() {
        return INSTANCE;
    }

    public AdaptListener getAdaptListener() {
        return adaptListener;
    }

    public AdaptManager setAdaptListener(AdaptListener adaptListener) {
        this.adaptListener = adaptListener;
        return this;
    }

    public AdaptManager setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public AdaptManager setLogEnabled(boolean logEnabled) {
        DebugLog.setDebugEnabled(logEnabled);
        return this;
    }

    public AdaptManager init(Application application) {
        // A second init does nothing. Callbacks are registered once, and the first application
        // passed is the one kept for scale.
        if (this.application != null) {
            return this;
        }
        this.application = application;
        final AdaptWrapper wrapper = new AdaptWrapper(new AdaptAction() {
            @Override
            public void adapt(Object target, Activity activity) {
                scale(target, activity);
            }
        });
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Recursive registration also reports nested child fragments. The fragment hook is
                // put in place before the activity itself is adapted.
                if (activity instanceof FragmentActivity) {
                    ((FragmentActivity) activity).getSupportFragmentManager()
                            .registerFragmentLifecycleCallbacks(new FragmentLifecycleCallbacksImplToAndroidx(wrapper), true);
                }
                wrapper.adapt(activity, activity);
            }

            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
        return this;
    }

    /**
     * Scales the activity's density to the target's own size (a {@link SizeSpec}), else to the
     * design width of the config; a target on the external list, or no size to go by, is left alone.
     */
    public void scale(Object target, Activity activity) {
        // Returns without changing anything when disabled or when the target's class is on the
        // registry's list.
        if (!enabled || activity == null || registry.isListed(target.getClass())) {
            return;
        }
        // A target that is not a SizeSpec always scales by width, using config's width. A SizeSpec
        // chooses width or height and supplies its own dp size.
        boolean baseOnWidth = !(target instanceof SizeSpec) || ((SizeSpec) target).isBaseOnWidth();
        float designDp = target instanceof SizeSpec ? ((SizeSpec) target).getSizeInDp()
                : baseOnWidth ? config.getWidth() : config.getHeight();
        // A zero or negative design size would give an infinite or negative density, so such a
        // target keeps its metrics.
        if (designDp <= 0) {
            return;
        }
        // Example: a screen 1080 px wide with a 360 dp design width gives density 1080 / 360 =
        // 3.0.
        DisplayMetrics screen = application.getResources().getDisplayMetrics();
        float density = (baseOnWidth ? screen.widthPixels : screen.heightPixels) / designDp;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Keeps the user's font scale. If the screen's scaledDensity is 1.15 times its density,
        // the new scaledDensity is 3.0 × 1.15 = 3.45.
        metrics.scaledDensity = density * (screen.scaledDensity / screen.density);
        metrics.density = density;
        // DENSITY_DEFAULT is 160, so density 3.0 gives 480. The cast drops any fraction.
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        DebugLog.logDebug(target.getClass().getName() + " adapted to density " + density);
    }
}
