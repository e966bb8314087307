/*
 * Draws a fill-coloured mask over the whole view with a circular hole in the middle, plus an
 * optional text banner and a one-shot mouth outline. The constructor reads the colour and radius
 * from the RoundView styleable and builds the paints. onMeasure clamps the radius to the view, and
 * onDraw paints the banner, then the mask, then the mouth path. The mask is a single path made of
 * a circle and the view's rectangle traced in opposite directions. It is built with addArc on API
 * 21+ and with four cubic curves below that.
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
import android.view.View

import androidx.annotation.RequiresApi

import app.util.Logger

import com.garvorix.max_library.R

class RoundView : View {

     /**
      * Drawn in red by the next onDraw and then cleared, so it shows for one draw pass only. Set
      * it and then invalidate to display it.
      */
     var mouthPath:Path?=null

    var colorFill: Int

    /**
     * Circle radius in pixels, taken from the radius attribute and adjusted in onMeasure.
     */
    var radius: Float

    val paint = Paint()

    private val fillPaint = Paint()

    private val textPaint = Paint()

    val TAG = "RoundView"

    /**
     * Identical values are ignored. postInvalidate lets this be set from any thread.
     */
    var msg: String = ""
        set(value) {
            if (field == value) {
                return
            }
            field = value
            postInvalidate()
        }

    var mWidth: Int = 0

    var mHeight: Int = 0


    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?) : this(context, null)

    //在初始化的时候获取自定义属性
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // The !! throws when context is null, because ta is then null. Both colorFill and radius
        // must be assigned before initPaints reads colorFill.
        val ta = context?.obtainStyledAttributes(attrs, R.styleable.RoundView)
        //color属性默认白色
        colorFill = ta?.getColor(R.styleable.RoundView_colorFill, Color.WHITE)!!
        //radius属性默认为0f
        radius = ta.getFloat(R.styleable.RoundView_radius, 0f)
        Logger.log(TAG, "三个参数的 color=$colorFill radius=$radius")

        initPaints()
    }


    fun initPaints() {
        fillPaint.color = colorFill
        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL


        paint.color = Color.parseColor("#CC575757")
        paint.style = Paint.Style.FILL


        textPaint.color = Color.parseColor("#FEFEFE")
        textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, resources.displayMetrics)
        textPaint.textAlign = Paint.Align.CENTER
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
        // dot holds four points on the circle as x,y pairs, in the order right, bottom, left, top,
        // around the centre (width/2, height/2).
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
        // Each segment's control points lie on the tangents at its end points, controlOffset away.
        // With radius 100 the offset is about 55.2px, so the right-to-bottom segment uses controls
        // (cx+100, cy+55.2) and (cx+55.2, cy+100).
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
        // Goes clockwise on screen, where y grows downward: right, bottom, left, top, then back to
        // right.
        path.moveTo(dot[0], dot[1]) // 右
        // 圆上顺时针画四段弧
        path.cubicTo(controlDot[0], controlDot[1], controlDot[2], controlDot[3], dot[2], dot[3]) // 下
        path.cubicTo(controlDot[4], controlDot[5], controlDot[6], controlDot[7], dot[4], dot[5]) // 左
        path.cubicTo(controlDot[8], controlDot[9], controlDot[10], controlDot[11], dot[6], dot[7]) // 上
        path.cubicTo(controlDot[12], controlDot[13], controlDot[14], controlDot[15], dot[0], dot[1]) // 右


        //线条连绘制矩形到顶点
        path.lineTo(this.width.toFloat(), 0f)//上角
        // The rectangle is traced counter-clockwise, opposite to the circle. Under Path's default
        // non-zero winding fill the disc cancels out and stays unpainted, while everything around
        // it is filled.
        path.lineTo(0f, 0f)//左上角
        path.lineTo(0f, this.height.toFloat())//左下角
        path.lineTo(this.width.toFloat(), this.height.toFloat())//右下角
        path.lineTo(this.width.toFloat(), 0f)//右上角
        path.close()
        canvas.drawPath(path, fillPaint)
    }

    /**
     * 5.0以上利用Path的api进行绘制抠图
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun drawWithArc(canvas: Canvas) {
        Logger.log(TAG, "使用5.0的API绘制")
        val path = Path()
        path.moveTo(this.width.toFloat() / 2 + radius, 0f + this.height / 2f)//移动到右点
        // addArc sweeps clockwise around the centre. The lines that follow continue from its end
        // at the circle's right point, giving the same winding layout as drawWithBezier.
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
        canvas.drawPath(path, fillPaint)
    }


    /**
     * 绘制圆形效果
     */
    fun drawRound(canvas: Canvas) {
        // This addArc overload needs API 21, so older devices take the cubic-curve path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawWithArc(canvas)
        } else {
            drawWithBezier(canvas)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if(msg.isNotBlank())
        {
            // Uses the same 38dp strip and 26dp text baseline as the camera view's banner.
            canvas?.drawRect(0f,0f,width.toFloat(),TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38f, resources.displayMetrics),paint)
            canvas?.drawText(
                msg,
                this.width.toFloat() / 2,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26f, resources.displayMetrics),
                textPaint
            )
        }

        drawRound(canvas!!)

        if (null != mouthPath) {
            // A new stroke paint is built on every draw. The path is nulled afterwards, so the
            // next draw leaves it out.
            val mouthPaint = Paint()
            mouthPaint.style = Paint.Style.STROKE
            mouthPaint.color = Color.RED
            canvas.drawPath(mouthPath!!,mouthPaint)
            mouthPath = null
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The spec sizes offered by the parent are used, not the final width and height.
        mWidth = MeasureSpec.getSize(widthMeasureSpec)
        mHeight = MeasureSpec.getSize(heightMeasureSpec)
        val shorterSide = Math.min(mWidth, mHeight)
        // A missing or oversized radius becomes half the shorter side: a 300x200 view with radius
        // 0 or 150 gets 100, while 50 is kept. The field is overwritten, so a later, larger
        // measure keeps that value unless it is out of range again.
        if (radius <= 0 || radius >= shorterSide / 2f) {
            radius = (shorterSide / 2f)
        }
    }

}
