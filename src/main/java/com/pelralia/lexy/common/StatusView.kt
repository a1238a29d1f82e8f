/*
 * Draws an animated status badge: a full circle outline, an icon and label picked from a type
 * number, and, unless the type is -1, a 270-degree arc with a dot that spins. The constructor
 * reads the size, colour and duration attributes before initPaint, so every paint takes the values
 * present at construction. setCookType chooses the icon and text, and startAnim drives mSweepAngle
 * from 0 to 360 on every cycle until stopAnim. onDraw sizes everything from the width that
 * onSizeChanged stores, so a layout pass must come before the drawing is meaningful.
 */
package com.pelralia.lexy.common

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.pelralia.lexy.R

/**
 * 自定义烹饪状态控件
 */
class StatusView @JvmOverloads constructor(val mContext: Context, attrs : AttributeSet? = null, defStyleAttr : Int = 0) : View(mContext, attrs, defStyleAttr) {

    private lateinit var mLinePaint : Paint
    private lateinit var mRingPaint : Paint
    private lateinit var mTextPaint : Paint
    private lateinit var mPointPaint : Paint
    /**
     * Null for type 5, so onDraw skips the icon.
     */
    private var mTypeBitmap : Bitmap? = null
    private var mWidth : Int = 0
    private var mHeight : Int = 0
    /**
     * Rotation in degrees applied to the canvas before the arc and dot are drawn, kept in 0..360
     * by startAnim.
     */
    private var mSweepAngle = 0f
    private var mMainColor = Color.BLACK
    private lateinit var mAnimator : ValueAnimator
    private var mDuration = 800
    private var mTypeText = ""
    /**
     * -1 hides the spinning arc and dot; other values only select the icon and text.
     */
    private var mType = 0

    //自定义属性
    private var mLineWidth = 0f
    private var mRingLineWidth = 0f
    private var mTextSize = 0f
    private var mPicSize = 0f
    private var mPointSize = 0f

    init {
        // Attributes are read only when present; a view built from code keeps the defaults above.
        if (attrs != null) {
            // Values are read by their index in the R.styleable.StatusView array, so the numbers
            // must follow that array's order.
            val typeArray = context.obtainStyledAttributes(attrs, R.styleable.StatusView)
            mLineWidth = typeArray.getDimension(0, 0f)
            mRingLineWidth = typeArray.getDimension(5, 0f)
            mMainColor = typeArray.getColor(1,0)
            mTextSize = typeArray.getDimension(6, 0f)
            mPicSize = typeArray.getDimension(2, 0f)
            mPointSize = typeArray.getDimension(3,0f)
            // 800 ms per rotation is used when the attribute is missing.
            mDuration = typeArray.getInteger(4,800)
            typeArray.recycle()
        }
        initPaint()
    }

    //类型编号: 1烹饪 2自定义 3揉面 4快捷 5无图标 6下载 7升级 9清洗, 其余为离线
    private fun getStateBitmap(type : Int) : Bitmap? {
        var bitmap : Bitmap? = null
        // Any number not listed, including 0, 8 and -1, falls through to the offline icon.
        when (type) {
            4 -> bitmap = BitmapFactory.decodeResource(mContext.resources,R.drawable.menudetails_icon_fastfood)
            1 -> bitmap = BitmapFactory.decodeResource(mContext.resources,R.drawable.loading_icon_cooking)
            2 -> bitmap = BitmapFactory.decodeResource(mContext.resources,R.drawable.loading_icon_custom)
            7 -> bitmap = BitmapFactory.decodeResource(mContext.resources,R.drawable.loading_icon_upgrade)
            9 -> bitmap = BitmapFactory.decodeResource(mContext.resources,R.drawable.loading_icon_rinse)
            6 -> bitmap = BitmapFactory.decodeResource(mContext.resources,R.drawable.loading_icon_downloadrecipes)
            5 -> bitmap = null
            3 -> bitmap = BitmapFactory.decodeResource(mContext.resources,R.drawable.loading_icon_kneaddough)
            else -> bitmap = BitmapFactory.decodeResource(mContext.resources,R.drawable.loading_icon_offline)
        }
        return bitmap
    }

    private fun getStateString(type : Int) : String {
        var string = ""
        // Mirrors getStateBitmap case for case, so type 5 yields an empty label and no text is
        // drawn.
        when (type) {
            4 -> string = mContext.getString(R.string.shortcut_type)
            1 -> string = mContext.getString(R.string.cooking_type)
            2 -> string = mContext.getString(R.string.custom_type)
            7 -> string = mContext.getString(R.string.update_type)
            9 -> string = mContext.getString(R.string.washing_type)
            6 -> string = mContext.getString(R.string.download_type)
            5 -> string = ""
            3 -> string = mContext.getString(R.string.kneading_type)
            else -> string = mContext.getString(R.string.offline_type)
        }
        return string
    }

