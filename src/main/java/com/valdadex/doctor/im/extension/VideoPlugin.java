/*
 * A chat-input extension item that starts a one-to-one video call. The extension bar asks it for
 * its icon and title, and a tap passes the extension's context and target id to RongCallKit with
 * the video media type.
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

/**
 * 视频通话
 */
public class VideoPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.im_ext_video);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.im_video);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // The callee is the extension's target id, which is the other side of the conversation the
        // bar belongs to.
        RongCallKit.startSingleCall(extension.getContext(), extension.getTargetId(), RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
    }

    /**
     * The plugin starts no activity for a result, so there is nothing to handle here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
