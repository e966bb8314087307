/*
 * Builds a checkbox list from a dictionary loaded through DictSingleDialog.loadDict, ticking the
 * labels passed to setSelectMsg. The builder's none flag puts a "无" box first and makes it
 * exclusive with the rest. The confirm and cancel rows appear only once the dictionary reply
 * arrives. Confirm joins the ticked labels and values in list order and hands them, with the dict
 * type, to the listener.
 */
package com.valdadex.doctor.dialog.inspect;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.valdadex.doctor.dialog.BaseBottomDialog;
import com.valdadex.doctor.model.inspect.DictBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks several entries of a dictionary; none adds "无", which excludes the others. Confirming
 * gives the labels and the values, each joined with ",". setSelectMsg ticks the labels given.
 */
public class DictMultiDialog extends BaseBottomDialog {
    private static final String NONE = "无";
    private String title, dictType, selectMsg;
    private boolean custom, none;
    private OnContentClickListener listener;

    public void setOnCntentClickListener(OnContentClickListener listener) {
        this.listener = listener;
    }

    public void setSelectMsg(String selectMsg) {
        this.selectMsg = selectMsg;
    }

    @Override
    protected void onCreateRows(final LinearLayout column) {
        row(column, title, null);
        // Preselection matches whole labels exactly: "A,B" ticks the boxes labelled A and B, while
        // "A, B" misses B because of the space.
        final List<String> selected = TextUtils.isEmpty(selectMsg) ? new ArrayList<String>() : Arrays.asList(selectMsg.split(","));
        DictSingleDialog.loadDict(dictType, dict -> {
            // Copied so the "无" entry is added to this dialog's list only.
            final List<DictBean> entries = new ArrayList<>(dict);
            if (none) {
                DictBean bean = new DictBean();
                bean.setLabel(NONE);
                bean.setValue("");
                // Inserted at index 0 so that entries and boxes keep the same order, which the
                // confirm row relies on.
                entries.add(0, bean);
            }
            final List<CheckBox> boxes = new ArrayList<>();
            for (DictBean bean : entries) {
                CheckBox box = new CheckBox(column.getContext());
                box.setText(bean.getLabel());
                box.setChecked(selected.contains(bean.getLabel()));
                box.setOnCheckedChangeListener((toggled, checked) -> {
                    // Unticking never clears anything, and without the none flag the boxes are
                    // independent.
                    if (!checked || !none) return;
                    for (CheckBox other : boxes) {
                        // Ticking "无" clears every other box, and ticking any other box clears
                        // "无". A cleared box reaches this listener with checked false and returns
                        // at once, so the clearing does not chain.
                        if (other != toggled && (toggled.getText().equals(NONE) || other.getText().equals(NONE))) other.setChecked(false);
                    }
                });
                boxes.add(box);
                column.addView(box);
            }
            row(column, "确定", v -> {
                StringBuilder labels = new StringBuilder(), values = new StringBuilder();
                // Boxes and entries share indexes. With A (value 1) and C (value 3) ticked, labels
                // become "A,C" and values "1,3". With nothing ticked, both are empty strings.
                for (int i = 0; i < boxes.size(); i++) {
                    if (!boxes.get(i).isChecked()) continue;
                    labels.append(labels.length() == 0 ? "" : ",").append(entries.get(i).getLabel());
                    values.append(values.length() == 0 ? "" : ",").append(entries.get(i).getValue());
                }
                dismiss();
                if (listener != null) listener.onContent(labels.toString(), values.toString(), dictType);
            });
            row(column, "取消", v -> dismiss());
        });
    }

    public interface OnContentClickListener {
        void onContent(String labels, String values, String dictType);
    }

    public static class Builder {
        /**
         * One dialog per builder: each setter writes straight into it, and build returns that same
         * instance every time.
         */
        private final DictMultiDialog dialog = new DictMultiDialog();

        public Builder setCustom(boolean custom) {
            dialog.custom = custom;
            return this;
        }

        public Builder setNone(boolean none) {
            dialog.none = none;
            return this;
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setDict_type(String dictType) {
            dialog.dictType = dictType;
            return this;
        }

        public DictMultiDialog build() {
            return dialog;
        }
    }
}
