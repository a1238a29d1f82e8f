/*
 * Draws a gauge of evenly spaced tick marks fanned over a half circle, then redraws the first
 * ticks in a second colour to mark progress. The constructor reads the colours, tick length and
 * inset from attributes, onSizeChanged supplies the rotation centre, and setLineSize and
 * setSelectSize change the counts and redraw.
 */
package com.pelralia.lexy.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.pelralia.lexy.R
import app.util.UiUtils
import kotlin.properties.Delegates

class GradeProgressView : View {

    private var mPaint: Paint by Delegates.notNull()
    private var mSelectPaint: Paint by Delegates.notNull()

    private var mWidth = 0
    private var mHeight = 0
    private var mLineSize = 0
    private var mSelectSize = 0
    private var mPadding = 0f //刻度线起始点左padding
    private var mLineColor = 0 //刻度线画笔的颜色
    private var mSelectColor = 0 //覆盖刻度线画笔的颜色
    private var mLineLength = 0f //刻度线的长度
    private var mLineWidth = 0 //刻度线宽度


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Indexes follow the styleable order: 0 is the tick colour, 1 the selected colour, 2 the
        // tick length and 3 the inset; the dimension defaults are raw pixels.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.GradeProgressView)
        mPadding = ta.getDimension(3, 2f)
        mLineColor = ta.getColor(0, Color.BLACK)
        mSelectColor = ta.getColor(1, Color.BLACK)
        mLineLength = ta.getDimension(2, 10f)
        mLineWidth = UiUtils.dp2px(context, 1)
        ta.recycle()

        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.strokeWidth = mLineWidth.toFloat()
        mPaint.color = mLineColor

        mSelectPaint = Paint(mPaint)
        mSelectPaint.color = mSelectColor
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            if (mLineSize > 1) {
                it.save()
                // Spreads the ticks over 180 degrees with both ends included, so 5 ticks sit 45
                // degrees apart. The count check above keeps the divisor from being zero.
                val deltaGrade = 180f / (mLineSize - 1)
                for (i in 0 until mLineSize) {
                    // Each tick is a horizontal segment at mid height, mPadding in from the left
                    // edge; turning the canvas clockwise about the centre moves it over the top
                    // toward the right.
                    it.drawLine(mPadding, mHeight / 2f, mPadding + mLineLength, mHeight / 2f, mPaint)
                    it.rotate(deltaGrade, mWidth / 2f, mHeight / 2f) //每次旋转一个刻度
                }
                it.save()
                // The first loop turned mLineSize times delta, so adding 180 minus delta makes 360
                // and lands back on the first tick: for 5 ticks, 225 plus 135.
                it.rotate(180f - deltaGrade, mWidth / 2f, mHeight / 2f) //旋转至0刻度开始画选择线
                for (i in 0 until mLineSize) {
                    if (i < mSelectSize) {
                        it.drawLine(mPadding, mHeight / 2f, mPadding + mLineLength, mHeight / 2f, mSelectPaint)
                        it.rotate(deltaGrade, mWidth / 2f, mHeight / 2f) //每次旋转一个刻度
                    }
                }
                it.save()
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        mWidth = w
        mHeight = h
    }

    fun setLineSize(lineSize: Int) {
        this.mLineSize = lineSize
        invalidate()
    }

    fun setSelectSize(selectSize: Int) {
        this.mSelectSize = selectSize
        invalidate()
    }
}
