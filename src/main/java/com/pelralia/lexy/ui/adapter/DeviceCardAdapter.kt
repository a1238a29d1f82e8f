/*
 * Builds the swipeable device cards of a ViewPager from mDatas. Each page is inflated fresh in
 * instantiateItem, filled with the device image, name and a state label, added to the container
 * and returned as its own key, and destroyItem removes that same view. notifyDataSetChanged arms a
 * counter that makes getItemPosition answer POSITION_NONE for the next pages queried, so the pager
 * rebuilds its cards from the current list. Touches are passed to the optional callbacks as the
 * card's position.
 */
package com.pelralia.lexy.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.common.DeviceHelper
import app.common.checkImageName
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.DeviceBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import kotlin.properties.Delegates

class DeviceCardAdapter(
    var mDatas: List<DeviceBean.ListBean>,
    private val mContext: Context
) : PagerAdapter() {

    /**
     * Each callback gets the position held in the tag of the touched view; while a callback is
     * null the matching touch does nothing.
     */
    var itemClickListener: ((position: Int) -> Unit)? = null
    var itemLongClickListener: ((position: Int) -> Unit)? = null
    var onlineStateListener: ((position: Int) -> Unit)? = null

    /**
     * Reading this before it is assigned throws, so the init block below must set it before any
     * page is built.
     */
    private var mLayoutInflater: LayoutInflater by Delegates.notNull()
    // 通知刷新时要刷新的条数
    private var pendingRefreshCount = 0

    init {
        mLayoutInflater = LayoutInflater.from(mContext)
    }

    /**
     * The key returned by instantiateItem is the inflated view itself, so plain equality matches a
     * page to its view.
     */
    override fun isViewFromObject(view: View, any: Any) = view == any

    override fun getCount() = mDatas.size

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    // 通知数据改变时，更新所有数据
    override fun getItemPosition(any: Any): Int {
        // Example: with 3 cards, notifyDataSetChanged sets the counter to 3; the next three calls
        // each return POSITION_NONE and lower it to 0, and later calls get the default
        // POSITION_UNCHANGED, so those pages stay in place.
        return if (pendingRefreshCount > 0) {
            pendingRefreshCount--
            POSITION_NONE
        } else {
            super.getItemPosition(any)
        }
    }

    // 通知数据改变时，更新所有数据
    override fun notifyDataSetChanged() {
        // 有多少条数据要刷新
        pendingRefreshCount = count
        // The counter must be set before this call, because the superclass notification is what
        // makes the pager query getItemPosition.
        super.notifyDataSetChanged()
    }

    @SuppressLint("ResourceType", "StringFormatInvalid")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = mLayoutInflater.inflate(R.layout.item_card_device_layout, null)
        val imageView = view.findViewById<ImageView>(R.id.deviceIv)!!
        val nameTv = view.findViewById<TextView>(R.id.deviceNameTv)!!
        val stateTv = view.findViewById<TextView>(R.id.cookingStateTv)!!
        val layout = view.findViewById<LinearLayout>(R.id.layout)!!

        if (position <= mDatas.size && position >= 0) {
            // Both tags store this page's position; the click listeners below read them back to
            // know which card was touched.
            layout.tag = position
            stateTv.tag = position
            mDatas[position]?.apply {
                checkImageName(realDevice.imageName)
                DeviceHelper.loadMenuImage(mContext, imageView, realDevice.imageName ?: "", "", 5)
                nameTv.text = deviceName

                // Cards with a non-zero menuTagId take their label text from UserInfo.cookTypeMap
                // for the device's productId; when no map exists for that product, the label keeps
                // its inflated look.
                if (menuTagId != 0) {
                    val deviceProductId = realDevice.productId
                    val menuState = state
                    val isLineState = isOnline
                    val catMap = UserInfo.cookTypeMap[deviceProductId]
                    if (catMap != null) {
                        if (isLineState) {
                            if (deviceProductId == 72675503) {
                                stateTv.isEnabled = true
                                stateTv.text = mContext.getString(R.string.off_line)
                                stateTv.setTextColor(mContext.resources.getColor(R.color.white))
                            } else {
                                // Example: state 0 gives a disabled label in base_text_color;
                                // state 3 gives an enabled white label with the map's text for 3,
                                // or the on_line string when the map has no entry for 3.
                                stateTv.isEnabled = menuState != 0
                                stateTv.text = catMap[menuState] ?: mContext.getString(R.string.on_line)
                                if (menuState == 0) {
                                    stateTv.setTextColor(mContext.resources.getColor(R.color.base_text_color))
                                } else {
                                    stateTv.setTextColor(mContext.resources.getColor(R.color.white))
                                }
                            }
                        } else {
                            stateTv.setTextColor(mContext.resources.getColor(R.color.color_state))
                            stateTv.isEnabled = false
                            stateTv.setText(R.string.on_line)
                        }
                    }
                } else {
                    // Cards with menuTagId 0 map the numeric state through the fixed table below;
                    // state 5 is styled as idle, disabled and in base_text_color.
                    val menuState = state
                    when {
                        isOnline -> {
                            if (menuState == 5) {
                                stateTv.setTextColor(mContext.resources.getColor(R.color.base_text_color))
                            } else {
                                stateTv.setTextColor(mContext.resources.getColor(R.color.white))
                            }
                            stateTv.isEnabled = menuState != 5
                            stateTv.setText(
                                when (menuState) {
                                    1, 17 -> R.string.cooking_type
                                    2, 18 -> R.string.custom_type
                                    3 -> R.string.kneading_type
                                    4 -> R.string.type_short
                                    5 -> R.string.type_standby
                                    6 -> R.string.download_type
                                    7 -> R.string.update_type
                                    9 -> R.string.washing_type
                                    10 -> R.string.fire_watering
                                    11 -> R.string.steaming
                                    12 -> R.string.mincing
                                    13 -> R.string.dispatching
                                    14 -> R.string.blanching
                                    16 -> R.string.stewing1
                                    15 -> R.string.water_washing
                                    19 -> R.string.steak
                                    20 -> R.string.egg
                                    21 -> R.string.fried
                                    22 -> R.string.cake
                                    else -> {
                                        // This branch runs while the when is evaluated, after the
                                        // colour and enabled flag were set above, so it overrides
                                        // them: state 8 is first made white and enabled, then ends
                                        // disabled in base_text_color with the standby text.
                                        stateTv.setTextColor(mContext.resources.getColor(R.color.base_text_color))
                                        stateTv.isEnabled = false
                                        R.string.type_standby
                                    }
                                }
                            )
                        }
                        else -> {
                            // Offline cards get color_state and a disabled label whatever their
                            // state.
                            stateTv.setTextColor(mContext.resources.getColor(R.color.color_state))
                            stateTv.isEnabled = false
                            stateTv.setText(R.string.on_line)
                        }
                    }
                    // Only cards with menuTagId 0 get this listener, so taps on the state label of
                    // other cards never reach onlineStateListener.
                    stateTv.setOnClickListener {
                        onlineStateListener?.invoke(it.tag as Int)
                    }
                }
            }
            layout.setOnClickListener {
                val index = it.tag as Int
                itemClickListener?.invoke(index)
            }

            layout.setOnLongClickListener {
                val index = it.tag as Int
                itemLongClickListener?.invoke(index)
                // Returning false reports the long press as not consumed.
                false
            }
            // The view is attached here, inside the bounds check, before being returned as the
            // page key.
            container.addView(view)
        }
        return view
    }
}
