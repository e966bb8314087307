/*
 * Carries an offered app version: its version string, whether the update is forced, a description
 * and a download path, all with plain accessors. The version is a string, and nothing here
 * compares it with the installed one.
 */
package com.valdadex.doctor.model;

/** The newest app version the server offers. */
public class VersionInfoBean {
    private String version;
    /**
     * False unless set, so a missing flag reads as an update that is not forced.
     */
    private boolean forceUpdate;
    private String description;
    private String downloadPath;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }
}
