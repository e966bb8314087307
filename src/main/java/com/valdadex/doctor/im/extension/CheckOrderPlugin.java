/*
 * Adds a check-order entry, with its own icon and title, to the Rong chat extension panel. A tap
 * only broadcasts a RefreshDataEvent tagged "CheckOrderPlugin" on the default EventBus. Whatever
 * reacts to the tap lives in the subscribers of that event, because the plugin does no navigation
 * itself.
 */
package com.valdadex.doctor.im.extension;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valdadex.doctor.R;
import com.lib.event.RefreshDataEvent;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;

public class CheckOrderPlugin implements IPluginModule {

    String consultId;
    Context context;

    Conversation.ConversationType conversationType;
    String targetId;
    public CheckOrderPlugin(Context context ,String consultId){
        this.consultId=consultId;
        this.context=context;
    }


    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.im_ext_checkorder);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.im_open_checkorder);
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        // The string is the event's only payload, so renaming it changes what subscribers receive.
        EventBus.getDefault().post(new RefreshDataEvent("CheckOrderPlugin"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
