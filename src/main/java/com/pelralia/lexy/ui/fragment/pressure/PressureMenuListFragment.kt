/*
 * Shows the pressure-cooker menus for one category or keyword search as a tappable list, or an
 * empty-state layout when nothing comes back. initView attaches the fragment to
 * PressureMenuPresenter and asks it to load, and the presenter answers through the StdMenuView
 * callbacks, chiefly showStdMenus and showError. Later searches arrive through the activity-scoped
 * GetDataModel, whose observer starts a fresh load each time. Every delivered result is counted
 * into EndModel. The presenter is attached in initView before any load and detached in onDestroy.
 */
package com.pelralia.lexy.ui.fragment.pressure

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.presenter.PressureMenuPresenter
import app.mvp.view.StdMenuView
import app.common.ToastHelper
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.mvp.model.EndModel
import com.pelralia.lexy.mvp.model.bean.GetDataModel
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenuCategoryBean
import com.pelralia.lexy.ui.activity.pressure.PressureCookDetailActivity
import com.pelralia.lexy.ui.adapter.PressureMenuListAdapter
import kotlinx.android.synthetic.main.fragment_pressure_menu_list.*
import kotlinx.android.synthetic.main.fragment_pressure_menu_list.view.*
import app.util.UiUtils.setVisible as setViewVisible
import app.util.UiUtils.showToast
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

class PressureMenuListFragment : BaseFragment(), StdMenuView {

    companion object {
        /**
         * A list for one menu category; the id is read back in initView.
         */
        fun newInstance(id: String): PressureMenuListFragment {
            // Only "id" is stored here, so a fragment made this way reads an empty key name in
            // initView.
            return PressureMenuListFragment().apply {
                arguments = Bundle().apply { putString("id", id) }
            }
        }
    }

    /**
     * Both models come from the host activity's ViewModelProvider, so all fragments in that
     * activity share one GetDataModel and one EndModel; resolving them before the fragment is
     * attached fails on activity!!.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<PressureMenuPresenter>() with singleton { PressureMenuPresenter() }
        bind<GetDataModel>() with provider {
            ViewModelProviders.of(activity!!).get(GetDataModel::class.java)
        }
        bind<EndModel>() with provider {
            ViewModelProviders.of(activity!!).get(EndModel::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pressure_menu_list
    }

    private val mPresenter by instance<PressureMenuPresenter>()
    private val dataModel by instance<GetDataModel>()
    private val endModel by instance<EndModel>()

    // Counts the menu results delivered so far; reported to EndModel on each delivery
    private var pageIndex = 0
    private var hasKeyWord=false
    private var categoryId = ""
    private var keyName=""
    override fun initView() {
        mPresenter.attachView(this)
        val bundle = arguments
        if (bundle != null) {
            categoryId = bundle.getString("id") ?: ""
            keyName = bundle.getString("key_name") ?: ""
        }
        // With neither a category nor a key name there is no first load, and the list waits for
        // GetDataModel to publish a query.
        if (categoryId.isNotEmpty() || keyName.isNotEmpty()) {
            mPresenter.loadMenu(UserInfo.device.productId,keyName, categoryId)

        }
        // Only MenuBean values start a reload and a null value is skipped; the keyword flag is
        // recorded so that an empty answer can show the no-match text.
        dataModel.data.observe(viewLifecycleOwner, Observer {
            (it as GetDataModel.MenuBean?)?.run {
                hasKeyWord=this.keyWord.isNotEmpty()
                mPresenter.loadMenu(UserInfo.device.productId,this.keyWord, this.menuType)
            }
        })

    }

    override fun showError(msg: String, code: Int) {
        setContentVisible(false)
        // Positive codes become a specific message through ToastHelper; zero or negative codes
        // fall back to the generic network error.
        if (code > 0) {
            ToastHelper.showErrorMessage(activity!!, code)
        } else {
            activity!!.showToast(R.string.net_error)
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    override fun loadData() {

    }

    override fun showMenuCategories(data: List<StdOtherMenuCategoryBean>) {

    }

    override fun showStdMenus(data: List<StdOtherMenu>) {
        // The count is reported before it is incremented, so the first result sends 0 and the
        // second sends 1.
        endModel.setData(pageIndex)
        pageIndex++
        setContentVisible(data.isNotEmpty())
        if (data.isNotEmpty()) {
            // A new adapter and layout manager are set on every delivery, so the new list replaces
            // the old one instead of adding to it.
            val adapter = PressureMenuListAdapter(activity!!, data)
            val manager = LinearLayoutManager(activity)
            menuRv.adapter = adapter
            menuRv.layoutManager = manager
            adapter.setOnItemClickListener { _, _, position ->
                val menu = adapter.data[position]
                // The detail screen gets the menu's menuId as "detail_id" and its id as "id".
                val intent = Intent(activity!!, PressureCookDetailActivity::class.java)
                intent.putExtra("detail_id", menu.menuId)
                intent.putExtra("id", menu.id)
                startActivity(intent)
            }
        } else {
            contentLl.setViewVisible(false)
            // Without an earlier keyword search, the empty layout keeps the text it already shows.
            if (hasKeyWord){
                nullLayout.nullTv.setText(R.string.menu_null_msg)
            }
            nullLayout.setViewVisible(true)
        }
    }

    /**
     * Keeps the list and the empty-state layout exclusive: true shows the list and false shows the
     * empty state.
     */
    private fun setContentVisible(boolean: Boolean) {
        nullLayout.setViewVisible(!boolean)
        contentLl.setViewVisible(boolean)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
