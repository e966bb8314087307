/*
 * Draws a thin progress bar: a thicker blue line for the done part, the percentage text right
 * after it, and a thin grey line for the rest. setProgress clamps the value and invalidates the
 * view. onMeasure sizes the height from the text size, and onDraw lays the three pieces along the
 * vertical centre. Sizes scale with screen density.
 */
package com.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin horizontal bar showing progress 0 to 100, the done part with its percentage at its end.
 */
public class NumberProgressBar extends View {
    private final Paint donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint restPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        donePaint.setColor(Color.rgb(0x3f, 0x7f, 0xf5));
        donePaint.setStrokeWidth(2 * density);
        restPaint.setColor(Color.rgb(0xcc, 0xcc, 0xcc));
        restPaint.setStrokeWidth(density);
        textPaint.setColor(donePaint.getColor());
        textPaint.setTextSize(10 * density);
    }

    public void setProgress(int progress) {
        // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is one and a half text sizes plus vertical padding; at density 2 the text is
        // 20 px, so the bar is 30 px plus padding.
        int height = (int) (textPaint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        // The text's width is taken out of the track, so the label, which moves with the done end,
        // never runs past the right edge at 100%.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
        float y = getHeight() / 2f;
        // Example: a 200 px track at 50 puts done at left + 100.
        float done = left + width * progress / 100f;
        canvas.drawLine(left, y, done, y, donePaint);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centres the glyphs on y.
        canvas.drawText(text, done, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        // The grey line starts after the text and ends at the track's right end, left + width +
        // textWidth.
        canvas.drawLine(done + textWidth, y, left + width + textWidth, y, restPaint);
    }
}
