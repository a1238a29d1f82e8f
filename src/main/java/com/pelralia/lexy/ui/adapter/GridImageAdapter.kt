/*
 * Shows the picked photos as a grid, backed by the public list of LocalMedia. getItemCount adds
 * one trailing add cell while fewer than selectMax photos are picked, and isAddCell recognises it
 * by its position. onBindViewHolder either binds that add cell, whose tap goes to the
 * constructor's listener, or binds a photo cell. A photo cell's cross removes the photo from list
 * itself, and a tap on the cell passes its position to the item click listener.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.entity.LocalMedia
import com.pelralia.lexy.R
import com.pelralia.lexy.utils.GlideEngine

/**
 * Grid of the photos picked for feedback: one cell per photo (tap to preview, cross to remove)
 * and, while fewer than [selectMax] are picked, a last "add" cell that calls the add listener.
 */
class GridImageAdapter(context: Context, private val mOnAddPicClickListener: OnAddPicClickListener) :
    RecyclerView.Adapter<GridImageAdapter.ViewHolder>() {

    interface OnAddPicClickListener {
        fun onAddPicClick()
    }

    private val mInflater = LayoutInflater.from(context)

    /**
     * Callers may replace or change this list, and must then notify the adapter themselves.
     */
    var list: MutableList<LocalMedia> = ArrayList()

    /**
     * With 9, eight photos show nine cells with the last one being the add cell, and nine photos
     * show nine cells with no add cell.
     */
    var selectMax = 9

    private var mItemClickListener: ((Int, View) -> Unit)? = null

    fun setOnItemClickListener(listener: (Int, View) -> Unit) {
        mItemClickListener = listener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both views must exist in gv_filter_image, otherwise the !! throws when a holder is
         * created.
         */
        val imageIv: ImageView = view.findViewById(R.id.fiv)!!
        val deleteIv: ImageView = view.findViewById(R.id.iv_del)!!
    }

    /**
     * Index list.size exists only while the count includes the extra cell, so this is the add
     * cell.
     */
    private fun isAddCell(position: Int) = position == list.size

    /**
     * For example, 3 photos with a maximum of 9 give 4 cells.
     */
    override fun getItemCount(): Int = if (list.size < selectMax) list.size + 1 else list.size

    override fun getItemViewType(position: Int): Int = if (isAddCell(position)) TYPE_ADD else TYPE_PICTURE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(mInflater.inflate(R.layout.gv_filter_image, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.imageIv.setImageResource(R.drawable.icon_add)
            holder.imageIv.setOnClickListener { mOnAddPicClickListener.onAddPicClick() }
            // INVISIBLE hides the cross but keeps its space in the cell's layout.
            holder.deleteIv.visibility = View.INVISIBLE
            return
        }
        val media = list[position]
        holder.deleteIv.visibility = View.VISIBLE
        holder.deleteIv.setOnClickListener {
            // The position is read when the click happens, because earlier removals shift rows and
            // the position bound at binding time may be stale.
            val index = holder.adapterPosition
            if (index != RecyclerView.NO_POSITION && index < list.size) {
                list.removeAt(index)
                notifyItemRemoved(index)
                // Rows from index to the end are rebound, so their positions stay right. The + 1
                // also covers the add cell, which can reappear once the list drops below the
                // maximum.
                notifyItemRangeChanged(index, list.size + 1)
            }
        }
        // The compressed file is preferred, then the cropped one, then the original path.
        val path = when {
            media.isCompressed -> media.compressPath
            media.isCut -> media.cutPath
            else -> media.path
        }
        GlideEngine.createGlideEngine().loadGridImage(holder.itemView.context, path, holder.imageIv)
        // The position is read when the click happens. It can be NO_POSITION (-1) while the row is
        // being removed.
        holder.itemView.setOnClickListener { mItemClickListener?.invoke(holder.adapterPosition, it) }
    }

    companion object {
        const val TYPE_ADD = 1
        const val TYPE_PICTURE = 2
    }
}
