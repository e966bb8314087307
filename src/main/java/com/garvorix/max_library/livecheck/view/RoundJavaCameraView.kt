/*
 * Shows an OpenCV camera preview clipped to a rounded outline and paints overlays on top of it.
 * onMeasure sets the outline radius, and the outline provider reads that radius each time the
 * outline is computed. onDraw draws a text banner from msg and a filled face rectangle, but it
 * only runs after surfaceCreated has turned drawing on.
 */
package com.garvorix.max_library.livecheck.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewOutlineProvider

import org.opencv.android.JavaCameraView

class RoundJavaCameraView : JavaCameraView {

    /**
     * Set in onMeasure to half the width spec size. Used as the corner radius of the outline, it
     * rounds a square view into a circle.
     */
    var radius: Float = 0f

    val paint = Paint()

    val TAG = "RoundJavaCameraView"

    val textPaint = Paint()

    var msg = ""
    var faceRect: Rect? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    val width = view!!.measuredWidth
                    val height = view.measuredHeight
                    val rect = Rect(0, 0, width, height)
                    // Clipping is enabled inside the outline callback, so it is switched on when
                    // the outline is first computed.
                    outline!!.setRoundRect(rect, radius)
                    this@RoundJavaCameraView.clipToOutline = true
                }
            }
        }
        paint.color = Color.parseColor("#CC575757")
        paint.style = Paint.Style.FILL

        textPaint.color = Color.parseColor("#FEFEFE")
        textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, resources.displayMetrics)
        textPaint.textAlign = Paint.Align.CENTER
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        super.surfaceCreated(holder)
        // SurfaceView-based views skip onDraw by default. Clearing the flag lets the banner and
        // the face box be drawn.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The banner is 38dp tall and the centred text baseline sits at 26dp, so at density 2 it
        // is a 76px strip with text at y=52px. Assigning msg here does not request a redraw, so it
        // appears on the next invalidate.
        if(msg.isNotBlank())
        {
            canvas?.drawRect(0f,0f,width.toFloat(),TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38f, resources.displayMetrics),paint)
            canvas?.drawText(
                msg,
                this.width.toFloat() / 2,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26f, resources.displayMetrics),
                textPaint
            )
        }

        if (null != faceRect)
        {
            // Uses the same fill paint as the banner, so the face area gets a filled box rather
            // than an outline.
            canvas?.drawRect(faceRect!!,paint)
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        radius = MeasureSpec.getSize(widthMeasureSpec) / 2.toFloat()
    }

    /**
     * Stores the rectangle as given, in view coordinates, and invalidates so that onDraw picks it
     * up.
     */
    fun setFaceRECTDate(faceRect: Rect) {
        this.faceRect = faceRect
        invalidate()
    }
}
