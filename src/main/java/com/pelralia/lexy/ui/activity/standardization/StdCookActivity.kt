/*
 * Drives a cooking screen for the current device: it loads a page description from a local cache
 * or the server, builds a ViewPager of cook or detail fragments chosen by the intent's "type"
 * extra, and draws customer buttons whose taps open screens, links or property editors. Each
 * property editor (a picker, a text dialog, a toggle or a direct send) turns a value into a
 * StdSetBean that the presenter sends to the device. Device state arrives through showStdReport
 * and showStdQueryAck. Each matches the reported pot against firstStatusKey or secondStatusKey,
 * stores that pot's work mode and asks the presenter for its menu. showStdOtherMenuAt then stores
 * the menu image and redraws the visible page; buttons appear only once showStdSecondDetail has
 * stored secondDetail.
 */
package com.pelralia.lexy.ui.activity.standardization

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.StdInputBottomDialog
import com.pelralia.lexy.mqtt.model.standardization.StdEnumBean
import com.pelralia.lexy.mqtt.model.standardization.StdQueryAckBean
import com.pelralia.lexy.mqtt.model.standardization.StdQueryBean
import com.pelralia.lexy.mqtt.model.standardization.StdReportBean
import com.pelralia.lexy.mqtt.model.standardization.StdSetBean
import app.view.standard.StdMainView
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdCustomer
import com.pelralia.lexy.mvp.model.bean.standradization.StdDeviceWorkEvent
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty
import com.pelralia.lexy.mvp.model.bean.standradization.ToStdProperty
import com.pelralia.lexy.mvp.model.bean.standradization.StdSecondDetailBean
import com.pelralia.lexy.mvp.model.bean.standradization.ToStdSecondDetailBean
import com.pelralia.lexy.mvp.model.bean.standradization.ToPotPropertyList
import app.cook.presenter.ErrorCallback
import app.cook.presenter.PropertySaveCallback
import com.pelralia.lexy.mvp.presenter.standradization.SecondDetailCallback
import com.pelralia.lexy.mvp.presenter.standradization.SecondDetailErrorCallback
import app.cook.presenter.CookPresenter
import com.pelralia.lexy.ui.fragment.standradization.StdCookDetailFragment
import com.pelralia.lexy.ui.fragment.standradization.StdCookFragment
import app.common.MqttManager
import app.common.PropertyUtils
import app.common.ToastHelper
import app.ui.standardization.detail.StepNavigator
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.activity_std_cook.*

import app.util.UiUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import java.util.HashMap

/**
 * Screen that implements StdMainView, so CookPresenter can push page details, menus, properties,
 * reports and query acks back into it.
 */
class StdCookActivity : BaseActivity(),StdMainView{

    /**
     * A negative code shows the generic network error string; any other code, zero included, goes
     * to ToastHelper, which picks the message from the code, so msg is never shown.
     */
    override fun showError(msg: String, code: Int) {
        if (code < 0) {
            UiUtils.toast(this, R.string.net_error)
        } else {
            ToastHelper.showErrorMessage(this, code)
        }
    }

    /**
     * The presenter is bound as a singleton inside this activity's own Kodein container, so every
     * read of mPresenter in one activity instance returns the same presenter.
     */
    override val kodein: Kodein = Kodein {
        bind<CookPresenter>() with singleton { CookPresenter(this@StdCookActivity) }
    }
    /**
     * Resolved from the kodein container above on first access, which is why kodein is set up as a
     * property initializer rather than later in the lifecycle.
     */
    private val mPresenter: CookPresenter by instance()
    /**
     * Pages for types 0 and 3; showStdSecondDetail appends one fragment per call, and the pager
     * adapter reads this list directly.
     */
    private val cookFragments: MutableList<StdCookFragment> = mutableListOf()
    /**
     * Pages for types 1 and 2, holding one or two pot fragments; updatePageView indexes it by page
     * position, so it must already hold an entry at that index.
     */
    private val detailFragments: MutableList<StdCookDetailFragment> = mutableListOf()

    //第一个按钮状态值
    private var firstStatusKey = "0"
    //第二个按钮状态值
    private var secondStatusKey = "1"
    //第一个按钮的工作状态
    private var firstWorkMode = 0
    //第二个按钮的工作状态
    private var secondWorkMode = 0

    /**
     * Layout whose synthetic views (mViewPager, iv_cook, cl_btn1 and the others) are referenced
     * throughout this class.
     */
    override fun getLayoutId(): Int = R.layout.activity_std_cook

