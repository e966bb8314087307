// Stand-in for RongCloud IMLib (io.rong.imlib, not on Maven Central): callbacks of a send, run on
// the main thread: onAttached once the message is in the store, then onSuccess or onError.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {

    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
