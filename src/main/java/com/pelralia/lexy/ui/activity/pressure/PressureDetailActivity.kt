/*
 * Drives a device detail screen by showing its function pager and menu, its remaining cook time,
 * and sending users on to cooking screens. initView caches the device's mac and productId,
 * attaches the presenter, and asks for device info, online status and current state. The presenter
 * calls back into the show* methods, which drop messages for other macs and feed updateState.
 * updateState redraws the time and publishes to the activity-scoped PressureOperateModel. An
 * operate event seen on that model sets pendingOperate and starts a new state query, and the next
 * query reply for this mac picks the screen to open.
 */
package com.pelralia.lexy.ui.activity.pressure

import android.annotation.SuppressLint
import android.view.View
import android.widget.Checkable
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.mvp.model.PressureInfoBean
import com.pelralia.lexy.mvp.model.PressureOperateModel
import com.pelralia.lexy.mvp.model.bean.DeviceInfoBean
import com.pelralia.lexy.mvp.model.bean.PressureInfoQueryBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import app.presenter.PressureDetailPresenter
import app.mvp.view.PressureView
import com.pelralia.lexy.ui.activity.single.SingleDeviceMoreActivity
import com.pelralia.lexy.ui.adapter.MyViewPagerAdapter
import com.pelralia.lexy.ui.adapter.PressureMenuAdapter
import com.pelralia.lexy.ui.fragment.pressure.PressureMoreFragment
import com.pelralia.lexy.ui.fragment.pressure.PressureOperateFragment
import app.common.DeviceHelper
import com.pelralia.thesuns.ui.activity.PressureMenuActivity
import app.util.UiUtils.formatTwoDigits as autoZero2
import app.util.UiUtils.startActivity as jump
import app.util.UiUtils.lastClickTime
import kotlinx.android.synthetic.main.activity_pressure_detail.*
import org.byteam.superadapter.OnItemClickListener
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class PressureDetailActivity : BaseActivity(), PressureView {

    /**
     * Comes from the Kodein singleton bound below, so the observer in initView and updateState
     * share one ViewModel owned by this activity.
     */
    private val mControlModel: PressureOperateModel by instance()

    /**
     * A singleton within this activity's Kodein; attached in initView and detached in onDestroy.
     */
    val mPresenter: PressureDetailPresenter by instance()

    override fun showStdProperty(id: String, info: StdPropertyDB) {}

    /**
     * Stays -1 until showPressureValue sets it; a value of 0 makes showRestTime print "----"
     * whatever the remaining time is.
     */
    private var runStatus = -1
    private var mac = ""
    private var productId = ""
    /**
     * Set by an operate event and cleared by the next matching query reply, so only that one reply
     * leads to navigation.
     */
    private var pendingOperate = false

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Read on every resume, not once, so the title follows any change to UserInfo.device made
        // while this screen was hidden.
        titleTv.text = UserInfo.device.name
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun initData() {

    }


    override fun initView() {
        // These must be set before the presenter calls below; every callback compares its mac with
        // this one to ignore other devices.
        mac = UserInfo.device.mac
        productId = UserInfo.device.productId

        mPresenter.attachView(this)
        mPresenter.getDeviceInfo(productId)
        mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", productId, mac)
        mPresenter.queryState(productId, mac)
        // When data is null the observer does nothing; otherwise an operate event re-queries
        // state, and any other event navigates by pageType, where unmatched types are ignored.
        mControlModel.getData().observe(this, {
            it.data?.let {
                if (it.isOperate) {
                    pendingOperate = true

                    mPresenter.queryState(productId, mac)
                } else {
                    when (it.pageType) {
                        12 -> {
                            // A missing or empty menuId opens nothing.
                            val details = it.menuId ?: ""
                            if (details.isNotEmpty()) {
                                this.jump(PressureCookDetailActivity::class.java, "detail_id", details)
                            }
                        }
                        16 -> {
                            this.jump(
                                PressureShortcutActivity::class.java,
                                HashMap<String, String>().apply {
                                    // Missing ids are sent as empty strings instead of null.
                                    put("id", it.secondImageId ?: "")
                                    put("detail_id", it.menuId ?: "")
                                })
                        }
                    }
                }
            }
        })

        // 防止快速重复点击
        mBackIv.setOnClickListener {
            // Taps less than 800 ms after the last accepted tap on this view are ignored: with
            // taps at 1000 and 1500 ms, only the first finishes the screen. Checkable views skip
            // this check.
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - mBackIv.lastClickTime > 800L || mBackIv is Checkable) {
                mBackIv.lastClickTime = currentTimeMillis
                finish()
            }
        }

        rightIv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - rightIv.lastClickTime > 800L || rightIv is Checkable) {
                rightIv.lastClickTime = currentTimeMillis
                this@PressureDetailActivity.jump(SingleDeviceMoreActivity::class.java)
            }
        }
    }


    private fun initBar(
        functions: List<DeviceInfoBean.FunctionBean>,
        menuFunctions: List<DeviceInfoBean.FunctionBean>
    ) {
        val funBList = ArrayList<DeviceInfoBean.FunctionBean>()
        // The operate page takes the first two functions and the more page takes the rest: 5
        // functions split into 2 and 3. With fewer than two entries, subList(0, 2) throws.
        funBList.addAll(functions.subList(0, functions.size))
        val operateList: List<DeviceInfoBean.FunctionBean> = funBList.subList(0, 2)
        val moreList = funBList.subList(2, funBList.size)
        val adapter = MyViewPagerAdapter(this,
            mutableListOf<Fragment>(
                getPageFragment(infoVp, 0, PressureOperateFragment().apply {
                    this.mData = operateList
                    this.cookMode = false
                }),
                getPageFragment(infoVp, 1, PressureMoreFragment().apply {
                    this.mData = moreList
                })
            )
        )

        // Two pages give two dots, and onPageSelected moves the highlight to the visible page.
        pointView.setPointSize(2)
        pointView.setSelected(0)
        infoVp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                pointView.setSelected(position)
            }
        })
        infoVp.adapter = adapter

        // Only pageType 13 and 14 open a screen; other menu items do nothing when tapped.
        PressureMenuAdapter(this, menuFunctions).let {
            it.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(holder: View, group: Int, position: Int) {
                    when (it.data[position].pageType) {
                        13 -> {
                            this@PressureDetailActivity.jump(PressureCollectionActivity::class.java)
                        }
                        14 -> {
                            this@PressureDetailActivity.jump(PressureMenuActivity::class.java)
                        }
                    }
                }

            })
            menuRv.adapter = it
            menuRv.layoutManager = LinearLayoutManager(this@PressureDetailActivity)
        }
    }


    override fun showDeviceInfo(data: DeviceInfoBean) {
        // Area A functions fill the pager, and area B functions fill the vertical menu.
        initBar(data.data.funcAreaAList, data.data.funcAreaBList)
    }

    /**
     * A flag of 0 blanks the time right away and keeps it blank in later showRestTime calls until
     * a different flag arrives.
     */
    override fun showPressureValue(mac: String, flag: Int) {
        if (mac == this.mac) {
            runStatus = flag
            if (runStatus == 0) {
                cookTimeTv.setText("----")
            }
        }
    }

    fun updateState(remainTime: Int, pauseState: Int) {
        // A pauseState of 0 shows a remaining time of 0. Any other value shows the reported time
        // and publishes true as the bean's first argument.
        if (pauseState == 0) {
            showRestTime(0)
        } else {
            showRestTime(remainTime)
        }
        mControlModel.setData(PressureOperateModel.OperateBean(pauseState != 0, null))
    }

    override fun showPressureInfo(mac: String, info: PressureInfoBean) {
        if (mac == this.mac) {
            // Pushed status carries plain fields, while query replies below wrap each field in
            // value and need toInt on the run mode key.
            val currentStatus = info.data.params.current_status
            updateState(currentStatus.rest_time_m, currentStatus.run_mode.key)
        }
    }

    override fun showPressureQuery(mac: String, info: PressureInfoQueryBean) {
        if (mac == this.mac) {
            info.data.params.value.current_status.value.let {
                updateState(
                    it.rest_time_m.value,
                    it.run_mode.value.key.toInt()
                )

                // 根据菜谱编号跳转到相应页面
                if (pendingOperate) {
                    pendingOperate = false
                    val cookbookId = it.cookbook_id.value
                    // cookbookId <= 0 selects preset 2 when runMode is 4 and preset 4 otherwise; 1
                    // selects preset 1; 2 selects preset 3; any other id opens the cooking detail
                    // with that id. The !! throws if pressureList has no entry with the chosen id.
                    if (cookbookId <= 0) {
                        val runMode = it.run_mode.value.key.toInt()
                        val defaultCookId = if (runMode == 4) 2 else 4
                        UserInfo.pressureData = UserInfo.pressureList.firstOrNull {
                            it.id == defaultCookId
                        }!!

                        this.jump(PressureOperationCookingActivity::class.java)
                    } else if (cookbookId == 1) {
                        UserInfo.pressureData = UserInfo.pressureList.firstOrNull {
                            it.id == 1
                        }!!

                        this.jump(PressureOperationCookingActivity::class.java)
                    } else if (cookbookId == 2) {
                        UserInfo.pressureData = UserInfo.pressureList.firstOrNull {
                            it.id == 3
                        }!!

                        this.jump(PressureOperationCookingActivity::class.java)
                    } else {
                        this.jump(PressureCookingActivity::class.java, "detail_id", "$cookbookId")
                    }
                }
            }
        }
    }

    fun getPageFragment(viewPager: ViewPager2, position: Int, fragment: Fragment): Fragment {
        // The tag is built as android:switcher:<pager id>:<position>; when the fragment manager
        // has nothing under it, the given fragment is returned.
        return supportFragmentManager.findFragmentByTag("android:switcher:${viewPager.id}:$position") ?: fragment
    }

    @SuppressLint("SetTextI18n")
    fun showRestTime(remainTime: Int) {
        // A runStatus of 0 or a negative time shows "----". Otherwise the hours and minutes from
        // DeviceHelper are padded to two digits each, so 1 and 5 become "01:05".
        if (runStatus == 0) {
            cookTimeTv.text = "----"
        } else {
            if (remainTime >= 0) {
                val hour = DeviceHelper.instance.getHours(remainTime)
                val minute = DeviceHelper.instance.getMinutes(remainTime)
                cookTimeTv.text = "${hour.autoZero2()}:${minute.autoZero2()}"
            } else {
                cookTimeTv.text = "----"
            }
        }
    }

    override fun showPressureFlag(mac: String, online: Boolean) {
        if (mac == this.mac) {
            // Coming online starts a fresh query. Going offline calls updateState(0, 0), which
            // shows a time of 0 and publishes false.
            if (online) {
                mPresenter.queryState(UserInfo.device.productId, this.mac)
            } else {
                updateState(0, 0)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pressure_detail
    }

    /**
     * Bindings are built on first access; the presenter gets this activity, and the model comes
     * from ViewModelProviders scoped to it.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<PressureDetailPresenter>() with singleton {
            PressureDetailPresenter(
                this@PressureDetailActivity
            )
        }
        bind<PressureOperateModel>() with singleton {
            ViewModelProviders.of(this@PressureDetailActivity)
                .get(PressureOperateModel::class.java)
        }
    }

    override fun showError(msg: String, errorCode: Int) {}

    override fun onRetry() {

    }
}
