// Stand-in for RongCloud IMKit (io.rong.imkit, not on Maven Central): an app's extension of the
// chat input bar, registered with RongExtensionManager. The kit calls onInit at RongIM.init (or at
// registration after it), onConnect/onDisconnect with the connection, onReceivedMessage for each
// message received, and onAttachedToExtension/onDetachedFromExtension around each chat screen's
// input bar, which shows getPluginModules' plugins. Emoticon tabs may be null.
package io.rong.imkit;

import java.util.List;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public interface IExtensionModule {
    void onInit(String appKey);

    void onConnect(String token);

    void onAttachedToExtension(RongExtension extension);

    void onDetachedFromExtension();

    void onReceivedMessage(Message message);

    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);

    List<IEmoticonTab> getEmoticonTabs();

    void onDisconnect();
}