    /**
     * Delivered on the main thread; any StdDeviceWorkEvent posted while this activity is
     * registered closes it, whatever the event holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: StdDeviceWorkEvent) {
        finish()
    }

    /**
     * Null until initData assigns it; users must handle the null case if they read it earlier.
     */
    var callback : StepNavigator? = null
    /**
     * Attaches the view first, because every later step reaches the screen through
     * mPresenter.rootView, which is only this activity after attachView.
     */
    override fun initView() {
        mPresenter.attachView(this)
        // toInt throws NumberFormatException if the stored productId is not a decimal integer.
        val templateProductId = UserInfo.device.productId.toInt()
        val mainView = mPresenter.rootView as StdMainView?
        if (mainView != null) {
            // Only the first cached template for this product is used; a null or empty result
            // leaves the status keys at their defaults.
            val templateList = mPresenter.mModel.query(templateProductId)
            templateList?.firstOrNull()?.let { mainView.showStdNames(ToPotPropertyList(it)) }
        }
        // A missing extra becomes an empty id, so both the cache lookup and the server request
        // below run with "".
        val pageId = intent.getStringExtra("secondImageId") ?: ""
        (mPresenter.rootView as StdMainView?)?.showLoading()
        // The cache is checked before the network, so a page loaded once is shown from local data
        // on later visits.
        var dbPageList = mPresenter.mModel.query(pageId)
        if (dbPageList == null || dbPageList.isEmpty()) {
            // nothing cached yet, load the page from the server
            val pageDisposable = mPresenter.mModel.getSecondDetail(pageId)
                .subscribe(
                    SecondDetailCallback(
                        mPresenter,
                        pageId
                    ),
                    SecondDetailErrorCallback(mPresenter)
                )
            // Registered with the presenter so the request can be disposed with the presenter
            // rather than outliving the screen.
            mPresenter.addDisposable(pageDisposable)
        } else {
            // Cached path: loading is hidden right away and the first cached row is converted and
            // shown; the cache is queried a second time for that row.
            val view = mPresenter.rootView as StdMainView?
            if (view != null) {
                view.hideLoading()
                (mPresenter.rootView as StdMainView?)?.showStdSecondDetail(
                        ToStdSecondDetailBean(
                                mPresenter.mModel.query(pageId)?.get(0)!!
                        )
                )
            }
        }
        // Subscribes to a topic built from the device's productId and mac, so incoming device
        // messages for this device can reach the report handlers.
        mPresenter.subscribeFormatted(
            String.format("/laike/%1s/%2s/json/SER/APP",
                UserInfo.device.productId,
                UserInfo.device.mac),
            UserInfo.device.productId,
            UserInfo.device.mac
        )
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Page last reported by onPageScrolled; showStdOtherMenuAt uses it to decide which page to
     * redraw.
     */
    private var pagePosition = 0
    /**
     * Menu image names for the first and second pot, stored by showStdOtherMenuAt and drawn by
     * updatePageView.
     */
    private var firstImageName = ""
    private var secondImageName = ""
    /**
     * Wires the toolbar controls and registers with EventBus, which onDestroy undoes.
     */
    override fun initData() {
        backIv.setOnClickListener {
            finish()
        }
        EventBus.getDefault().register(this)
        toolbar.setBackgroundColor(resources.getColor(R.color.std_white))
        // Only flips the selected state of cb_favorite; nothing else reads it here.
        cb_favorite.setOnClickListener {
            cb_favorite.isSelected = !cb_favorite.isSelected
        }
        // arrowScroll(2) is View.FOCUS_FORWARD and arrowScroll(1) is View.FOCUS_BACKWARD, so next
        // and previous move the pager one page each way.
        callback = object : StepNavigator {
            override fun next() {
                mViewPager.arrowScroll(2)
            }

            override fun previous() {
                mViewPager.arrowScroll(1)
            }
        }
    }

    /**
     * Page description kept for updatePageView, which reads productImage and the oneCustomer and
     * twoCustomer button lists from it.
     */
    private var secondDetail : StdSecondDetailBean? = null
    /**
     * Sets the title, builds the pager for the intent's "type" extra, then publishes a status
     * query to the device; every call adds fragments to the lists, so a second call adds more
     * pages.
     */
    override fun showStdSecondDetail(stdSecondDetail: StdSecondDetailBean) {
        secondDetail = stdSecondDetail
        mTitleTv.text = stdSecondDetail.nvgName
        // Types 0 and 3 build one StdCookFragment and load the menu named by "menuId"; types 1 and
        // 2 build pot detail fragments; any other value builds no pager but still sends the query.
        when(intent.getIntExtra("type", 0)){
            0 -> {
                // A missing menuId extra becomes the string "0" before it is passed to loadMenu.
                mPresenter.loadMenu((intent.getSerializableExtra("menuId") ?: 0).toString())
                val fragment = StdCookFragment().apply {
                    arguments = Bundle().apply {
                        putString("secondImageId", intent.getStringExtra("secondImageId"))
                        putInt("type", intent.getIntExtra("type", 0))
                    }
                }
                cookFragments.add(fragment)
                // Setting the limit to the page count keeps every page alive, so fragments are not
                // rebuilt when swiping.
                mViewPager.offscreenPageLimit = cookFragments.size
                mViewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager){
                    override fun getItem(position: Int): Fragment {
                        return cookFragments[position]
                    }
                    override fun getCount(): Int {
                        return cookFragments.size
                    }
                }
            }
            1,2 -> {
                // A potNumber of exactly 1 gives a single page created with potNum 2; null or any
                // other value gives two pages with potNum 0 and 1.
                if(stdSecondDetail.potNumber != null && stdSecondDetail.potNumber!!.toInt() == 1) {
                    val fragment = StdCookDetailFragment().apply {
                        arguments = Bundle().apply {
                            putInt("potNum", 2)
                            putLong("time", 0)
                            putString("secondImageId", intent.getStringExtra("secondImageId"))
                        }
                    }
                    // Only this single fragment is added, so detailFragments[1] does not exist in
                    // this case.
                    detailFragments.add(fragment)
                }else {
                    val fragment = StdCookDetailFragment().apply {
                        arguments = Bundle().apply {
                            putInt("potNum", 0)
                            putLong("time", 0)
                            putString("secondImageId", intent.getStringExtra("secondImageId"))
                        }
                    }
                    val fragment1 = StdCookDetailFragment().apply {
                        arguments = Bundle().apply {
                            putInt("potNum", 1)
                            putLong("time", 0)
                            putString("secondImageId", intent.getStringExtra("secondImageId"))
                        }
                    }
                    // Added in order, so page 0 is the fragment with potNum 0 and page 1 the one
                    // with potNum 1, matching firstWorkMode and secondWorkMode in updatePageView.
                    detailFragments.add(fragment)
                    detailFragments.add(fragment1)
                }
                // As for the cook pages, every detail page stays alive off screen.
                mViewPager.offscreenPageLimit = detailFragments.size
                mViewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager){
                    override fun getItem(position: Int): Fragment {
                        return detailFragments[position]
                    }
                    override fun getCount(): Int {
                        return detailFragments.size
                    }
                }
                // Type 2 opens on the second page by moving the pager forward one page after the
                // adapter is set.
                if(intent.getIntExtra("type",0) ==2){
                    mViewPager.arrowScroll(2)
                }
                // Only onPageScrolled does work; scroll state and page selection are ignored.
                mViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(p0: Int) {

                    }

                    // position is the leftmost page currently shown, so during a drag from page 0
                    // to 1 it stays 0 until the swipe settles, and the page is redrawn on each
                    // callback.
                    override fun onPageScrolled(position: Int, p1: Float, p2: Int) {
                        pagePosition = position
                        when(position){
                            0 -> updatePageView(0)
                            1 -> updatePageView(1)
                        }
                    }
                    override fun onPageSelected(position: Int) {

                    }
                })
            }
            3 -> {
                mPresenter.loadMenu((intent.getSerializableExtra("menuId") ?: 0).toString())
                val fragment = StdCookFragment().apply {
                    arguments = Bundle().apply {
                        putString("secondImageId", intent.getStringExtra("secondImageId"))
                        putInt("type", intent.getIntExtra("type", 0))
                    }
                }
                cookFragments.add(fragment)
                mViewPager.offscreenPageLimit = cookFragments.size
                mViewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager){
                    override fun getItem(position: Int): Fragment {
                        return cookFragments[position]
                    }
                    override fun getCount(): Int {
                        return cookFragments.size
                    }
                }
            }
        }
        // ask the device for its current status
        val productId = UserInfo.device.productId
        val mac = UserInfo.device.mac
        // The message id is (Math.random() * 99 + 1).toInt(): the random value in [0, 1) maps to
        // [1, 100), so the id is between 1 and 99; the same formula is used for every command
        // below.
        val queryBean = StdQueryBean(
                StdQueryBean.DataBean(
                        (Math.random() * 99 + 1).toInt(),
                        StdQueryBean.DataBean.ParamsBean(arrayListOf())
                )
        )
        // Published directly through MqttManager rather than through the presenter's send method.
        MqttManager.publishSetting(
                productId,
                mac,
                MqttManager.toJson(queryBean)
        )
    }

    /**
     * Stores the pot keys later compared with the "pot" key in device reports; lists of size 0 or
     * above 2 leave both keys unchanged, and a size of 1 keeps secondStatusKey at its current
     * value.
     */
    override fun showStdNames(names: List<String>) {
        when (names.size) {
            1 -> firstStatusKey = names[0]
            2 -> {
                firstStatusKey = names[0]
                secondStatusKey = names[1]
            }
        }
    }

    /**
     * type 0 stores the first pot's menu image and type 1 the second's; other types store nothing
     * but still trigger the redraw.
     */
    override fun showStdOtherMenuAt(menu: StdOtherMenu?, type: Int) {
        when(type) {
            0 -> firstImageName = menu?.imageName ?: ""
            1 -> secondImageName = menu?.imageName ?: ""
        }
        // Redraws only the page last reported by the pager, so a menu for the other pot is shown
        // when that page is scrolled to.
        when (pagePosition){
            0 -> updatePageView(0)
            1 -> updatePageView(1)
        }
    }

    /**
     * Draws one pot page: its menu image, its fragment's state and the customer buttons chosen by
     * that pot's work mode; positions other than 0 and 1 do nothing.
     */
    fun updatePageView(position:Int){
        when(position){
            0 -> {
                // The menu image is drawn first; work mode 0 then replaces it with the page's
                // productImage when secondDetail is set.
                Glide.with(this).load(UiUtils.getImageUrl(firstImageName)).into(iv_cook)
                // Passes the pot's work mode to its fragment on every redraw, so the fragment
                // follows the latest report.
                detailFragments[0].setState(firstWorkMode)
                // Work modes 0 and 1 draw the oneCustomer buttons, 2 and 3 the twoCustomer
                // buttons; any other mode leaves the buttons as they were.
                when(firstWorkMode){
                    0,1 -> {
                        if(secondDetail != null){
                            if(firstWorkMode == 0)
                                Glide.with(this).load(
                                        UiUtils.getImageUrl(secondDetail!!.productImage ?: "")
                                ).into(iv_cook)
                            // Expects oneCustomer to be non-null; lists of a size other than 1 or
                            // 2 leave the buttons unchanged.
                            when(secondDetail!!.oneCustomer?.size!!){
                                1 -> {
                                    cl_btn1.visibility = View.VISIBLE
                                    // With one customer the second button is hidden, so a button
                                    // left from an earlier two-customer draw does not stay on
                                    // screen.
                                    cl_btn2.visibility = View.GONE
                                    iv_btn1.setImageBitmap(
                                            UiUtils.decodeBitmap(
                                                    secondDetail!!.oneCustomer!![0].image
                                            )
                                    )
                                    tv_btn1.text = secondDetail!!.oneCustomer!![0].name
                                    // Rebinding on every draw replaces the old click listener, so
                                    // a tap always acts on the customer currently shown.
                                    bindCustomerButton(cl_btn1, secondDetail!!.oneCustomer!![0], tv_btn1)
                                }
                                // With two customers both buttons are filled from entries 0 and 1
                                // and both are made visible.
                                2 -> {
                                    iv_btn1.setImageBitmap(
                                            UiUtils.decodeBitmap(
                                                    secondDetail!!.oneCustomer!![0].image
                                            )
                                    )
                                    iv_btn2.setImageBitmap(
                                            UiUtils.decodeBitmap(
                                                    secondDetail!!.oneCustomer!![1].image
                                            )
                                    )
                                    tv_btn1.text = secondDetail!!.oneCustomer!![0].name
                                    tv_btn2.text = secondDetail!!.oneCustomer!![1].name
                                    cl_btn1.visibility = View.VISIBLE
                                    cl_btn2.visibility = View.VISIBLE
                                    bindCustomerButton(cl_btn1, secondDetail!!.oneCustomer!![0], tv_btn1)
                                    bindCustomerButton(cl_btn2, secondDetail!!.oneCustomer!![1], tv_btn2)
                                }
                            }
                        }
                    }
                    // Same button layout as above but fed from twoCustomer, and the menu image is
                    // kept rather than replaced by productImage.
                    2,3 -> {
                        if(secondDetail != null) {
                            when(secondDetail!!.twoCustomer?.size!!){
                                1 -> {
                                    cl_btn1.visibility = View.VISIBLE
                                    cl_btn2.visibility = View.GONE
                                    iv_btn1.setImageBitmap(
                                            UiUtils.decodeBitmap(
                                                    secondDetail!!.twoCustomer!![0].image
                                            )
                                    )
                                    tv_btn1.text = secondDetail!!.twoCustomer!![0].name
                                    bindCustomerButton(cl_btn1, secondDetail!!.twoCustomer!![0], tv_btn1)
                                }
                                2 -> {
                                    cl_btn1.visibility = View.VISIBLE
                                    cl_btn2.visibility = View.VISIBLE
                                    iv_btn1.setImageBitmap(
                                            UiUtils.decodeBitmap(
                                                    secondDetail!!.twoCustomer!![0].image
                                            )
                                    )
                                    iv_btn2.setImageBitmap(
                                            UiUtils.decodeBitmap(
                                                    secondDetail!!.twoCustomer!![1].image
                                            )
                                    )
                                    tv_btn1.text = secondDetail!!.twoCustomer!![0].name
                                    tv_btn2.text = secondDetail!!.twoCustomer!![1].name
                                    bindCustomerButton(cl_btn1, secondDetail!!.twoCustomer!![0], tv_btn1)
                                    bindCustomerButton(cl_btn2, secondDetail!!.twoCustomer!![1], tv_btn2)
                                }
                            }
                        }
                    }
                }
            }
            // Mirrors page 0 for the second pot, using secondImageName, secondWorkMode and
            // detailFragments[1].
            1 -> {
                Glide.with(this).load(UiUtils.getImageUrl(secondImageName)).into(iv_cook)
                detailFragments[1].setState(secondWorkMode)
                when(secondWorkMode){
                    0,1 -> {
                        if(secondDetail != null){
                            // Only work mode 0 shows productImage instead of the second pot's menu
                            // image.
                            if(secondWorkMode == 0)
                                Glide.with(this).load(
                                        UiUtils.getImageUrl(secondDetail!!.productImage ?: "")
                                ).into(iv_cook)
                            // Requires oneCustomer to be non-null, as on page 0.
                            when(secondDetail!!.oneCustomer?.size!!){
                                1 -> {
                                    cl_btn1.visibility = View.VISIBLE
                                    cl_btn2.visibility = View.GONE
                                    iv_btn1.setImageBitmap(UiUtils.decodeBitmap(
                                            secondDetail!!.oneCustomer!![0].image
                                    ))
                                    tv_btn1.text = secondDetail!!.oneCustomer!![0].name
                                    bindCustomerButton(cl_btn1, secondDetail!!.oneCustomer!![0], tv_btn1)
                                }
                                2 -> {
                                    iv_btn1.setImageBitmap(UiUtils.decodeBitmap(
                                            secondDetail!!.oneCustomer!![0].image
                                    ))
                                    iv_btn2.setImageBitmap(UiUtils.decodeBitmap(
                                            secondDetail!!.oneCustomer!![1].image
                                    ))
                                    tv_btn1.text = secondDetail!!.oneCustomer!![0].name
                                    tv_btn2.text = secondDetail!!.oneCustomer!![1].name
                                    cl_btn1.visibility = View.VISIBLE
                                    cl_btn2.visibility = View.VISIBLE
                                    bindCustomerButton(cl_btn1, secondDetail!!.oneCustomer!![0], tv_btn1)
                                    bindCustomerButton(cl_btn2, secondDetail!!.oneCustomer!![1], tv_btn2)
                                }
                            }
                        }
                    }
                    2,3 -> {
                        if(secondDetail != null) {
                            // Requires twoCustomer to be non-null; sizes other than 1 or 2 leave
                            // the buttons unchanged.
                            when(secondDetail!!.twoCustomer?.size!!){
                                1 -> {
                                    cl_btn1.visibility = View.VISIBLE
                                    cl_btn2.visibility = View.GONE
                                    iv_btn1.setImageBitmap(UiUtils.decodeBitmap(
                                            secondDetail!!.twoCustomer!![0].image
                                    ))
                                    tv_btn1.text = secondDetail!!.twoCustomer!![0].name
                                    bindCustomerButton(cl_btn1, secondDetail!!.twoCustomer!![0], tv_btn1)
                                }
                                2 -> {
                                    cl_btn1.visibility = View.VISIBLE
                                    cl_btn2.visibility = View.VISIBLE
                                    iv_btn1.setImageBitmap(UiUtils.decodeBitmap(
                                            secondDetail!!.twoCustomer!![0].image
                                    ))
                                    iv_btn2.setImageBitmap(UiUtils.decodeBitmap(
                                            secondDetail!!.twoCustomer!![1].image
                                    ))
                                    tv_btn1.text = secondDetail!!.twoCustomer!![0].name
                                    tv_btn2.text = secondDetail!!.twoCustomer!![1].name
                                    bindCustomerButton(cl_btn1, secondDetail!!.twoCustomer!![0], tv_btn1)
                                    bindCustomerButton(cl_btn2, secondDetail!!.twoCustomer!![1], tv_btn2)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the click action of one button from its customer's type: 1 opens a property editor, 2
     * navigates by pageType, 3 opens linkUrl, 4 opens the menu list; any other type makes the tap
     * do nothing.
     */
    fun bindCustomerButton(
        rl_log: View, customer: StdCustomer, tv_log_item_first: TextView
    ) {
        // v2 is the tapped view; it and the text view are handed on so the property editor can
        // change that button's label.
        rl_log.setOnClickListener { v2: View ->
            when (customer.type) {
                1 -> {
                    val propertyId = customer.propertyId
                    (mPresenter.rootView as StdMainView?)?.showLoading()
                    // The property cache is checked first, as in initView: a non-empty list shows
                    // its first row at once, otherwise the property is fetched and
                    // PropertySaveCallback receives the same view, label and id.
                    val dbPropertyList = mPresenter.mModel.queryProperty(propertyId)
                    if (dbPropertyList == null || dbPropertyList.isEmpty()) {
                        val propertyDisposable = mPresenter.mModel.getProductProperty(propertyId)
                            .subscribe(
                                PropertySaveCallback(
                                    mPresenter,
                                    v2,
                                    tv_log_item_first,
                                    propertyId
                                ),
                                ErrorCallback(mPresenter)
                            )
                        mPresenter.addDisposable(propertyDisposable)
                    } else {
                        val view = mPresenter.rootView as StdMainView?
                        if (view != null) {
                            view.hideLoading()
                            view.showStdPropertyView(
                                ToStdProperty(mPresenter.mModel.queryProperty(propertyId)!![0]),
                                v2,
                                tv_log_item_first
                            )
                        }
                    }
                }
                2 -> {
                    when (customer.pageType) {
                        // Page types 10, 11 and 15 reopen this activity with "type" set to 0, 1
                        // and 3, carrying secondImageId, pageType and menuId so the new instance
                        // loads its own page.
                        10 -> {
                            val map = HashMap<String, Any?>()
                            map["secondImageId"] = customer.secondImageId
                            map["pageType"] = customer.pageType
                            map["type"] = 0
                            map["menuId"] = customer.menuId
                            UiUtils.startActivityWithExtras(
                                this,
                                StdCookActivity::class.java,
                                map
                            )

                        }
                        11 -> {
                            val map = HashMap<String, Any?>()
                            map["secondImageId"] = customer.secondImageId
                            map["pageType"] = customer.pageType
                            map["type"] = 1
                            map["menuId"] = customer.menuId
                            UiUtils.startActivityWithExtras(
                                this,
                                StdCookActivity::class.java,
                                map
                            )
                        }
                        // Page type 12 stays on this screen and asks the presenter for the
                        // customer's menu.
                        12 -> mPresenter.loadMenu(customer.menuId.toString())
                        13 -> UiUtils.startActivity(this, StdMyCollectionActivity::class.java)
                        14 -> UiUtils.startActivity(this, StdMenuListActivity::class.java)
                        15 -> {
                            val map = HashMap<String, Any?>()
                            map["secondImageId"] = customer.secondImageId
                            map["pageType"] = customer.pageType
                            map["type"] = 3
                            map["menuId"] = customer.menuId
                            UiUtils.startActivityWithExtras(
                                this,
                                StdCookActivity::class.java,
                                map
                            )
                        }
                        else -> {
                        }
                    }
                }
                // Any exception from parsing the link or starting the view intent, such as no app
                // able to handle it, is caught so the tap has no effect instead of crashing.
                3 -> try {
                    startActivity(Intent("android.intent.action.VIEW", Uri.parse(customer.linkUrl)))
                } catch (e: Exception) {
                }
                4 -> {
                    UiUtils.startActivity(this, StdMenuListActivity::class.java)
                }
            }
        }
    }

    /**
     * Detaches the presenter and drops the EventBus registration made in initData before the
     * activity is torn down.
     */
    override fun onDestroy() {
        mPresenter.detachView()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onRetry() {

    }

    override fun showStdOtherMenu(stdOtherMenu: StdOtherMenu) {
        Glide.with(this).load(UiUtils.getImageUrl(stdOtherMenu.imageName))
            .into(iv_cook)
        mTitleTv.text = stdOtherMenu.name
    }

    /**
     * Chooses an editor from the property's type; every path ends in sendSetCommand with a params
     * object keyed by the property's identify, and types other than 1 to 6 do nothing.
     */
    override fun showStdPropertyView(stdPropertyBean: StdProperty, view: View, textView: TextView) {
        when (stdPropertyBean.type) {
            1 -> {
                // bounds is a JSON string whose min and max entries are read as text and parsed as
                // integers, so a non-integer bound throws here.
                val bounds = com.alibaba.fastjson.JSONObject.parseObject(stdPropertyBean.bounds)
                val min = bounds["min"].toString().replace("", "").toInt()
                val max = bounds["max"].toString().replace("", "").toInt()
                // Picker rows come from min, max and step; step must be non-null because of the !!
                // below it.
                val list = PropertyUtils.intRange(
                        min,
                        max,
                        stdPropertyBean.step!!.toInt()
                )
                // options1 is the chosen row, so picking the third row sends list[2] as the value.
                val listener = OnOptionsSelectListener { options1, _, _, _ ->
                    val params = JsonObject()
                    params.addProperty(stdPropertyBean.identify, list[options1])
                    val bean = StdSetBean(
                            data = StdSetBean.DataBean(
                                    (Math.random() * 99 + 1).toInt(),
                                    params
                            )
                    )

                    mPresenter.sendSetCommand(
                            UserInfo.device.productId,
                            UserInfo.device.mac, bean
                    )
                }
                val builder = OptionsPickerBuilder(
                        this,
                        listener
                )
                builder.setSubmitText(resources.getString(R.string.sure))
                builder.setSubmitColor(resources.getColor(R.color.btn_bg))
                // A single-space cancel text leaves the cancel button blank; tapping outside still
                // closes the picker because of setOutSideCancelable.
                builder.setCancelText(" ")
                builder.setDecorView(
                        window.decorView.findViewById(android.R.id.content)
                )
                builder.setLabels("", "", "")
                builder.isCenterLabel(false).setOutSideCancelable(true)
                val pvOptions = builder.build<Int>()
                pvOptions.setPicker(list)
                // The picker always opens on the first row, not on the device's current value.
                pvOptions.setSelectOptions(0)
                pvOptions.show()
            }
            2 -> {
                // Same as the integer picker but with float bounds and step; a null multiple is
                // passed as 0f.
                val boundsTemp = com.alibaba.fastjson.JSONObject.parseObject(stdPropertyBean.bounds)
                val temp = PropertyUtils.floatRange(
                        boundsTemp["min"].toString().replace("", "").toFloat(),
                        boundsTemp["max"].toString().replace("", "").toFloat(),
                        stdPropertyBean.step!!.toFloat(),
                        stdPropertyBean.multiple ?: 0f
                )
                val listener = OnOptionsSelectListener { options1, _, _, _ ->
                    val params = JsonObject()
                    // The chosen float is sent as is, read by row index from temp.
                    params.addProperty(stdPropertyBean.identify, temp[options1])
                    val bean = StdSetBean(
                            data = StdSetBean.DataBean(
                            (Math.random() * 99 + 1).toInt(),
                            params
                    )
                    )

                    mPresenter.sendSetCommand(
                            UserInfo.device.productId,
                            UserInfo.device.mac,
                            bean
                    )
                }

                val builder = OptionsPickerBuilder(
                        this,
                        listener
                )
                builder.setSubmitText(resources.getString(R.string.sure))
                builder.setSubmitColor(resources.getColor(R.color.btn_bg))
                builder.setCancelText(" ")
                builder.setDecorView(
                        window.decorView.findViewById(android.R.id.content)
                )
                builder.setLabels("", "", "")
                builder.isCenterLabel(false).setOutSideCancelable(true)
                val pvOptions2 = builder.build<Float>()
                pvOptions2.setPicker(temp)
                pvOptions2.setSelectOptions(0)
                pvOptions2.show()
            }
            3 -> {
                val dialog = StdInputBottomDialog()
                val bundle = Bundle()
                // The bounds "size" entry becomes the dialog's Length argument and propertyName
                // its Name; the typed text is sent unchanged when the dialog reports a result.
                val json = com.alibaba.fastjson.JSONObject.parseObject(stdPropertyBean.bounds)
                bundle.putInt("Length", json.getIntValue("size"))
                bundle.putString("Name", stdPropertyBean.propertyName)
                dialog.arguments = bundle
                dialog.setCallback(object : StdInputBottomDialog.OnCallback {
                    override fun onResult(text: String) {
                        val params = JsonObject()
                        params.addProperty(stdPropertyBean.identify, text)
                        val bean = StdSetBean(
                                data = StdSetBean.DataBean(
                                        (Math.random() * 99 + 1).toInt(),
                                        params
                                )
                        )

                        mPresenter.sendSetCommand(
                                UserInfo.device.productId,
                                UserInfo.device.mac, bean
                        )
                    }
                })
                // Shown with the tag "string" on the activity's fragment manager.
                dialog.show(
                        supportFragmentManager,
                        "string"
                )
            }
            4 -> {
                // No picker: the command is built from the property itself and sent at once.
                val params = JsonObject()
                // params is filled here; the next step then reads the nested object stored under
                // identify.
                PropertyUtils.collectProperties(
                        params,
                        stdPropertyBean
                )
                // The pot's default is the first pot; a pot's page commands the pot it shows.
                params.getAsJsonObject(stdPropertyBean.identify).takeIf { it.has("pot") }
                        ?.addProperty("pot", if (mViewPager.currentItem == 0) firstStatusKey else secondStatusKey)
                val bean = StdSetBean(
                        data = StdSetBean.DataBean(
                                (Math.random() * 99 + 1).toInt(),
                                params
                        )
                )

                mPresenter.sendSetCommand(
                        UserInfo.device.productId,
                        UserInfo.device.mac, bean
                )
            }
            5 -> {
                val listener1 = OnOptionsSelectListener { options1, _, _, _ ->
                    val params = JsonObject()
                    val identify = stdPropertyBean.identify
                    // The shown rows are the values of bounds.items and the sent value is the key
                    // at the same index, so this relies on both parsed maps iterating in the same
                    // order.
                    val items = com.alibaba.fastjson.JSONObject.parseObject(stdPropertyBean.bounds).getJSONObject("items")
                    val keys = UiUtils.jsonToMap(items).keys
                    // keys is turned into a list so the chosen row index can pick the matching
                    // key, which is sent as a string.
                    params.addProperty(identify, keys?.toMutableList()?.get(options1).toString())
                    val bean = StdSetBean(
                            data = StdSetBean.DataBean(
                                    (Math.random() * 99 + 1).toInt(),
                                    params
                            )
                    )

                    mPresenter.sendSetCommand(
                            UserInfo.device.productId,
                            UserInfo.device.mac, bean
                    )
                }
                val builder2 = OptionsPickerBuilder(
                        this,
                        listener1
                )
                builder2.setSubmitText(resources.getString(R.string.sure))
                builder2.setSubmitColor(resources.getColor(R.color.btn_bg))
                builder2.setCancelText(" ")
                builder2.setDecorView(
                        window.decorView.findViewById(android.R.id.content)
                )
                builder2.setLabels("", "", "")
                builder2.isCenterLabel(false).setOutSideCancelable(true)
                val pvOptions3 = builder2.build<Any>()
                // bounds is parsed again here to build the rows; the listener above parses it once
                // more on selection.
                val items = com.alibaba.fastjson.JSON.parseObject(stdPropertyBean.bounds).getJSONObject("items")
                val values = UiUtils.jsonToMap(items).values
                pvOptions3.setPicker(values?.toMutableList())
                pvOptions3.setSelectOptions(0)
                pvOptions3.show()
            }
            6 -> {
                // Local state for this property: the first call sends true, shows trueValue and
                // then binds a toggle to the button.
                var propertyValue = false
                val params = JsonObject()
                params.addProperty(stdPropertyBean.identify, !propertyValue)
                val bean = StdSetBean(
                        data = StdSetBean.DataBean(
                        (Math.random() * 99 + 1).toInt(),
                        params
                )
                )

                mPresenter.sendSetCommand(
                        UserInfo.device.productId,
                        UserInfo.device.mac,
                        bean
                )
                propertyValue = !propertyValue
                val tempJson = com.alibaba.fastjson.JSONObject.parseObject(stdPropertyBean.bounds)
                textView.text = tempJson["trueValue"].toString()
                // Replaces the button's listener, so later taps toggle instead of reopening this
                // editor; for example the next tap sends false and shows falseValue, and the one
                // after sends true and shows trueValue.
                view.setOnClickListener {
                    // propertyValue is false only after an even number of taps; the branch sends
                    // the opposite of the stored value and then flips it.
                    if (!propertyValue) {
                        val params1 = JsonObject()
                        params1.addProperty(stdPropertyBean.identify, !propertyValue)
                        val bean1 = StdSetBean(
                                data = StdSetBean.DataBean(
                                (Math.random() * 99 + 1).toInt(),
                                params1
                        )
                        )

                        mPresenter.sendSetCommand(
                                UserInfo.device.productId,
                                UserInfo.device.mac,
                                bean1
                        )
                        propertyValue = !propertyValue
                        val json2 = com.alibaba.fastjson.JSONObject.parseObject(stdPropertyBean.bounds)
                        textView.text = json2["trueValue"].toString()
                    } else {
                        val params12 = JsonObject()
                        params12.addProperty(stdPropertyBean.identify, !propertyValue)
                        val bean12 = StdSetBean(
                                data = StdSetBean.DataBean(
                                (Math.random() * 99 + 1).toInt(),
                                params12
                        )
                        )

                        mPresenter.sendSetCommand(
                                UserInfo.device.productId,
                                UserInfo.device.mac,
                                bean12
                        )
                        propertyValue = !propertyValue
                        val json2 = com.alibaba.fastjson.JSONObject.parseObject(stdPropertyBean.bounds)
                        textView.text = json2["falseValue"].toString()
                    }
                }
            }
        }
    }

    /**
     * Handles a live report only for types 1 and 2, the pot pages; other types ignore it.
     */
    override fun showStdReport(stdReportBean: StdReportBean) {
        when(intent.getIntExtra("type", 0)){
            1, 2 -> {
                // current_status holds the pot, work_mode and cookbook_id of one pot; the pot
                // enum's key selects which stored mode to update.
                val current = stdReportBean.data.params.getAsJsonObject("current_status")
                val workMode = (Gson().fromJson(
                        current.getAsJsonObject("pot"),
                        StdEnumBean::class.java
                ) as StdEnumBean).key
                // A pot key matching neither status key changes nothing; with the defaults, key
                // "0" updates pot 0 and key "1" pot 1, and if both keys are equal only the first
                // pot is updated.
                if(workMode == firstStatusKey){
                    // work_mode's key must be a decimal integer; it decides in updatePageView
                    // which customer list the page draws.
                    firstWorkMode = (Gson().fromJson(
                            current.getAsJsonObject("work_mode"),
                            StdEnumBean::class.java
                    ) as StdEnumBean).key.toInt()
                    // JsonElement.toString gives the element's JSON text, so a number comes out as
                    // digits and a string keeps its quotes.
                    val cookId = current.get("cookbook_id").toString()
                    // Index 0 ties the loaded menu to the first pot; showStdOtherMenuAt receives
                    // the same index as its type.
                    mPresenter.loadMenuAtIndex(cookId, 0)
                }else if(workMode == secondStatusKey){
                    secondWorkMode = (Gson().fromJson(
                            current.getAsJsonObject("work_mode"),
                            StdEnumBean::class.java
                    ) as StdEnumBean).key.toInt()
                    val cookId = current.get("cookbook_id").toString()
                    mPresenter.loadMenuAtIndex(cookId, 1)
                }
            }
        }
    }

    /**
     * Same handling as showStdReport for the reply to a query, where each level of the payload
     * sits inside a "value" object.
     */
    override fun showStdQueryAck(stdQueryAckBean: StdQueryAckBean) {
        when(intent.getIntExtra("type", 0)){
            1, 2 -> {
                // Unwraps params.value.current_status.value to reach the pot fields.
                val current = stdQueryAckBean.data.params.value.getAsJsonObject("current_status").getAsJsonObject("value")
                val workMode = (Gson().fromJson(current.getAsJsonObject("pot").getAsJsonObject("value"),
                        StdEnumBean::class.java
                ) as StdEnumBean).key
                if(workMode == firstStatusKey){
                    firstWorkMode = (Gson().fromJson(
                            current.getAsJsonObject("work_mode").getAsJsonObject("value"),
                            StdEnumBean::class.java
                    ) as StdEnumBean).key.toInt()
                    // cookbook_id is itself wrapped, so its inner "value" element is read and
                    // turned into text as in the report handler.
                    val cookId = current.getAsJsonObject("cookbook_id").get("value").toString()
                    mPresenter.loadMenuAtIndex(cookId, 0)
                }else if(workMode == secondStatusKey){
                    secondWorkMode = (Gson().fromJson(current.getAsJsonObject("work_mode").getAsJsonObject("value"),
                            StdEnumBean::class.java
                    ) as StdEnumBean).key.toInt()
                    val cookId = current.getAsJsonObject("cookbook_id").get("value").toString()
                    mPresenter.loadMenuAtIndex(cookId, 1)
                }
            }
        }
    }
}
