/*
 * Connects one category's recipe list to the cooker. A Kodein container scoped to this activity
 * provides two activity-scoped ViewModels, a download presenter and one reusable confirmation
 * dialog. initView attaches the presenter, subscribes to the device's topics and hosts a
 * MenuListFragment in listFl. initData listens on ChooseMenuModel for picked recipes and posts the
 * category query through GetDataModel. Device callbacks keep the presenter's online and
 * deviceState fields current, and the download confirmation reads them through CookStartHandler.
 */
package com.pelralia.lexy.ui.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.mvp.view.ControlView
import app.presenter.MenuDownloadPresenter
import app.ui.CookStartDialogListener
import app.util.UiUtils
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mvp.model.ChooseMenuModel
import com.pelralia.lexy.mvp.model.bean.GetDataModel
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.fragment.MenuListFragment
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Recipes of one category of the classic cooker, opened from a category tile with the extras
 * "id" (category), "type" and "type_name" (title). The list is a [MenuListFragment]; recipes picked
 * in its edit mode are downloaded to the cooker after a confirmation.
 */
class MenuListActivity : BaseActivity(), ControlView {

    /**
     * Kodein.lazy builds the bindings on first use. Each singleton lives as long as this
     * container, so there is one of each per activity instance.
     */
    override val kodein: Kodein = Kodein.lazy {
        // ViewModelProviders.of(this activity) returns the same instance to anything that asks
        // with this activity, which is how the hosted fragment can share these models.
        bind<GetDataModel>() with singleton { ViewModelProviders.of(this@MenuListActivity).get(GetDataModel::class.java) }
        bind<ChooseMenuModel>() with singleton { ViewModelProviders.of(this@MenuListActivity).get(ChooseMenuModel::class.java) }
        bind<MenuDownloadPresenter>() with singleton { MenuDownloadPresenter(this@MenuListActivity) }
        // One dialog serves every pick. Its click listener is replaced on each emission in
        // initData.
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@MenuListActivity, getString(R.string.downloand_menu_msg), "").apply {
                setSure(getString(R.string.download))
            }
        }
    }

    private val dataModel: GetDataModel by instance()
    private val idsModel: ChooseMenuModel by instance()
    val presenter: MenuDownloadPresenter by instance()
    private val downloadDialog: RemindTwoButtonDialog by instance()

    /** Work state last reported by the cooker; 5 means it is idle and can take recipes. */
    val currentModelIndex: Int
        get() = presenter.deviceState

    fun presenterOf(): MenuDownloadPresenter = presenter

    override fun getLayoutId(): Int = R.layout.activity_classic_menu_list

    override fun initView() {
        presenter.attachView(this)
        // The subscriptions and the temperature query all use UserInfo.device, so its type and MAC
        // must be set before this screen opens.
        presenter.subscribeTopic("/%1s/%2s/up", UserInfo.device.type, UserInfo.device.mac)
        presenter.subscribeSysTopic(UserInfo.device.type, UserInfo.device.mac)
        presenter.queryTemperature(UserInfo.device.type, UserInfo.device.mac)
        findViewById<TextView>(R.id.mTitleTv).text = intent.getStringExtra("type_name") ?: ""
        findViewById<ImageView>(R.id.backIv).setOnClickListener { finish() }
        // After a recreation the fragment manager restores the fragment itself. Adding one only
        // when listFl is empty avoids stacking a second copy.
        if (supportFragmentManager.findFragmentById(R.id.listFl) == null) {
            supportFragmentManager.beginTransaction().add(R.id.listFl, MenuListFragment()).commitAllowingStateLoss()
        }
    }

    override fun initData() {
        // The picked recipes arrive as "parentIds_names_ids_timestamps_keys", each part "#"-joined.
        idsModel.getData().observe(this, Observer { data ->
            data?.split("_")?.let { params ->
                val ids = params[0].split("#")
                val names = params[1].split("#")
                // The entries of the first part become keys of UserInfo.downloadMap, with the name
                // at the same index as value. For example, "1#2_a#b" maps 1 to a and 2 to b, and
                // an id without a matching name maps to "".
                for ((index, id) in ids.withIndex()) {
                    UserInfo.downloadMap[id] = names.getOrElse(index) { "" }
                }
                // A new listener per emission carries this batch's parts and a handle on the
                // activity, so the yes button always acts on the latest pick.
                downloadDialog.setOnDialogButtonClickListener(CookStartDialogListener(params.toMutableList(), CookStartHandler(this)))
                downloadDialog.show()
            }
        })
        // The category id goes out under the key "categoryId" to whatever observes GetDataModel; a
        // missing extra is sent as "".
        dataModel.setData(GetDataModel.MenuBean("", "categoryId", intent.getStringExtra("id") ?: ""))
    }

    override fun onRetry() {
    }

    /**
     * Reports for other devices are ignored; only the current MAC updates the presenter.
     */
    override fun showSwitch(name: String, status: Boolean) {
        if (name == UserInfo.device.mac) {
            presenter.online = status
        }
    }

    /**
     * status becomes presenter.deviceState, which currentModelIndex reads. A negative level leaves
     * UserInfo.device.currentModel unchanged.
     */
    override fun showProgress(name: String, status: Int, level: Int) {
        if (name == UserInfo.device.mac) {
            presenter.deviceState = status
            if (level >= 0) {
                UserInfo.device.currentModel = level
            }
        }
    }

    override fun onFinish() {
        UiUtils.showToast(this, R.string.net_timeout)
    }

    override fun showError(message: String, code: Int) {
        UiUtils.showToast(this, R.string.net_error)
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with attachView in initView.
        presenter.detachView()
    }

    /**
     * What the download confirmation works on: this screen, its presenter and the device state.
     */
    class CookStartHandler(val activity: MenuListActivity)
}
