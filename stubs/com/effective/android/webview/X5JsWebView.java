// Stand-in for the X5 JS-bridge web view library (com.effective.android.webview, not on Maven
// Central): a TBS WebView (com.tencent.smtt.sdk, served; without the X5 core, as under
// Robolectric, TBS runs on the system WebView) carrying a two-way bridge between page JavaScript
// and native handlers.
//
// Page side, put in each page when it finishes loading:
//   WebViewJavascriptBridge.callHandler(name, data, function (reply) {...})  calls a native
//       handler registered with registerHandler(name, ...); data and reply are strings (other
//       values are sent as JSON);
//   WebViewJavascriptBridge.registerHandler(name, function (data, reply) {...})  answers
//       callHandler(name, data, callback) from native code;
//   a "WebViewJavascriptBridgeReady" event is fired on document once the bridge is there.
// The page reaches native code through the JavaScript interface "X5JsBridgeNative" (its send()
// takes one JSON message); native code reaches the page with javascript: URLs. Messages are
// {handlerName, data, callbackId} for a call and {responseId, responseData} for a reply. Native
// calls made before the page is ready wait for it. Handlers and callbacks run on the main thread.
package com.effective.android.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.effective.android.webview.interfaces.BridgeHandler;
import com.effective.android.webview.interfaces.CallBackFunction;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class X5JsWebView extends WebView {
    static final String NATIVE_NAME = "X5JsBridgeNative";
    private static final String PAGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},seq=0;"
            + "function str(d){return d===undefined||d===null||typeof d==='string'?d:JSON.stringify(d);}"
            + "function send(m){" + NATIVE_NAME + ".send(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "callHandler:function(name,data,cb){var m={handlerName:name,data:str(data)};"
            + "if(cb){m.callbackId='js_'+(++seq);callbacks[m.callbackId]=cb;}send(m);},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb)cb(m.responseData);return;}"
            + "var reply=function(d){if(m.callbackId)send({responseId:m.callbackId,responseData:str(d)});};"
            + "var h=handlers[m.handlerName];if(h)h(m.data,reply);else reply(null);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final List<JSONObject> waiting = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean pageReady;
    private int callbackSeq;

    public X5JsWebView(Context context) {
        super(context);
        init();
    }

    public X5JsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public X5JsWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), NATIVE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageReady = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadUrl("javascript:" + PAGE_SCRIPT);
                pageReady = true;
                for (JSONObject message : waiting) {
                    toPage(message);
                }
                waiting.clear();
            }
        });
    }

    public void registerHandler(String name, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(name, handler);
        }
    }

    public void unregisterHandlers() {
        handlers.clear();
        callbacks.clear();
    }

    /**
     * Calls the page's handler of that name; its reply comes to callBack (may be null).
     */
    public void callHandler(String name, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", name);
            message.put("data", data);
            if (callBack != null) {
                String id = "java_" + (++callbackSeq);
                callbacks.put(id, callBack);
                message.put("callbackId", id);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        if (pageReady) {
            toPage(message);
        } else {
            waiting.add(message);
        }
    }

    private void toPage(final JSONObject message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    toPage(message);
                }
            });
            return;
        }
        loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message.toString()) + ");");
    }

    private static String field(JSONObject message, String name) {
        return message.has(name) && !message.isNull(name) ? message.optString(name) : null;
    }

    void fromPage(String json) {
        final JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            return;
        }
        String responseId = field(message, "responseId");
        if (responseId != null) {
            CallBackFunction callBack = callbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(field(message, "responseData"));
            }
            return;
        }
        final String callbackId = field(message, "callbackId");
        CallBackFunction reply = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
                toPage(response);
            }
        };
        BridgeHandler handler = handlers.get(field(message, "handlerName"));
        if (handler != null) {
            handler.handler(field(message, "data"), reply);
        } else {
            reply.onCallBack(null);
        }
    }

    /**
     * A page's WebViewJavascriptBridge.callHandler(handlerName, data, callback), for hosts that run
     * no page script: the page's message goes to the native side as above; with a callbackId the
     * handler's reply goes back to the page as {responseId: callbackId, responseData}.
     */
    public void callFromPage(String handlerName, String data, String callbackId) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            message.put("callbackId", callbackId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        new NativeSide().send(message.toString());
    }

    /**
     * What page JavaScript calls; it may run off the main thread, so the message is handed over.
     */
    public class NativeSide {
        @JavascriptInterface
        public void send(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    fromPage(json);
                }
            });
        }
    }
}
