/*
 * Reports a share entry's checkbox change to AddShareAdapter.onCheckChanged with the possibly null
 * bean, its position and the new state; nothing happens without a callback.
 */
package app.adapter.listener

import android.widget.CompoundButton
import com.pelralia.lexy.mvp.model.bean.AddShareBean
import com.pelralia.lexy.ui.adapter.AddShareAdapter

class ShareCheckedChangeListener(
    private val adapter: AddShareAdapter,
    private val bean: AddShareBean.DataBean?,
    private val position: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        adapter.onCheckChanged?.invoke(bean, position, isChecked)
    }
}
