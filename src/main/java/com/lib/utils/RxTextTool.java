/*
 * Builds styled text by appending parts to one SpannableStringBuilder and styling only the part
 * appended last, then sets the result on a TextView. Builder remembers where the last part starts,
 * so each setForegroundColor call must follow the append it is meant for.
 */
package com.lib.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Builds a text from parts, each part styled on its own:
 * getBuilder("姓名: ").append(name).setForegroundColor(color).into(textView).
 */
public class RxTextTool {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder text = new SpannableStringBuilder();
        /**
         * Start offset of the last appended part; setForegroundColor spans from here to the
         * current end.
         */
        private int partStart;

        Builder(CharSequence first) {
            append(first);
        }

        public Builder append(CharSequence part) {
            partStart = text.length();
            // A null part appends nothing but still moves partStart to the end, so a colour set
            // after it covers an empty range.
            text.append(part == null ? "" : part);
            return this;
        }

        /** Colours the part appended last. */
        public Builder setForegroundColor(int color) {
            text.setSpan(new ForegroundColorSpan(color), partStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public void into(TextView textView) {
            textView.setText(text);
        }
    }
}
