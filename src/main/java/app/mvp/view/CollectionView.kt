/*
 * Page contract that receives CollectionBean.DatasBean entries and, separately, a loading on/off
 * flag.
 */
package app.mvp.view

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.CollectionBean

interface CollectionView : PageView {
    fun showCollections(list :  List<CollectionBean.DatasBean> )

    fun setCollectionLoading(loading : Boolean)
}
