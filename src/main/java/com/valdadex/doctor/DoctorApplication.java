package com.valdadex.doctor;

import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.garvorix.max_library.base.GarvoRixMax;
import com.lib.config.Constant;
import com.lib.event.RefreshDataEvent;
import com.lib.utils.AppInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;
import com.tencent.smtt.sdk.QbSdk;

import org.greenrobot.eventbus.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * The app's start: the in-house library, the IM kit with the listeners that tell the home screen
 * of unread messages and new consults, the web view and the OCR SDK.
 */
public class DoctorApplication extends Application {
    static final String IM_APP_KEY = "valdadex-doctor";
    public static final String KEY_OCR_TOKEN = "garvorix.token";
    public static final String KEY_OCR_MERCHANT = "garvorix.merchant";

    @Override
    public void onCreate() {
        super.onCreate();
        AppInfo.init(this);
        initIM();
        // The app ships no X5 core, so TBS runs its pages on the system WebView.
        QbSdk.forceSysWebView();
        // The lists' pull-to-refresh header and load-more footer: without them a SmartRefreshLayout
        // can neither refresh nor load more.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new RefreshHeaderWrapper(status(context, "正在刷新…")));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new RefreshFooterWrapper(status(context, "正在加载…")) {
            @Override
            public boolean setNoMoreData(boolean noMoreData) {
                ((TextView) getView()).setText(noMoreData ? "没有更多了" : "正在加载…");
                return true;
            }
        });
        // The OCR SDK for the real-name check: its server is the setting app.config.ServerUrls reads,
        // its token and merchant number the settings below.
        GarvoRixMax.init(this);
        GarvoRixMax.initToken(System.getProperty(KEY_OCR_TOKEN, ""), System.getProperty(KEY_OCR_MERCHANT, ""));
    }

    private static TextView status(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private void initIM() {
        RongIM.init(this, IM_APP_KEY);
        // Any unread message shows the red point on the message tab.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(count ->
                EventBus.getDefault().post(new RefreshDataEvent(Constant.IM_UN_READ_NUM, count > 0 ? "1" : "0")));
        // The first message of a conversation is a patient's new consult.
        RongIM.setOnReceiveMessageListener((message, left) -> {
            if (RongIMClient.getInstance().getMessages(message.getConversationType(), message.getTargetId()).size() <= 1) {
                EventBus.getDefault().post(new RefreshDataEvent(Constant.NEW_CONSULT));
            }
            return false;
        });
    }
}
