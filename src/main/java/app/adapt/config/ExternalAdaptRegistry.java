/*
 * Looks up external adaptation settings for a class by its canonical name. It uses a map of adapt
 * infos and a list of listed class names, and treats either one as empty while it is null.
 */
package app.adapt.config;

import app.adapt.util.Preconditions;

import com.garvorix.max_library.autosize.external.ExternalAdaptInfo;

import java.util.List;
import java.util.Map;

public class ExternalAdaptRegistry {
    public Map<String, ExternalAdaptInfo> adaptInfos;
    public boolean enabled;
    public List<String> listedClasses;

    /**
     * Synchronized on this registry, like isListed. A null class throws NullPointerException
     * before the map is read.
     */
    public synchronized ExternalAdaptInfo getAdaptInfo(Class<?> targetClass) {
        Preconditions.checkNotNull(targetClass, "targetClass == null");
        if (adaptInfos == null) {
            return null;
        } else {
            // getCanonicalName gives a dotted name such as a.b.Outer.Inner for a nested class, so
            // map keys must use dots and not the $ form that getName returns.
            return adaptInfos.get(targetClass.getCanonicalName());
        }
    }

    public synchronized boolean isListed(Class<?> targetClass) {
        Preconditions.checkNotNull(targetClass, "targetClass == null");
        if (listedClasses == null) {
            return false;
        } else {
            return listedClasses.contains(targetClass.getCanonicalName());
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
