// Stand-in for RongCloud IMKit (io.rong.imkit, not on Maven Central): the list of this user's
// conversations (RongIMClient's store), latest first, built in code. A row shows the other side's
// name (RongIM.refreshUserInfoCache, else the id), the last message and the unread count; a tap
// opens the conversation through the app's rong:// link. The list follows the store as it changes.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * Shows each conversation as plain text, with the unread count, name and last message; there is no
 * portrait, time or long-press menu, unlike IMKit's list, where a long press offers to pin or
 * remove the conversation.
 */
public class ConversationListFragment extends Fragment {
    private final ConversationAdapter adapter = new ConversationAdapter();
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            adapter.conversations = RongIMClient.getInstance().getConversationList();
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(requireContext());
        list.setId(R.id.rc_conversation_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        RongIMClient.getInstance().addOnChangedListener(refresh);
        refresh.run();
    }

    @Override
    public void onStop() {
        RongIMClient.getInstance().removeOnChangedListener(refresh);
        super.onStop();
    }

    private static String titleOf(Conversation conversation) {
        UserInfo user = RongIM.getInstance().getUserInfo(conversation.getTargetId());
        return user != null && user.getName() != null ? user.getName() : conversation.getTargetId();
    }

    private static class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Conversation> conversations = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setPadding(24, 16, 24, 16);
            row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Conversation conversation = conversations.get(position);
            final String title = titleOf(conversation);
            String text = title + "\n" + conversation.getLatestMessage().getContent().getDisplayText();
            if (conversation.getUnreadMessageCount() > 0) {
                text = "(" + conversation.getUnreadMessageCount() + ") " + text;
            }
            TextView row = (TextView) holder.itemView;
            row.setText(text);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.getInstance().startConversation(v.getContext(), conversation.getConversationType(),
                            conversation.getTargetId(), title);
                }
            });
        }

        @Override
        public int getItemCount() {
            return conversations.size();
        }
    }
}