    private fun initPaint() {
        //绘制大圆
        mLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mLinePaint?.color = mMainColor
        mLinePaint?.strokeWidth = mLineWidth
        mLinePaint?.style = Paint.Style.STROKE
        //绘制大圆弧
        mRingPaint = Paint(mLinePaint)
        mRingPaint?.strokeWidth = mRingLineWidth//设置圆环的宽度
        mRingPaint?.strokeCap = Paint.Cap.ROUND//圆形线帽
        //绘制小圆点
        mPointPaint = Paint(mLinePaint)
        mPointPaint?.strokeWidth = mPointSize
        // FILL turns the 360-degree arc drawn with this paint into a solid dot.
        mPointPaint?.style = Paint.Style.FILL
        // Only the 0..1 range is set here; duration, repeat and listener are added in startAnim.
        mAnimator = ValueAnimator.ofFloat(0f,1f)
        mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mTextPaint?.textAlign = Paint.Align.CENTER
        mTextPaint?.color = mMainColor
        mTextPaint?.textSize = mTextSize
    }
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The bounds use only the width, so the ring stays square whatever the height; for width
        // 200, ring width 8 and point size 20 the box is (4, 4, 190, 190).
        val rectF = RectF(mRingLineWidth /2,mRingLineWidth /2,mWidth!!-mPointSize/2, mWidth!! -mPointSize /2)
        canvas?.run {
            val centerX = mWidth / 2f
            // The icon sits 16 px above the middle and the text baseline sits point size plus 30
            // below it; for width 200 and point size 20 the icon centre is (100, 84) and the text
            // baseline is 150.
            val centerY = mWidth / 2f - 16
            mTypeBitmap?.let {
                //绘制图片
                val pictureRectF = RectF(centerX - mPicSize/2, centerY - mPicSize/2, centerX + mPicSize/2, centerY + mPicSize/2)
                canvas.drawBitmap(it,null,pictureRectF, mLinePaint)
            }
            if (mTypeText.isNotEmpty()) {
                //绘制文字
                val textY = mWidth / 2f + mPointSize + 30
                canvas.drawText(mTypeText,centerX,textY, mTextPaint)
            }
            //绘制圆
            canvas.drawArc(rectF,0f,360f,false, mLinePaint!!)
            save()
            //类型为-1时不绘制转动的圆弧
            if (mType != -1) {
                run {
                    // Pivot is (width - point size / 4) / 2 on both axes, for example 97.5 for
                    // width 200 and point size 20.
                    rotate(mSweepAngle, (mWidth!! - mPointSize / 4) / 2, (mWidth!! - mPointSize / 4) / 2)//旋转画布
                    // Angles run clockwise from 3 o'clock, so 90 to 360 leaves the lower-right
                    // quarter open, and the arc ends at 3 o'clock before rotation.
                    canvas.drawArc(rectF, 90f, 270f, false, mRingPaint!!)//画圆弧，不画半径
                    //绘制大圆点
                    val pointCenterX = (canvas.width - mPointSize.toFloat() / 2) //圆点x坐标
                    val pointCenterY = mHeight / 2f + mPointSize / 2//圆点y坐标
                    val pointRectF = RectF(pointCenterX - mPointSize / 2, pointCenterY - mPointSize / 2, pointCenterX + mPointSize / 2, pointCenterY + mPointSize / 2)//代表一个矩形
                    canvas.drawArc(pointRectF, 0f, 360f, false, mPointPaint!!)//画圆弧，不画半径
                    restore()
                }
            }
        }
    }
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.mWidth = w
        // mHeight is used only for the dot's vertical position.
        this.mHeight = h
    }

    /**
     * 设置烹饪类型
     */
    fun setCookType(type : Int) {
        this.mType = type
        // Each call decodes a fresh bitmap from resources.
        this.mTypeBitmap = getStateBitmap(type)
        this.mTypeText = getStateString(type)
        this.invalidate()
    }

    /**
     * 开始动画
     */
    fun startAnim() {
        this.mAnimator?.duration = mDuration.toLong()
        // -1 is ValueAnimator.INFINITE, so the animation repeats until stopAnim.
        this.mAnimator?.repeatCount = -1
        this.mAnimator?.interpolator = LinearInterpolator()
        this.mAnimator?.addUpdateListener {
            val currentPlayTime = it.animatedValue as Float
            // The animated fraction maps to degrees, for example 0.25 gives 90.
            mSweepAngle = 360 * currentPlayTime
            this.invalidate()
        }
        this.mAnimator?.start()
    }

    /**
     * 取消动画
     */
    fun stopAnim() {
        // end() jumps to the final value 1, so the last update sets 360, which draws the same as
        // 0.
        this.mAnimator?.end()
    }

}
