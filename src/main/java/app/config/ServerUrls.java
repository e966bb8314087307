package app.config;

/**
 * The OCR server's base URLs, each ending in "/". They are settings: the system properties
 * "garvorix.gauss.url" and "garvorix.data.url" (the data URL defaults to the gauss one), else the
 * OCR server on this machine.
 */
public class ServerUrls {
    public static final String DEFAULT_URL = "http://127.0.0.1:8095/";
    public static String gaussUrl = System.getProperty("garvorix.gauss.url", DEFAULT_URL);
    public static String dataUrl = System.getProperty("garvorix.data.url", gaussUrl);
    public static final ServerUrls instance = new ServerUrls();

    public static ServerUrls getInstance() {
        return instance;
    }

    public static String getGaussUrl() {
        return gaussUrl;
    }

    public static String getDataUrl() {
        return dataUrl;
    }

    public String gaussUrl() {
        return gaussUrl;
    }
}
