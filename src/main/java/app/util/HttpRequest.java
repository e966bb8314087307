package app.util;

import java.net.HttpURLConnection;
import java.util.concurrent.Future;

/**
 * The handle of one request sent by MainThreadUtils: cancel() stops it and keeps its callback from
 * running.
 */
public class HttpRequest {
    public volatile boolean canceled;
    public volatile Future<?> future;
    public volatile HttpURLConnection connection;

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
        if (future != null) {
            future.cancel(true);
        }
        if (connection != null) {
            connection.disconnect();
        }
    }
}
