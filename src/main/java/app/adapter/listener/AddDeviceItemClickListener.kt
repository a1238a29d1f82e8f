/*
 * Forwards a tap on a product row to the adapter's onProductClick callback, passing the product
 * found at the tapped position.
 */
package app.adapter.listener

import android.view.View
import com.pelralia.lexy.mvp.model.bean.AddDeviceBean
import com.pelralia.lexy.ui.adapter.AddDeviceAdapter
import org.byteam.superadapter.OnItemClickListener
import org.byteam.superadapter.SuperViewHolder

class AddDeviceItemClickListener(
    private val typeBean: AddDeviceBean.TypeBean,
    private val holder: SuperViewHolder,
    private val adapter: AddDeviceAdapter,
    private val item: AddDeviceBean.TypeBean
) : OnItemClickListener {
    override fun onItemClick(view: View?, viewType: Int, position: Int) {
        // The tapped position indexes typeBean.products directly; holder and item are not read.
        val bean = typeBean.products[position]
        adapter.onProductClick?.invoke(bean)
    }
}
