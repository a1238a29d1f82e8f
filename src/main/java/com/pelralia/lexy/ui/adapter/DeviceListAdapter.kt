/*
 * Binds devices to a SuperAdapter list, where each row shows the device image, name and a state
 * label whose text, colour and enabled flag follow the same rules as the ViewPager cards: a
 * per-product text map when menuTagId is non-zero, a fixed state table otherwise. A tap on the
 * state label is forwarded with the row's position to the listener given to setStateListener.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import app.common.DeviceHelper
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.DeviceBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class DeviceListAdapter(
    mContext: Context,
    data: MutableList<DeviceBean.ListBean>
) : SuperAdapter<DeviceBean.ListBean>(
    mContext,
    data,
    R.layout.item_device_list_adapter_layout
) {
    private val context = mContext

    /**
     * Stays null until setStateListener is called; taps before then are ignored.
     */
    private var stateListener: ((position: Int) -> Unit)? = null

    fun setStateListener(listener: (position: Int) -> Unit) {
        stateListener = listener
    }

    override fun onBind(
        holder: SuperViewHolder?,
        viewType: Int,
        layoutPosition: Int,
        item: DeviceBean.ListBean?
    ) {
        item ?: return
        holder ?: return
        val imageView = holder.findViewById<ImageView>(R.id.deviceIv)
        // A missing imageName is passed as an empty string, with no corner radius.
        DeviceHelper.loadMenuImage(context, imageView, item.realDevice.imageName ?: "", radius = 0)
        val textView = holder.findViewById<TextView>(R.id.cookingStateTv)
        // The listener captures layoutPosition at bind time; unlike the card adapter, every row
        // gets it, whatever its menuTagId.
        textView.setOnClickListener { stateListener?.invoke(layoutPosition) }
        holder.setText(R.id.deviceNameTv, item.deviceName)

        if (item.menuTagId != 0) {
            val deviceProductId = item.realDevice.productId
            val menuState = item.state
            val isLineState = item.isOnline
            // When no text map exists for the productId, none of the label's text, colour or
            // enabled flag is set here.
            val catMap = UserInfo.cookTypeMap[deviceProductId]
            if (catMap != null) {
                if (isLineState) {
                    if (deviceProductId == 72675503) {
                        textView.isEnabled = true
                        textView.text = context.getString(R.string.off_line)
                        textView.setTextColor(context.resources.getColor(R.color.white))
                    } else {
                        // Example: state 0 yields a disabled label in base_text_color; any other
                        // state is enabled, white, and takes the map's text, or the on_line string
                        // when the map has none.
                        textView.isEnabled = menuState != 0
                        textView.text = catMap[menuState] ?: context.getString(R.string.on_line)
                        if (menuState == 0) {
                            textView.setTextColor(context.resources.getColor(R.color.base_text_color))
                        } else {
                            textView.setTextColor(context.resources.getColor(R.color.white))
                        }
                    }
                } else {
                    textView.setTextColor(context.resources.getColor(R.color.color_state))
                    textView.isEnabled = false
                    textView.setText(R.string.on_line)
                }
            }
        } else {
            val menuState = item.state
            if (item.isOnline) {
                // State 5 is the idle case: base_text_color and disabled.
                if (menuState == 5) {
                    textView.setTextColor(context.resources.getColor(R.color.base_text_color))
                } else {
                    textView.setTextColor(context.resources.getColor(R.color.white))
                }
                textView.isEnabled = menuState != 5
                textView.setText(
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
                            // This branch runs while the when is evaluated, so it overrides the
                            // colour and enabled flag set just above; state 0 or 8, for example,
                            // ends disabled in base_text_color with the standby text.
                            textView.setTextColor(context.resources.getColor(R.color.base_text_color))
                            textView.isEnabled = false
                            R.string.type_standby
                        }
                    }
                )
            } else {
                // Offline rows are always disabled and drawn in color_state.
                textView.setTextColor(context.resources.getColor(R.color.color_state))
                textView.isEnabled = false
                textView.setText(R.string.on_line)
            }
        }
    }
}
