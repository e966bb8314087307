/*
 * An image view that paints over its picture a fill-coloured mask with a circular hole, plus a
 * filled wedge in the top-left corner. The three-argument constructor reads the colour, circle
 * radius and corner radius from the RoundView2 styleable, and the two-argument constructor then
 * sets up the paint. onMeasure clamps the radius. onDraw draws the image, then the circle mask
 * when the radius is positive, then the corner wedge.
 */
package com.garvorix.max_library.livecheck.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView

import app.util.Logger

import com.garvorix.max_library.R

class RoundView2 : AppCompatImageView {

    var colorFill: Int

    var radius: Float
    /**
     * Corner radius in dp, converted to pixels at draw time. The default of 0 still runs the
     * corner code but yields an empty shape.
     */
    var radius_left_top: Float

    /**
     * Replaced in initPaint. Until then it is a plain Paint without colorFill.
     */
    var outSidePaint = Paint()

    val TAG = "RoundView2"

    var mWidth: Int = 0

    var mHeight: Int = 0

    /**
     * Delegates through the two-argument constructor, so the paint is initialised on this path
     * too.
     */
    constructor(context: Context?) : this(context, null) {
        Logger.log(TAG, "一个参数的")
    }

    fun initPaint() {
        outSidePaint = Paint()
        outSidePaint.color = colorFill
        outSidePaint.isAntiAlias = true
        outSidePaint.style = Paint.Style.FILL
    }

    /**
     * 使用贝塞尔曲线绘制圆
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun drawWithBezier(canvas: Canvas) {
        Logger.log(TAG, "使用贝塞尔绘制")
        //记录圆形外切正方形四个点的数据
        val dot = FloatArray(8)
        //记录贝赛尔曲线的控制点
        val controlDot = FloatArray(16)
        // dot holds the right, bottom, left and top circle points as x,y pairs around the view
        // centre.
        dot[0] = this.width.toFloat() / 2 + radius//右点x
        dot[1] = 0f + this.height / 2f//右点y
        dot[2] = this.width.toFloat() / 2//下点x
        dot[3] = 0f + this.height / 2f + radius//下点y
        dot[4] = this.width.toFloat() / 2 - radius//左点x
        dot[5] = 0f + this.height / 2f//左点y
        dot[6] = this.width.toFloat() / 2//上点x
        dot[7] = 0f + this.height / 2f - radius//上点y


        //圆形外切正方形四个点的控制点


        val controlOffset = 0.5522848f * radius
        // Control points sit controlOffset along the tangents at each end point. With radius 60
        // the offset is about 33.1px.
        controlDot[0] = dot[0]//右点x控制点1
        controlDot[1] = dot[1] + controlOffset//右点y控制点1
        controlDot[2] = dot[2] + controlOffset//下点x控制点1
        controlDot[3] = dot[3]//下点y控制点1


        controlDot[4] = dot[2] - controlOffset//下点x控制点2
        controlDot[5] = dot[3]//下点y控制点2
        controlDot[6] = dot[4]//左点x控制点1
        controlDot[7] = dot[5] + controlOffset//左点y控制点1


        controlDot[8] = dot[4]//左点x控制点2
        controlDot[9] = dot[5] - controlOffset//左点y控制点2
        controlDot[10] = dot[6] - controlOffset//上点x控制点1
        controlDot[11] = dot[7]//上点y控制点1


        controlDot[12] = dot[6] + controlOffset//上点x控制点2
        controlDot[13] = dot[7]//上点y控制点2
        controlDot[14] = dot[0]//右点x控制点2
        controlDot[15] = dot[1] - controlOffset//右点y控制点2


        val path = Path()
        // The four curves run clockwise on screen: right, bottom, left, top, then back to right.
        path.moveTo(dot[0], dot[1]) // 右
        // 圆上顺时针画四段弧
        path.cubicTo(controlDot[0], controlDot[1], controlDot[2], controlDot[3], dot[2], dot[3]) // 下
        path.cubicTo(controlDot[4], controlDot[5], controlDot[6], controlDot[7], dot[4], dot[5]) // 左
        path.cubicTo(controlDot[8], controlDot[9], controlDot[10], controlDot[11], dot[6], dot[7]) // 上
        path.cubicTo(controlDot[12], controlDot[13], controlDot[14], controlDot[15], dot[0], dot[1]) // 右


        //线条连绘制矩形到顶点
        path.lineTo(this.width.toFloat(), 0f)//上角
        // The rectangle runs counter-clockwise, so under the default non-zero winding fill the
        // disc stays clear and only the frame around it is painted.
        path.lineTo(0f, 0f)//左上角
        path.lineTo(0f, this.height.toFloat())//左下角
        path.lineTo(this.width.toFloat(), this.height.toFloat())//右下角
        path.lineTo(this.width.toFloat(), 0f)//右上角
        path.close()
        canvas.drawPath(path, outSidePaint)
    }

    /**
     * 5.0以上利用Path的api进行绘制抠图
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun drawWithArc(canvas: Canvas) {
        Logger.log(TAG, "使用5.0的API绘制")
        val path = Path()
        path.moveTo(this.width.toFloat() / 2 + radius, 0f + this.height / 2f)//移动到右点
        // The clockwise arc is followed by lines from its end point at the circle's right edge,
        // matching the winding used by drawWithBezier.
        path.addArc(
                this.width.toFloat() / 2 - radius,
                0f + this.height / 2f - radius,
                this.width.toFloat() / 2 + radius,
                0f + this.height / 2f + radius,
                0f,
                360f
        )

        //线条连绘制矩形到顶点
        path.lineTo(this.width.toFloat(), 0f)//上角
        path.lineTo(0f, 0f)//左上角
        path.lineTo(0f, this.height.toFloat())//左下角
        path.lineTo(this.width.toFloat(), this.height.toFloat())//右下角
        path.lineTo(this.width.toFloat(), 0f)//右上角
        path.close()
        canvas.drawPath(path, outSidePaint)

    }


    /**
     * 绘制圆形效果
     */
    fun drawRound(canvas: Canvas) {
        // A radius of 0 draws no circle mask at all, and onMeasure leaves 0 unchanged.
        if (radius > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawWithArc(canvas)
            } else {
                drawWithBezier(canvas)
            }
        }

    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawRound(canvas!!)
        if (radius_left_top >= 0) {

            // At density 2, a radius_left_top of 16 gives leftTop = 32px.
            val leftTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius_left_top, resources.displayMetrics)
            Logger.log("啊啊啊啊", "圆角的半径为:${leftTop} view 的宽度为$width")

