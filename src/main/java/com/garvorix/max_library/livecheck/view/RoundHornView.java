/*
 * Draws four L-shaped corner marks in the border colour, each built from a horizontal and a
 * vertical filled rectangle, and repaints chosen corners in the highlight colour on top. During
 * Android's layout pass, onSizeChanged stores the size and builds the rectangles, and onLayout
 * creates the paints. onDraw then stores the canvas and draws, so drawing before both have run
 * would meet null rectangles or paints. setCornerVisibility picks the highlighted corners and
 * requests a redraw.
 */
package com.garvorix.max_library.livecheck.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class RoundHornView extends View {

    /**
     * Both sizes are in dp and converted through dpToPx; changing them takes effect only when
     * initRects and initPaints run again.
     */
    public int cornerLength = 60; // 单位dp
    public int cornerThickness = 10; // 单位dp
    public int borderColor; // 未高亮颜色
    public int highlightColor; // 高亮颜色
    public Paint borderPaint, highlightPaint;
    public int viewWidth, viewHeight; // View的宽高
    public boolean showTopLeft, showTopRight, showBottomLeft, showBottomRight; // 控制哪些角显示高亮颜色
    public Rect topLeftRectH, topLeftRectV; // 左上角横线和竖线的Rect
    public Rect topRightRectH, topRightRectV; // 右上角横线和竖线的Rect
    public Rect bottomLeftRectH, bottomLeftRectV; // 左下角横线和竖线的Rect
    public Rect bottomRightRectH, bottomRightRectV; // 右下角横线和竖线的Rect
    /**
     * Set at the start of every onDraw; drawHighlight and drawBorder draw on it, so they are meant
     * to run only from within onDraw.
     */
    public Canvas canvas; // 整个绘制过程需要使用的Canvas

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas; // 每次重绘时更新Canvas
        drawHighlight();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Paints are rebuilt on every layout pass, not only when the size changes.
        initPaints();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The rectangles depend on the view size, so they are rebuilt whenever it changes.
        initRects(); // 初始化Rect
    }


    public RoundHornView(Context context) {
        super(context);
    }

    public RoundHornView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundHornView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 功能：设置那些角高亮显示
     *
     * @param showTL 左上角是否高亮
     * @param showTR 右上角是否高亮
     * @param showBL 左下角是否高亮
     * @param showBR 右下角是否高亮
     */
    public void setCornerVisibility(boolean showTL, boolean showTR, boolean showBL, boolean showBR) {
        showTopLeft = showTL;
        showTopRight = showTR;
        showBottomLeft = showBL;
        showBottomRight = showBR;
        // invalidate schedules onDraw, which reads these flags.
        invalidate();
    }

    /**
     * 功能：初始化各个Rect对象
     */
    public final void initRects() {
        // Example at density 2 in a 400 x 300 px view: length 60 dp is 120 px and thickness 10 dp
        // is 20 px. So topLeftRectH is (0,0,120,20) and topLeftRectV is (0,0,20,120), and the two
        // overlap in a 20 x 20 square at the corner.
        topLeftRectH = new Rect(0, 0, dpToPx(cornerLength), dpToPx(cornerThickness));
        topLeftRectV = new Rect(0, 0, dpToPx(cornerThickness), dpToPx(cornerLength));
        // Right and bottom corners are measured back from viewWidth and viewHeight. In the example
        // above, topRightRectH is (280,0,400,20) and bottomRightRectV is (380,180,400,300).
        topRightRectH = new Rect(viewWidth - dpToPx(cornerLength), 0, viewWidth, dpToPx(cornerThickness));
        topRightRectV = new Rect(viewWidth - dpToPx(cornerThickness), 0, viewWidth, dpToPx(cornerLength));
        bottomLeftRectH = new Rect(0, viewHeight - dpToPx(cornerThickness), dpToPx(cornerLength), viewHeight);
        bottomLeftRectV = new Rect(0, viewHeight - dpToPx(cornerLength), dpToPx(cornerThickness), viewHeight);
        bottomRightRectH = new Rect(viewWidth - dpToPx(cornerLength), viewHeight - dpToPx(cornerThickness), viewWidth, viewHeight);
        bottomRightRectV = new Rect(viewWidth - dpToPx(cornerThickness), viewHeight - dpToPx(cornerLength), viewWidth, viewHeight);
        invalidate();
    }

    /**
     * 功能：初始化画笔对象
     */
    public final void initPaints() {
        borderColor = Color.parseColor("#666666");
        highlightColor = Color.parseColor("#05AA5E");
        borderPaint = new Paint(); // 画笔
        borderPaint.setColor(borderColor); // 画笔颜色
        borderPaint.setStyle(Paint.Style.FILL); // 画笔样式
        borderPaint.setAntiAlias(true); // 抗锯齿
        borderPaint.setStrokeWidth(dpToPx(cornerThickness)); // 画笔宽度
        highlightPaint = new Paint(); // 画笔
        highlightPaint.setColor(highlightColor); // 画笔颜色
        highlightPaint.setStyle(Paint.Style.FILL); // 画笔样式
        highlightPaint.setAntiAlias(true); // 抗锯齿
        highlightPaint.setStrokeWidth(dpToPx(cornerThickness)); // 画笔宽度
    }

    /**
     * 功能：在画布上绘制高亮部分
     */
    public final void drawHighlight() {
        drawBorder(); // 先绘制非高亮部分, 让高亮可以显示在其之上
        // Each enabled corner repaints both of its rectangles, so the whole L turns to the
        // highlight colour.
        if (showTopLeft) {
            canvas.drawRect(topLeftRectH, highlightPaint);
            canvas.drawRect(topLeftRectV, highlightPaint);
        }
        if (showTopRight) {
            canvas.drawRect(topRightRectH, highlightPaint);
            canvas.drawRect(topRightRectV, highlightPaint);
        }
        if (showBottomLeft) {
            canvas.drawRect(bottomLeftRectH, highlightPaint);
            canvas.drawRect(bottomLeftRectV, highlightPaint);
        }
        if (showBottomRight) {
            canvas.drawRect(bottomRightRectH, highlightPaint);
            canvas.drawRect(bottomRightRectV, highlightPaint);
        }
    }

    /**
     * 功能：在画布上绘制非高亮部分
     */
    public void drawBorder() {
        canvas.drawRect(topLeftRectH, borderPaint);
        canvas.drawRect(topLeftRectV, borderPaint);
        canvas.drawRect(topRightRectH, borderPaint);
        canvas.drawRect(topRightRectV, borderPaint);
        canvas.drawRect(bottomLeftRectH, borderPaint);
        canvas.drawRect(bottomLeftRectV, borderPaint);
        canvas.drawRect(bottomRightRectH, borderPaint);
        canvas.drawRect(bottomRightRectV, borderPaint);
    }

    /**
     * 功能：dp 转 px
     */
    public final int dpToPx(int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values; for
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics())
                + 0.5);
    }
}
