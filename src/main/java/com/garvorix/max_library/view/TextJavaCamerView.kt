/*
 * Shows an OpenCV camera preview with a text message painted at its center. Assigning a new msg
 * schedules a redraw, and onDraw paints the message unless it is blank.
 */
package com.garvorix.max_library.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.SurfaceHolder
import org.opencv.android.JavaCameraView

class TextJavaCamerView : JavaCameraView {

    private val textPaint: Paint = Paint()

    var msg: String = ""
        set(value) {
            // An unchanged message returns early, so repeated assignments cause no extra redraws.
            if (field == value) return
            field = value
            // postInvalidate queues the redraw on the UI thread, so msg may be set from another
            // thread.
            postInvalidate()
        }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaint()
    }

    private fun initPaint() {
        textPaint.color = Color.rgb(255, 245, 2)
        textPaint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            20F,
            resources.displayMetrics
        )
        textPaint.textAlign = Paint.Align.CENTER
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (msg.isNotBlank()) {
            canvas?.drawText(
                msg,
                (width / 2).toFloat(),
                (height / 2).toFloat(),
                textPaint
            )
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        super.surfaceCreated(holder)
        // Drawing is enabled once the surface exists, so the message can be painted only from then
        // on.
        setWillNotDraw(false)
    }
}
