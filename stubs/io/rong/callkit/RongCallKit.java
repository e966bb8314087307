// Stand-in for RongCloud CallKit (io.rong.callkit, not on Maven Central): audio and video calls.
// There is no call service or audio device here, so a call is only placed on record (the latest
// call, readable with getLatestCall) and the user is told it is being placed.
package io.rong.callkit;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class RongCallKit {
    private static Call latestCall;

    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        if (context == null || TextUtils.isEmpty(targetId) || mediaType == null) {
            return;
        }
        latestCall = new Call(targetId, mediaType, System.currentTimeMillis());
        Toast.makeText(context, (mediaType == CallMediaType.CALL_MEDIA_TYPE_AUDIO ? "语音" : "视频") + "呼叫 " + targetId,
                Toast.LENGTH_SHORT).show();
    }

    public static Call getLatestCall() {
        return latestCall;
    }

    public enum CallMediaType {
        CALL_MEDIA_TYPE_AUDIO, CALL_MEDIA_TYPE_VIDEO
    }

    public static class Call {
        public final String targetId;
        public final CallMediaType mediaType;
        public final long startTime;

        Call(String targetId, CallMediaType mediaType, long startTime) {
            this.targetId = targetId;
            this.mediaType = mediaType;
            this.startTime = startTime;
        }
    }
}
