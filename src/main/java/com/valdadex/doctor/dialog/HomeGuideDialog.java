package com.valdadex.doctor.dialog;

import android.content.Context;

import com.lib.config.Constant;

/** The home screen's first-run guide: the consult card and the work tabs. */
public class HomeGuideDialog {

    public static class Builder {
        private final Context context;
        private int[] cardLocation, tabLocation;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLocation(int[] cardLocation, int[] tabLocation) {
            this.cardLocation = cardLocation;
            this.tabLocation = tabLocation;
            return this;
        }

        public GuideDialog build() {
            return new GuideDialog(context, Constant.SP_HOME_GUIDE, new int[][]{cardLocation, tabLocation},
                    new String[]{"这里显示最新的待接诊咨询，点击接诊即可开始", "这里查看处理中、待接诊和已预约的咨询"});
        }
    }
}
