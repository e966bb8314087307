/*
 * Handles messages that a web page sends through the JavaScript bridge. go parses a JSON string,
 * reads its "TYPE" and "desJson" entries and switches on the type. Depending on the type it opens
 * screens or chat, answers the page through the callback, shares a link, posts a close event, or
 * opens a voice dialog whose text is pushed back to the page with callHandler. The web view and
 * fragment are given at construction; the fragment supplies the context, the child fragment
 * manager and startActivity for every action.
 */
package com.valdadex.doctor.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.effective.android.webview.X5JsWebView;
import com.effective.android.webview.interfaces.CallBackFunction;
import com.valdadex.doctor.MainActivity;
import com.valdadex.doctor.activity.im.ChineseMedicineActivity;
import com.valdadex.doctor.activity.im.HerbsMedicineActivity;
import com.valdadex.doctor.dialog.SpeechBottomDialog;
import com.valdadex.doctor.fragment.WebExplorerFragment;
import com.lib.config.Constant;
import com.lib.event.RefreshDataEvent;
import com.lib.other.UserUtil;
import com.lib.utils.AppInfo;
import com.lib.utils.CommonUtil;

import org.greenrobot.eventbus.EventBus;

import io.rong.imkit.RongIM;

public class GoHandler {
    /**
     * Used only to push recognised voice text back to the page through its "voiceRecord" handler.
     */
    private X5JsWebView bridgeWebView;
    private WebExplorerFragment mWebFragment;

    public GoHandler(X5JsWebView bridgeWebView, WebExplorerFragment fragment) {
        this.bridgeWebView = bridgeWebView;
        this.mWebFragment = fragment;
    }

