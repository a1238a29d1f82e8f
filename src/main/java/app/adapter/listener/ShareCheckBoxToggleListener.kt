/*
 * Flips a share row's checkbox when the row is clicked, so any checked-change listener on that
 * checkbox then fires; holder, adapter, bean and position are held but unused.
 */
package app.adapter.listener

import android.view.View
import android.widget.CheckBox
import com.pelralia.lexy.mvp.model.bean.AddShareBean
import com.pelralia.lexy.ui.adapter.AddShareAdapter
import org.byteam.superadapter.SuperViewHolder

class ShareCheckBoxToggleListener(
    private val holder: SuperViewHolder,
    private val checkBox: CheckBox,
    private val adapter: AddShareAdapter,
    private val bean: AddShareBean.DataBean,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        checkBox.isChecked = !checkBox.isChecked
    }
}
