package app.mvp.view

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.UpdateBean

/**
 * Page contract that receives one UpdateBean to show.
 */
interface UpdateView : PageView {
    fun showUpdate(updateBean: UpdateBean)
}
