package com.pelralia.lexy.common

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View

/**
 * 阴影背景：圆角矩形，四周带阴影
 *
 * @param bgColor 背景色
 * @param shapeRadius 圆角半径 (px)
 * @param shadowColor 阴影颜色
 * @param shadowRadius 阴影大小 (px)
 * @param offsetX 阴影横向偏移 (px)
 * @param offsetY 阴影纵向偏移 (px)
 */
class ShadowDrawable(
    private val bgColor: Int,
    private val shapeRadius: Int,
    private val shadowColor: Int,
    private val shadowRadius: Int,
    private val offsetX: Int,
    private val offsetY: Int
) : Drawable() {

    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = bgColor
        setShadowLayer(shadowRadius.toFloat(), offsetX.toFloat(), offsetY.toFloat(), shadowColor)
    }
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = bgColor }
    private val rect = RectF()

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        // The shape is inset by the shadow size (and offset) so the shadow fits inside the bounds.
        rect.set(
            (left + shadowRadius - offsetX).toFloat(), (top + shadowRadius - offsetY).toFloat(),
            (right - shadowRadius - offsetX).toFloat(), (bottom - shadowRadius - offsetY).toFloat()
        )
    }

    override fun draw(canvas: Canvas) {
        val radius = shapeRadius.toFloat()
        canvas.drawRoundRect(rect, radius, radius, shadowPaint)
        canvas.drawRoundRect(rect, radius, radius, bgPaint)
    }

    override fun setAlpha(alpha: Int) {
        shadowPaint.alpha = alpha
        bgPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        shadowPaint.colorFilter = colorFilter
        bgPaint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        /** Sets a shadow background on the view (drawn in software, which shadow layers need). */
        @JvmStatic
        fun setShadowDrawable(view: View, bgColor: Int, shapeRadius: Int, shadowColor: Int,
                              shadowRadius: Int, offsetX: Int, offsetY: Int) {
            val drawable = ShadowDrawable(bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY)
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            view.background = drawable
        }
    }
}
