package com.valdadex.doctor.dialog;

import android.content.Context;

/** Chooses the order to write: a test order (检验, left) or a check order (检查, right). */
public class InspectCheckDialog {

    public interface OnDialogClickListener extends ChufangDialog.OnDialogClickListener {
    }

    public static class Builder extends ChufangDialog.Builder {
        public Builder(Context context) {
            super(context, "开具检查检验单", "请选择要开具的单据", "检验单", "检查单");
        }
    }
}