    /**
     * A message looks like {"TYPE":"newWeb","desJson":{"url":"x"}}. Empty input returns without
     * calling back, and a missing or unknown TYPE matches no case, so nothing happens and the
     * callback is not called.
     */
    public void go(String data, CallBackFunction callBackFunction) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(data);
        String key = "";
        if (jsonObject.containsKey("TYPE")) {
            key = jsonObject.getString("TYPE");
        }
        // This is null when desJson is absent; only the cases that read from it depend on it.
        JSONObject value = jsonObject.getJSONObject("desJson");
        switch (key) {
            case "login":
                AppManager.getInstance().goLogin(mWebFragment.getContext());
                break;
            case "goIM":
                String userId = value.getString("targetId");
                String userName = value.getString("targetName");
                RongIM.getInstance().startPrivateChat(mWebFragment.getContext(), userId, userName);
                break;
            case "getLocation":
                // Empty strings are sent when no coordinates are stored, so the page always gets
                // {"lat":…,"lng":…} with both keys present.
                String lat = "";
                String lng = "";
                if (!TextUtils.isEmpty(AppPreferenceManager.getInstance().getAmapLat())) {
                    lat = AppPreferenceManager.getInstance().getAmapLat();
                }
                if (!TextUtils.isEmpty(AppPreferenceManager.getInstance().getAmapLng())) {
                    lng = AppPreferenceManager.getInstance().getAmapLng();
                }
                JSONObject obj = new JSONObject();
                obj.put("lat", lat);
                obj.put("lng", lng);
                callBackFunction.onCallBack(JSON.toJSONString(obj));
                break;
            case "amap_data":
                // The stored code string is passed to the page unchanged.
                callBackFunction.onCallBack(AppPreferenceManager.getInstance().getAmapCode());
                break;
            case "newWeb":
                String webUrl = value.getString("url");
                AppManager.getInstance().goWeb(mWebFragment.getContext(), webUrl, "");
                break;
            case "share":
                String url = value.getString("url");
                shareGo(url);
                break;
            case "aboutUs":
                // The page receives {"type":"2","client":"2","version":<app versionName>}.
                JSONObject object = new JSONObject();
                object.put("type", "2");
                object.put("client", "2");
                object.put("version", AppInfo.versionName);
                callBackFunction.onCallBack(JSON.toJSONString(object));
                break;
            case "webClose":
                webClose();
                break;
            case "goHome":
                Intent intent2 = new Intent(mWebFragment.getContext(), MainActivity.class);
                // With CLEAR_TOP, an existing MainActivity in the task has the activities above it
                // finished instead of a second copy being stacked on top.
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mWebFragment.startActivity(intent2);
                break;
            case "loginHome":
                // The user is marked as logged in before returning home, so the home screen opens
                // in the logged-in state.
                UserUtil.getInstance().login();
                Intent intent = new Intent(mWebFragment.getContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mWebFragment.startActivity(intent);
                break;
            case "voiceDialog":
                // The name is captured here so the dialog callback can send it back with the
                // spoken text.
                String hos_name = value.getString("name");
                SpeechBottomDialog speechDialog = new SpeechBottomDialog.Builder().build();
                speechDialog.setOnSpeakClickListener(new SpeechBottomDialog.OnSpeakEvaluateListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSubmitted(String voiceStr) {
                        // Empty recognition results are not sent to the page.
                        if (!TextUtils.isEmpty(voiceStr)) {
                            JSONObject voiceObj = new JSONObject();
                            voiceObj.put("name", hos_name);
                            voiceObj.put("text", voiceStr);
                            String voiceJson = JSON.toJSONString(voiceObj);
                            // The page's reply is ignored.
                            bridgeWebView.callHandler("voiceRecord", voiceJson, new CallBackFunction() {
                                @Override
                                public void onCallBack(String data) {
                                }
                            });
                        }
                    }
                });
                speechDialog.show(mWebFragment.getChildFragmentManager(), "voice_dialog");
                break;
            case "revise":
                // The consultId defaults to "" and type defaults to 0. Type 1 opens
                // ChineseMedicineActivity and any other type opens HerbsMedicineActivity, both in
                // edit mode; without a "json" entry nothing opens.
                String consultId = "";
                if (value.containsKey("json")) {
                    JSONObject revision = value.getJSONObject("json");
                    if (revision.containsKey("consultId")) {
                        consultId = revision.getString("consultId");
                    }

                    int type = 0;
                    if (revision.containsKey("type")) {
                        type = revision.getIntValue("type");
                    }
                    if (type == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("consultId", consultId);
                        bundle.putString("edit", "edit");
                        CommonUtil.startActivity(mWebFragment.getContext(), ChineseMedicineActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("consultId", consultId);
                        bundle.putString("edit", "edit");
                        CommonUtil.startActivity(mWebFragment.getContext(), HerbsMedicineActivity.class, bundle);
                    }
                }
                break;
        }

    }

    private void webClose() {
        // Closing is left to whatever subscribes to this event on the default EventBus.
        EventBus.getDefault().post(new RefreshDataEvent(Constant.WEB_CLOSE));
    }

    private void shareGo(String url) {
        if (url.contains("doctorH5Invite")) {
            String inviteCode;
            String merchantId;

            // For "x/#/doctorH5Invite?inviteCode=A&merchantId=7", the query sits inside the
            // fragment, so getQueryParameter would return null. Dropping "#" turns it into a real
            // query, which yields "A" and "7".
            url = url.contains("#") ? url.replace("#", "") : url;
            Uri uri = Uri.parse(url);
            inviteCode = uri.getQueryParameter("inviteCode");
            merchantId = uri.getQueryParameter("merchantId");

            // An ordered fastjson object keeps the keys in insertion order.
            JSONObject shareObj = new JSONObject(true);
            shareObj.put("inviteCode", inviteCode);
            shareObj.put("merchantId", merchantId);

        } else {
            // Every non-invite link goes to the system share sheet with an empty title.
            dialogShare(url, "", "");
        }
    }

    private void dialogShare(String url, String title, String content) {
        // Only the url is shared, as plain text; the chooser lets the user pick the target app.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
        mWebFragment.startActivity(Intent.createChooser(send, title));
    }

}
