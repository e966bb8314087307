/*
 * Adds a voice-call entry to the chat extension panel. A tap reads the conversation's target id
 * from the extension and starts a one-to-one audio call to it through RongCallKit, using the
 * extension's context.
 */
package com.valdadex.doctor.im.extension;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valdadex.doctor.R;

import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * 语音通话
 */
public class MyCallPlugin implements IPluginModule {

    Conversation.ConversationType conversationType;
    String targetId;
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.im_ext_call);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.im_call);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Both values are read on each tap, so they reflect the extension's conversation at that
        // moment.
        conversationType = extension.getConversationType();
        targetId=extension.getTargetId();
        RongCallKit.startSingleCall(extension.getContext(), targetId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
