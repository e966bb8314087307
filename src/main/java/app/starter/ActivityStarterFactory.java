/*
 * Creates ActivityStarter instances. When no context is passed, it uses a process-wide context
 * stored by setAppContext; if none has been stored, the context is null and start does nothing.
 */
package app.starter;

import android.content.Context;

public class ActivityStarterFactory {
    public static Context appContext;

    public static void setAppContext(Context appContext) {
        ActivityStarterFactory.appContext = appContext;
    }

    public static ActivityStarter create(Class cls) {
        return create(appContext, cls);
    }

    public static ActivityStarter create(Context ctx, Class cls) {
        return new ActivityStarter(ctx, cls);
    }
}
