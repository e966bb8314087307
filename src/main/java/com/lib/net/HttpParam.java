package com.lib.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: the path (relative to the API base, or a full URL), its parameters, and how they
 * are sent: as a JSON object body ({@link #json(boolean)}) or as a form.
 */
public class HttpParam {
    final String url;
    final Map<String, Object> params = new LinkedHashMap<>();
    boolean json;
    boolean post;

    public HttpParam(String url) {
        this.url = url;
    }

    public HttpParam param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public HttpParam json(boolean json) {
        this.json = json;
        return this;
    }

    public HttpParam post() {
        this.post = true;
        return this;
    }
}
