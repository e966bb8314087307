/*
 * Lists the IM client's conversations through the refresh runnable, which runs on start and on
 * each change reported to the listener held from onStart to onStop. Rows show the cached user
 * name, or the target id when none is cached. For ids without a cached name, the patient's name
 * and avatar are fetched from the server, written into the IM user cache, and the rows redrawn.
 * Tapping a row opens a private chat titled with that name.
 */
package com.valdadex.doctor.fragment.im;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.config.UrlConfig;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.utils.TimeUtil;
import com.valdadex.doctor.R;
import com.valdadex.doctor.model.ImUserInfo;
import com.valdadex.doctor.net.SimpleNetHandler;

import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/** The doctor's chats with patients, latest first, with their unread counts; a tap opens one. */
public class PatientChatFragment extends Fragment {
    /**
     * Held by the fragment rather than by the view, so the rows outlive view recreation; onStart
     * refills them anyway.
     */
    private final BaseQuickAdapter<Conversation, BaseViewHolder> mAdapter =
            new BaseQuickAdapter<Conversation, BaseViewHolder>(R.layout.item_patient_chat) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, Conversation item) {
                    // The latest message supplies the preview and the time; any content other than
                    // a TextMessage shows "[消息]".
                    Message last = item.getLatestMessage();
                    holder.setText(R.id.tv_name, name(item.getTargetId()))
                            .setText(R.id.tv_content, last.getContent() instanceof TextMessage
                                    ? ((TextMessage) last.getContent()).getContent() : "[消息]")
                            .setText(R.id.tv_time, TimeUtil.timeStamp2Date(last.getSentTime(), "MM-dd HH:mm"))
                            .setText(R.id.tv_unread, String.valueOf(item.getUnreadMessageCount()))
                            .setGone(R.id.tv_unread, item.getUnreadMessageCount() == 0);
                }
            };
    private final Runnable refresh = () -> {
        // Replaces every row with the client's current conversation list.
        mAdapter.setList(RongIMClient.getInstance().getConversationList());
        // The IM user cache has a patient's name once that chat was opened; until then it is asked
        // for here as the chat asks for it.
        for (Conversation item : mAdapter.getData()) {
            // name falls back to the target id, so equality means no cached name. Such ids are
            // requested again on every refresh until a reply fills the cache.
            if (name(item.getTargetId()).equals(item.getTargetId())) {
                userInfo(item.getTargetId());
            }
        }
    };

    private static String name(String targetId) {
        UserInfo info = RongIM.getInstance().getUserInfo(targetId);
        return info != null && info.getName() != null ? info.getName() : targetId;
    }

    /** The patient's name and avatar into the IM user cache (ConversationActivity's initUpdateInfo). */
    private void userInfo(String targetId) {
        HttpParam httpParam = new HttpParam(UrlConfig.USERINFO).param("targetRcId", targetId).json(true).post();
        HttpTask.with(this).param(httpParam).netHandle(new SimpleNetHandler()).request(new SimpleCallback<ImUserInfo>() {
            @Override
            public void onSuccess(ImUserInfo data, Map<String, String> headers) {
                super.onSuccess(data, headers);
                // As in the chat, a reply without a name or avatar leaves the cache unchanged.
                try {
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(targetId, data.getName(), Uri.parse(data.getAvatar())));
                    // Redraws every row so the new name replaces the id.
                    mAdapter.notifyDataSetChanged();
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            String targetId = mAdapter.getItem(position).getTargetId();
            // The chat title is the cached name, or the id when none is cached.
            RongIM.getInstance().startPrivateChat(getContext(), targetId, name(targetId));
        });
        return recyclerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        RongIMClient.getInstance().addOnChangedListener(refresh);
        // Runs once straight away so the list is filled without waiting for a change.
        refresh.run();
    }

    @Override
    public void onStop() {
        // Removed on stop so that refresh does not touch the list while the fragment is not
        // started.
        RongIMClient.getInstance().removeOnChangedListener(refresh);
        super.onStop();
    }
}
