package com.pelralia.lexy.common.tablayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.pelralia.lexy.R
import com.pelralia.lexy.common.tablayout.listener.CustomTabEntity
import com.pelralia.lexy.common.tablayout.listener.OnTabSelectListener

/**
 * A row of equal tabs, each an icon over a title. The current tab shows its selected icon and
 * colour; a click selects a tab and calls the [OnTabSelectListener].
 */
class CommonTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tabEntities = ArrayList<CustomTabEntity>()
    private var listener: OnTabSelectListener? = null

    /** The selected tab; setting it updates the tabs without calling the listener. */
    var currentTab: Int = 0
        set(value) {
            field = value
            updateTabSelection()
        }

    init {
        orientation = HORIZONTAL
    }

    fun setTabData(tabs: ArrayList<CustomTabEntity>) {
        tabEntities.clear()
        tabEntities.addAll(tabs)
        removeAllViews()
        tabEntities.forEachIndexed { index, entity ->
            val tab = LinearLayout(context)
            tab.orientation = VERTICAL
            tab.gravity = Gravity.CENTER
            val icon = ImageView(context)
            val title = TextView(context)
            title.text = entity.getTabTitle()
            title.gravity = Gravity.CENTER
            tab.addView(icon)
            tab.addView(title)
            tab.setOnClickListener {
                if (currentTab == index) {
                    listener?.onTabReselect(index)
                } else {
                    currentTab = index
                    listener?.onTabSelect(index)
                }
            }
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        if (currentTab >= tabEntities.size) {
            currentTab = 0
        } else {
            updateTabSelection()
        }
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        this.listener = listener
    }

    private fun updateTabSelection() {
        for (index in 0 until childCount) {
            val tab = getChildAt(index) as LinearLayout
            val icon = tab.getChildAt(0) as ImageView
            val title = tab.getChildAt(1) as TextView
            val entity = tabEntities[index]
            val selected = index == currentTab
            title.setTextColor(resources.getColor(if (selected) R.color.tab_text_selected else R.color.tab_text_unselected))
            when {
                entity.isUrl() -> {
                    val url = if (selected) entity.getSelectUrl() else entity.getUnSelectUrl()
                    Glide.with(this).load(url).into(icon)
                }
                entity.isUri() -> icon.setImageURI(if (selected) entity.getTabSelectImageUrl() else entity.getTabUnSelectImageUrl())
                else -> {
                    val res = if (selected) entity.getTabSelectedIcon() else entity.getTabUnselectedIcon()
                    if (res != 0) icon.setImageResource(res)
                }
            }
            icon.visibility = if (entity.isUrl() || entity.isUri() || entity.getTabSelectedIcon() != 0) View.VISIBLE else View.GONE
        }
    }

    /** Whether a click on a tab selects it (off, e.g., while a list is in edit mode). */
    fun setClick(clickable: Boolean) {
        for (index in 0 until childCount) {
            getChildAt(index).isEnabled = clickable
        }
    }

    /**
     * Follows a pager scroll: the selection moves to the next tab once the page is more than half
     * way over.
     */
    fun setCurrentOffset(position: Int, offset: Float) {
        val target = if (offset > 0.5f) position + 1 else position
        if (target in 0 until tabEntities.size && target != currentTab) {
            currentTab = target
        }
    }
}