            // 在左上角绘制圆角遮罩
            fun drawLeftTop() {
                val path = Path()
                path.moveTo(leftTop, leftTop)

                // The oval is leftTop wide, so the arc's radius is leftTop/2. Starting at 180
                // degrees it sweeps 90 clockwise, from (0, leftTop/2) to (leftTop/2, 0); with
                // leftTop 32 that is (0,16) to (16,0).
                path.addArc(
                        0f,
                        0f,
                        leftTop,
                        leftTop,
                        180f,
                        90f

                )

                // Closing back to the arc start encloses the corner piece between the arc and the
                // view corner, which is filled with the mask colour.
                path.lineTo(0f, 0f)//左上角
                path.close()
                canvas.drawPath(path, outSidePaint)
            }

            drawLeftTop()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = MeasureSpec.getSize(widthMeasureSpec)
        mHeight = MeasureSpec.getSize(heightMeasureSpec)
        val shorterSide = Math.min(mWidth, mHeight)
        // Only negative or oversized values become half the shorter side, so a 200x300 view with
        // radius 150 gets 100. A radius of 0 passes through and keeps the circle mask off.
        if (radius < 0 || radius >= shorterSide / 2f) {
            radius = (shorterSide / 2f)
        }
    }

    /**
     * The three-argument body runs first and then initPaint, so colorFill is set before the paint
     * reads it. Calling the three-argument constructor directly skips initPaint.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {
        Logger.log(TAG, "两个参数的")
        initPaint()
    }

    //在初始化的时候获取自定义属性
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
            context!!,
            attrs,
            defStyle
    ) {
        // context!! in the super call already throws on a null context, so by this point ta comes
        // from a real context.
        val ta = context?.obtainStyledAttributes(attrs, R.styleable.RoundView2)
        //color属性默认白色
        colorFill = ta?.getColor(R.styleable.RoundView2_colorFill, Color.WHITE)!!
        //radius属性默认为0f
        radius = ta.getFloat(R.styleable.RoundView2_radius, 0f)
        radius_left_top = ta.getFloat(R.styleable.RoundView2_radius_left_top, 0f)
        Logger.log(TAG, "三个参数的 color=$colorFill radius=$radius")

    }
}
