package com.valdadex.doctor.dialog;

import android.widget.LinearLayout;

import com.valdadex.doctor.model.QuickReplyBean;

import java.util.ArrayList;
import java.util.List;

/** The doctor's quick replies; a tap hands its text over. */
public class QuickMessageDialog extends BaseBottomDialog {
    private List<QuickReplyBean> list = new ArrayList<>();
    private OnQuickMessageClickListener listener;

    public void setOnQuickClickListener(OnQuickMessageClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreateRows(LinearLayout column) {
        row(column, "快捷回复", null);
        for (final QuickReplyBean bean : list) {
            row(column, bean.getContent(), v -> {
                dismiss();
                if (listener != null) listener.onQuickContent(bean.getContent());
            });
        }
        row(column, "取消", v -> dismiss());
    }

    public interface OnQuickMessageClickListener {
        void onQuickContent(String content);
    }

    public static class Builder {
        private final QuickMessageDialog dialog = new QuickMessageDialog();

        public Builder setQuickist(List<QuickReplyBean> list) {
            dialog.list = list;
            return this;
        }

        public QuickMessageDialog build() {
            return dialog;
        }
    }
}
