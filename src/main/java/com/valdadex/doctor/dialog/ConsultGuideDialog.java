package com.valdadex.doctor.dialog;

import android.content.Context;

import com.lib.config.Constant;

/** The chat's first-run guide: the buttons above the messages. */
public class ConsultGuideDialog {

    public static class Builder {
        private final Context context;
        private int[] location;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLocation(int[] location) {
            this.location = location;
            return this;
        }

        public GuideDialog build() {
            return new GuideDialog(context, Constant.SP_CONSULTID_GUIDE, new int[][]{location},
                    new String[]{"在这里写病历、开处方、写小结或结束问诊"});
        }
    }
}
