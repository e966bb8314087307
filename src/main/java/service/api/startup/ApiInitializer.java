package service.api.startup;

import app.starter.ActivityStarterFactory;
import app.util.AppExecutors;
import app.util.MainThreadUtils;

/**
 * Sets up the SDK's network layer when the SDK is initialised: the thread pools the requests and
 * the screens run on, and the context the requests read content Uris with.
 */
public class ApiInitializer {

    public void start() {
        AppExecutors.getInstance();
        MainThreadUtils.init(ActivityStarterFactory.appContext);
    }
}
