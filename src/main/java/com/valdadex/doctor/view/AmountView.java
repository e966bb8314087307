/*
 * A horizontal stepper built in code from three TextViews: minus, the count and plus. The two
 * outer views step the count by one through setAmount. setAmount is the single gate for changes:
 * it rejects values below 1 and values equal to the current one, updates the shown text, and then
 * calls the listener. The listener therefore fires only on a real change, including changes made
 * from code.
 */
package com.valdadex.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A stepper: "-", the amount (at least 1) and "+"; each change is told to the listener. */
public class AmountView extends LinearLayout {
    /**
     * Starts at 1, the lowest value setAmount accepts; the middle view's first text is built from
     * it.
     */
    private int amount = 1;
    private final TextView tvAmount;
    private OnAmountChangeListener listener;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView minus = button("-");
        tvAmount = button(String.valueOf(amount));
        TextView plus = button("+");
        // Pressing minus at 1 asks for 0, which setAmount ignores, so the count stays at 1 and no
        // callback fires.
        minus.setOnClickListener(v -> setAmount(amount - 1));
        plus.setOnClickListener(v -> setAmount(amount + 1));
    }

    private TextView button(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // Sets a 32dp minimum width, converted to pixels by the screen density; for example, 64px
        // at density 2.
        view.setMinWidth((int) (32 * getResources().getDisplayMetrics().density));
        addView(view);
        return view;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int value) {
        if (value < 1 || value == amount) {
            return;
        }
        amount = value;
        tvAmount.setText(String.valueOf(value));
        if (listener != null) {
            listener.onAmountChange(this, value);
        }
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
