package com.pelralia.lexy.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar

/**
 * Slider captcha view for BlockPuzzleDialog: the background picture with the loose piece on top,
 * and a seek bar that moves the piece. Letting go reports the piece's x in the picture's own
 * pixels.
 */
class DragImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface DragListenner {
        fun onDrag(slideX: Double)
    }

    private val frame = FrameLayout(context)
    private val cover = ImageView(context)
    private val block = ImageView(context)
    private val seekBar = SeekBar(context)
    private var listener: DragListenner? = null
    private var coverWidth = 1
    private var blockWidth = 0

    init {
        orientation = VERTICAL
        cover.adjustViewBounds = true
        cover.scaleType = ImageView.ScaleType.FIT_XY
        frame.addView(cover, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        block.scaleType = ImageView.ScaleType.FIT_XY
        frame.addView(block, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        addView(frame, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        seekBar.max = 1000
        addView(seekBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                val scale = if (cover.width > 0) cover.width.toFloat() / coverWidth else 1f
                block.translationX = pieceX(progress).toFloat() * scale
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {}

            override fun onStopTrackingTouch(bar: SeekBar?) {
                listener?.onDrag(pieceX(seekBar.progress))
            }
        })
    }

    /** The piece's left edge in picture pixels for a seek bar position. */
    private fun pieceX(progress: Int) = (coverWidth - blockWidth) * progress / 1000.0

    fun setUp(cover: Bitmap, block: Bitmap) {
        this.cover.setImageBitmap(cover)
        this.block.setImageBitmap(block)
        coverWidth = cover.width
        blockWidth = if (block === cover) 0 else block.width
        reset()
        // The piece is as tall as the picture; its width follows the picture's on-screen scale.
        post {
            val width = if (this.cover.width > 0) blockWidth * this.cover.width / coverWidth else blockWidth
            this.block.layoutParams = FrameLayout.LayoutParams(width, LayoutParams.MATCH_PARENT)
        }
    }

    /** false locks the slider (no puzzle loaded). */
    fun setSBUnMove(movable: Boolean) {
        seekBar.isEnabled = movable
    }

    fun setDragListenner(listener: DragListenner) {
        this.listener = listener
    }

    fun ok() {
        seekBar.isEnabled = false
        setBackgroundColor(Color.parseColor("#DFF5E1"))
    }

    fun fail() {
        setBackgroundColor(Color.parseColor("#FBE3E3"))
        seekBar.progress = 0
    }

    fun reset() {
        setBackgroundColor(Color.TRANSPARENT)
        seekBar.progress = 0
        block.translationX = 0f
    }
}
