/*
 * Shows a dictionary's entries as tappable rows; tapping one dismisses the dialog and passes the
 * entry's label, value and tag to the listener. With custom set, a text field and a confirm row
 * come before the list. loadDict posts the dict type to the server and parses the reply into
 * DictBean entries, and DictMultiDialog reuses it for its own list.
 */
package com.valdadex.doctor.dialog.inspect;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.utils.ToastUtils;
import com.valdadex.doctor.dialog.BaseBottomDialog;
import com.valdadex.doctor.model.inspect.DictBean;
import com.valdadex.doctor.net.SimpleNetHandler;

import java.util.List;
import java.util.Map;

/**
 * Picks one entry of a dictionary (loaded from the server by its type); custom adds a line for
 * typing one's own text. The listener gets (label, value, tag); a typed text comes as its label.
 */
public class DictSingleDialog extends BaseBottomDialog {
    private String title, dictType;
    private boolean custom;
    private OnContentClickListener listener;

    public void setOnCntentClickListener(OnContentClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreateRows(final LinearLayout column) {
        row(column, title, null);
        // The input rows are added synchronously, so they sit above the dictionary rows that
        // arrive later.
        if (custom) {
            final EditText input = new EditText(column.getContext());
            input.setHint("自定义输入");
            column.addView(input);
            row(column, "使用输入内容", v -> {
                String text = input.getText().toString().trim();
                // Blank or whitespace-only input does nothing and leaves the dialog open.
                if (!TextUtils.isEmpty(text)) choose(text, "", "");
            });
        }
        // The entry rows and the cancel row are added only in the success callback, so after a
        // failed load the dialog keeps just the title and any input rows.
        loadDict(dictType, new DictCallback() {
            @Override
            public void onDict(List<DictBean> dict) {
                for (final DictBean bean : dict) {
                    // The tag falls back to the value: an entry with value "2" and no tag reports
                    // tag "2".
                    row(column, bean.getLabel(), v -> choose(bean.getLabel(), bean.getValue(),
                            bean.getTag() == null ? bean.getValue() : bean.getTag()));
                }
                row(column, "取消", v -> dismiss());
            }
        });
    }

    /**
     * Dismisses before notifying, for typed text and dictionary entries alike.
     */
    private void choose(String label, String value, String tag) {
        dismiss();
        if (listener != null) listener.onContent(label, value, tag);
    }

    /** Asks the server for the entries of dictType; the callback runs only while a dialog is shown. */
    public static void loadDict(String dictType, final DictCallback callback) {
        HttpParam param = new HttpParam("/api/base/dict/findByType").param("dictType", dictType).json(true).post();
        HttpTask.with(dictType).param(param).netHandle(new SimpleNetHandler()).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                // A null body is parsed as "[]", so callers get an empty list and add no entry
                // rows.
                callback.onDict(JSON.parseArray(data == null ? "[]" : data, DictBean.class));
            }

            @Override
            public void onError(Error e, Map<String, String> headers) {
                // The callback is not called on failure; only a toast is shown.
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    public interface DictCallback {
        void onDict(List<DictBean> dict);
    }

    public interface OnContentClickListener {
        void onContent(String label, String value, String tag);
    }

    public static class Builder {
        /**
         * One dialog per builder; build returns the same instance each time.
         */
        private final DictSingleDialog dialog = new DictSingleDialog();

        public Builder setCustom(boolean custom) {
            dialog.custom = custom;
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

        public DictSingleDialog build() {
            return dialog;
        }
    }
}
