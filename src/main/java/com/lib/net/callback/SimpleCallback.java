package com.lib.net.callback;

import com.lib.net.error.BusinessError;
import com.lib.net.error.Error;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * The result of a request, on the main thread. T is the type the reply's data part is parsed
 * into; with T = String the data part comes as its JSON text.
 */
public abstract class SimpleCallback<T> {

    public void onSuccess(T data, Map<String, String> headers) {
    }

    public void onError(Error error, Map<String, String> headers) {
    }

    /** A failure the server reported; unless overridden it goes on to {@link #onError}. */
    public void onBusiError(BusinessError error, Map<String, String> headers) {
        onError(error, headers);
    }

    /** T as written in the subclass, String when it cannot be read. */
    public Type getType() {
        for (Class<?> c = getClass(); c != null && c != SimpleCallback.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == SimpleCallback.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                return arg instanceof Class || arg instanceof ParameterizedType ? arg : String.class;
            }
        }
        return String.class;
    }
}
