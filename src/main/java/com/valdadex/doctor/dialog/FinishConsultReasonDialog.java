package com.valdadex.doctor.dialog;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lib.utils.ToastUtils;

/** The reason for a refund, typed in; submitting needs one. */
public class FinishConsultReasonDialog extends BaseBottomDialog {
    private OnBottomOnlickListener listener;

    public void setBottomOnlickListener(OnBottomOnlickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreateRows(LinearLayout column) {
        row(column, "请填写退诊退费原因", null);
        final EditText input = new EditText(column.getContext());
        input.setHint("退诊原因");
        input.setMinLines(3);
        column.addView(input);
        row(column, "提交", v -> {
            String reason = input.getText().toString().trim();
            if (TextUtils.isEmpty(reason)) {
                ToastUtils.showToast("请填写退诊原因");
                return;
            }
            dismiss();
            if (listener != null) listener.onSubmitted(reason);
        });
        row(column, "取消", v -> {
            dismiss();
            if (listener != null) listener.onCancel();
        });
    }

    public interface OnBottomOnlickListener {
        void onSubmitted(String reason);

        void onCancel();
    }

    public static class Builder {
        public FinishConsultReasonDialog build() {
            return new FinishConsultReasonDialog();
        }
    }
}
