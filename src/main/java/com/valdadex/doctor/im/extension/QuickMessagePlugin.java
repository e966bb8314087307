/*
 * Adds a quick-reply entry to the chat extension panel. A tap fetches the doctor's saved replies
 * with a POST to /api/base/quickReply/findList, parses the response into QuickReplyBean objects
 * and shows them in a QuickMessageDialog. Picking a non-empty reply sends it at once as a Rong
 * text message to the conversation's target. Request errors show up as a toast of the error
 * message.
 */
package com.valdadex.doctor.im.extension;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.valdadex.doctor.R;
import com.valdadex.doctor.dialog.QuickMessageDialog;
import com.valdadex.doctor.model.QuickReplyBean;
import com.valdadex.doctor.net.SimpleNetHandler;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.utils.CommonUtil;
import com.lib.utils.DataUtil;
import com.lib.utils.ToastUtils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.Map;

/**
 * 快捷回复
 */
public class QuickMessagePlugin implements IPluginModule {

    Conversation.ConversationType conversationType;
    String targetId;
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.im_ext_quick);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.quick_msg);
    }

    @Override
    public void onClick(final Fragment currentFragment, RongExtension extension) {
        // These fields are stored before the repeated-click check, so a tap that returns early
        // still updates them. The send callback later reads targetId from this field.
        conversationType = extension.getConversationType();
        targetId=extension.getTargetId();
        if (CommonUtil.onClick()){
            return;
        }
        HttpParam param = new HttpParam("/api/base/quickReply/findList").json(true).post();
        HttpTask.with(this)
                .param(param)
                .netHandle(new SimpleNetHandler())
                .request(new SimpleCallback<String>() {
                    @Override
                    public void onSuccess(String data, Map<String, String> headers) {
                        super.onSuccess(data, headers);
                        // A response that is not a JSON array makes fastjson throw here, inside
                        // onSuccess.
                        List<QuickReplyBean> list = JSON.parseArray(data, QuickReplyBean.class);
                        // The picker opens only when DataUtil.isNotEmpty accepts the parsed list.
                        // Otherwise the doctor sees a "no quick replies" toast.
                        if (DataUtil.isNotEmpty(list)) {
                            QuickMessageDialog.Builder builder = new QuickMessageDialog.Builder();
                            builder.setQuickist(list);
                            QuickMessageDialog dialog = builder.build();
                            dialog.setOnQuickClickListener(new QuickMessageDialog.OnQuickMessageClickListener() {
                                @Override
                                public void onQuickContent(String content) {
                                    // Empty or null content is dropped, so no blank message is
                                    // sent.
                                    if (!TextUtils.isEmpty(content)) {
                                        TextMessage textMessage = TextMessage.obtain(content);
                                        // onSendButtonClick returns the mention info to attach, or
                                        // null when there is none.
                                        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
                                        if (mentionedInfo != null) {
                                            textMessage.setMentionedInfo(mentionedInfo);
                                        }
                                        // The message is addressed to targetId as a PRIVATE
                                        // conversation.
                                        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, textMessage);
                                        // The casts pick the sendMessage overload that takes push
                                        // content, push data and a send callback. All three are
                                        // null, so no custom push text is set and the result of
                                        // the send is not observed.
                                        RongIM.getInstance().sendMessage(message, null, (String) null, (IRongCallback.ISendMessageCallback) null);
                                    }
                                }
                            });
                            // The dialog is attached to the hosting fragment's manager under the
                            // tag "quick_msg".
                            dialog.show(currentFragment.getFragmentManager(), "quick_msg");
                        }else {
                            ToastUtils.showToast("暂无快捷回复内容");
                        }
                    }

                    @Override
                    public void onError(com.lib.net.error.Error error, Map<String, String> headers) {
                        super.onError(error, headers);
                        // The error's message is shown as is, after the base callback has run.
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
