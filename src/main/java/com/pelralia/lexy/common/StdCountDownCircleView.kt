/*
 * Draws a countdown ring with a filled inner disc, a plain track, a gradient progress arc that
 * starts at 12 o'clock, and a dot at the arc's tip. setMaxValue must be given a positive value
 * before setCurrentValue, which turns the remaining value into a sweep that grows as the value
 * falls. Paints are built only in onSizeChanged, because the gradient spans the view width, so a
 * size change must happen before any draw.
 */
package com.pelralia.lexy.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.pelralia.lexy.R

import kotlin.math.cos
import kotlin.math.sin

/**
 * 标准食谱,菜单详情的烹饪进度
 */
class StdCountDownCircleView @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null, defStyleAttr : Int = 0) : View(context, attrs, defStyleAttr) {

    //背景圈的画笔和进度绘制的画笔
    private lateinit var mBackgroundPaint: Paint
    private lateinit var mRingPaint: Paint
    private lateinit var mCirclePaint: Paint
    private lateinit var mBgPaint: Paint
    //自定义属性
    private var mRingWidth = 0f
    private var mPointRadius = 0f
    /**
     * Set from the current value but not read by onDraw.
     */
    private var mStarAngle = 0f
    private var mRingBackGround = Color.BLACK
    private var mStartColor = Color.GREEN
    private var mEndColor = Color.GREEN
    private var mBgColor = Color.WHITE

    init {//属性的获取
        initData(context, attrs)
    }

    //扫过角度
    private var mSweepAngle = 0f
    private var mCurrentValue = 0
    private var mMaxValue = 0
    private var mWidth: Int = 0
    private var mHeight: Int = 0

    private fun initData(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val typeArray = context.obtainStyledAttributes(attrs, R.styleable.StdCountDownCircleView)
            // The 20 px defaults apply only when attributes exist but lack these entries; without
            // attributes the zero and green field values stay.
            mRingWidth = typeArray.getDimension(2, 20f)//画笔宽度
            mPointRadius = typeArray.getDimension(0,20f)//圆点半径
            mRingBackGround = typeArray.getColor(1,Color.BLACK)
            mStartColor = typeArray.getColor(5,Color.RED)
            mEndColor = typeArray.getColor(3,Color.BLUE)
            mBgColor = typeArray.getColor(4,Color.WHITE)
            typeArray.recycle()
        }
    }

    private fun initPaint() {
        //绘制底部的圆圈
        mBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mBackgroundPaint?.strokeWidth = mRingWidth
        mBackgroundPaint?.color = mRingBackGround
        mBackgroundPaint?.style = Paint.Style.STROKE
        //绘制进度圆环
        mRingPaint = Paint(mBackgroundPaint)
        // The gradient runs diagonally from (0, 0) to (width, width) and is clamped to the end
        // colours beyond that line.
        val linearGradient = LinearGradient(0f, 0f, mWidth.toFloat(), mWidth.toFloat(), mStartColor, mEndColor, Shader.TileMode.CLAMP)
        mRingPaint?.shader = linearGradient//设置渐变色
        mRingPaint?.strokeCap = Paint.Cap.ROUND
        //绘制圆环内部
        mBgPaint = Paint(mBackgroundPaint)
        mBgPaint?.style = Paint.Style.FILL
        mBgPaint?.color = mBgColor
        //绘制移动的圆点
        mCirclePaint = Paint(mRingPaint)
        mCirclePaint?.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Insetting by the dot radius keeps a dot drawn on the edge inside the view.
        val rectF = RectF(mPointRadius, mPointRadius, (mWidth - mPointRadius), (mHeight - mPointRadius))

        canvas?.run {
                //圆环内部背景
                drawArc(rectF, 0f, 360f, false, mBgPaint!!)
                //原环
                drawArc(rectF, 0f, 360f, false, mBackgroundPaint!!)
                //进度
                drawArc(rectF, -90f, mSweepAngle, false, mRingPaint!!)
                //移动的圆
                val smallRadius = (Math.min(mHeight, mWidth) - mPointRadius) / 2 - (3 * mRingWidth / 2)
                // At 0 or 360 the dot is drawn with radius 0, so nothing shows, and a full
                // gradient ring is painted over the track instead.
                if (mSweepAngle == 0f || mSweepAngle == 360f){
                    //绘制弧度
                    //移动的圆
                    canvas.drawCircle(mWidth / 2 + smallRadius * cos(Math.toRadians(mSweepAngle - 90.toDouble()))
                        .toFloat(),
                        mHeight / 2 + smallRadius * sin(Math.toRadians(mSweepAngle - 90.toDouble()))
                                .toFloat(),
                        0f, mCirclePaint!!)
                    drawArc(rectF, 0f,360f, false, mRingPaint!!)
                } else {
                    //移动的圆
                    canvas.drawCircle(
                        mWidth / 2 + smallRadius * cos(Math.toRadians(mSweepAngle - 90.toDouble())).toFloat(),
                        mHeight / 2 + smallRadius * sin(Math.toRadians(mSweepAngle - 90.toDouble())).toFloat(),
                        mPointRadius, mCirclePaint!!
                    )
                }
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.mWidth = w
        this.mHeight = h
        initPaint()
    }

    fun setCurrentValue(currentValue: Int) {
        this.mCurrentValue = currentValue
        // The sweep is the consumed share of the maximum: for max 600 and current 150 it is (1 -
        // 0.25) * 360 = 270, and current equal to max gives 0.
        mSweepAngle = (1 - currentValue / mMaxValue.toFloat()) * 360
        //圆点位置所在的角度
        mStarAngle = currentValue / mMaxValue.toFloat() * 360 - 90
        this.invalidate()
    }

    fun setMaxValue(maxValue: Int) {
        this.mMaxValue = maxValue
    }

}
