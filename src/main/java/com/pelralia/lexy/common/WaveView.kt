/*
 * Draws filled circles centred in the view that grow outward and fade while a repeating animator
 * runs. wave() first stops any running loop so two animators never drive the same progress, then
 * starts a 2-second linear 0-to-1 loop whose updates store progress and redraw. stopWave() cancels
 * the loop, and onDraw draws nothing while no animator exists; detaching from the window also
 * stops it.
 */
package com.pelralia.lexy.common

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.pelralia.lexy.R

/**
 * 搜索中的水波纹动画：wave() 开始，stopWave() 停止
 */
class WaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = context.resources.getColor(R.color.btn_bg)
    }
    private var progress = 0f
    private var animator: ValueAnimator? = null
    private val waveCount = 3

    fun wave() {
        stopWave()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 2000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stopWave() {
        animator?.cancel()
        animator = null
        progress = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (animator == null) return
        val cx = width / 2f
        val cy = height / 2f
        val maxRadius = Math.min(cx, cy)
        // Three rings a third of a period apart grow outward and fade as they grow.
        for (i in 0 until waveCount) {
            // Ring i is shifted by i/3 of a period and wrapped into 0..1. At progress 0.8 the
            // rings get p = 0.8, 0.133 and 0.467, so radii of 80%, 13% and 47% of maxRadius with
            // alpha 32, 138 and 85.
            val p = (progress + i.toFloat() / waveCount) % 1f
            paint.alpha = ((1f - p) * 160).toInt()
            canvas.drawCircle(cx, cy, maxRadius * p, paint)
        }
    }

    override fun onDetachedFromWindow() {
        stopWave()
        super.onDetachedFromWindow()
    }
}
