/*
 * Draws up to four highlight rectangles over its children, each filled in its own color and
 * labelled with its number at its top-left corner. Callers assign firstRect through fourthRect
 * directly, and these fields have no setters that trigger a redraw, so invalidate must be called
 * for a change to show. onDraw checks each field for null and skips it, so any subset can be
 * shown.
 */
package com.garvorix.max_library.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.RelativeLayout
import app.util.Logger

class RectView : RelativeLayout {
    val TAG = "RectView"
    val paint = Paint()
    val whitePaint = Paint()
    var firstRect: RectF? = null
    var secondRect: Rect? = null
    var thirdRect: Rect? = null
    var fourthRect: Rect? = null
    var radius = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        50F,
        resources.displayMetrics
    )

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes, 0)

    init {
        paint.color = Color.parseColor("#CC575757")
        paint.style = Paint.Style.FILL
        whitePaint.color = Color.parseColor("#ffffff")
        whitePaint.textSize = 20F
        whitePaint.isFakeBoldText = true
        // A layout view skips onDraw unless told it draws; the rects are drawn there.
        setWillNotDraw(false)
    }

    /**
     * Each rect is labelled at its left and top, and since drawText treats that point as the text
     * baseline, the number sits just above the rectangle's top edge.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (firstRect != null) {
            // The shared paint is recolored before each rect, so the gray set in init is replaced
            // by the first rect drawn and never restored.
            paint.color = Color.parseColor("#ff0000")
            canvas?.drawRect(firstRect!!, paint)
            canvas?.drawText("1", firstRect!!.left, firstRect!!.top, whitePaint)
            // Whenever firstRect is present, a fixed 50-pixel square from (100,100) to (150,150)
            // is also drawn in the same red, with the label 1.
            canvas?.drawRect(Rect(100, 100, 150, 150), paint)
            canvas?.drawText("1", 100F, 100F, whitePaint)
            Logger.log(TAG, "绘制左上角坐标" + firstRect)
        }
        if (secondRect != null) {
            paint.color = Color.parseColor("#00ff00")
            canvas?.drawRect(secondRect!!, paint)
            canvas?.drawText("2", secondRect!!.left.toFloat(), secondRect!!.top.toFloat(), whitePaint)
            Logger.log(TAG, "绘制左上角坐标" + secondRect)
        }
        if (thirdRect != null) {
            paint.color = Color.parseColor("#0000ff")
            canvas?.drawRect(thirdRect!!, paint)
            canvas?.drawText("3", thirdRect!!.left.toFloat(), thirdRect!!.top.toFloat(), whitePaint)
            Logger.log(TAG, "绘制左上角坐标" + thirdRect)
        }
        if (fourthRect != null) {
            paint.color = Color.parseColor("#FFEB3B")
            canvas?.drawRect(fourthRect!!, paint)
            canvas?.drawText("4", fourthRect!!.left.toFloat(), fourthRect!!.top.toFloat(), whitePaint)
            Logger.log(TAG, "绘制左上角坐标" + fourthRect)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
