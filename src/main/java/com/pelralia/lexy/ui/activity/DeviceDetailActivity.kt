/*
 * Shows one device's control screen: a list of operation entries built from parallel type, name,
 * detail and icon arrays, filtered by device type and cook model, plus a state label driven by
 * DeviceDetailPresenter callbacks. initView reads mac and type from UserInfo.device, fills the
 * full entry list, then takes the visible entries from it through getListData. Tapping an entry
 * opens a setup screen, often after storing the chosen entry in UserInfo, or offers a cook-model
 * switch that is saved and rebuilds the list. The callbacks from showCookSpan through showCookItem
 * act only while needRetry is set and the mac matches, and they clear the flag, so one reply is
 * handled once.
 */
package com.pelralia.lexy.ui.activity

import android.content.Intent
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.UiUtils
import com.pelralia.lexy.MainActivity
import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.CookBean
import com.pelralia.lexy.mqtt.model.DeviceStartResultBean
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.ShortcutDataBean
import com.pelralia.lexy.mvp.model.bean.BoilWaterTimeBean
import com.pelralia.lexy.mvp.model.bean.CakeBean
import com.pelralia.lexy.mvp.model.bean.CustomCookBean
import com.pelralia.lexy.mvp.model.bean.FriedCustomBean
import com.pelralia.lexy.mvp.model.bean.FriedEggBean
import com.pelralia.lexy.mvp.model.bean.FriedSteakBean
import com.pelralia.lexy.mvp.model.bean.FryBean
import com.pelralia.lexy.mvp.model.bean.ListTypeBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.presenter.DeviceDetailPresenter
import app.mvp.view.CookActionView
import com.pelralia.lexy.ui.activity.base.BaseDeviceDetailActivity
import com.pelralia.lexy.ui.adapter.OperationAdapter
import app.common.DeviceHelper
import com.pelralia.lexy.utils.ErrorCodeUtils
import app.common.PrefProperty
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Implements CookActionView so the presenter attached in initView can send device replies back
 * here; it is detached in onDestroy.
 */
class DeviceDetailActivity : BaseDeviceDetailActivity(), CookActionView {

    /**
     * Last state given to showCookSettings, 0 until then; it chooses branches in the click
     * handler, showCookSpan, showCookShortcut and updateCookItem.
     */
    var deviceState = 0
    /**
     * Consumed by the reply callbacks below: each checks it with the mac and resets it before
     * acting, so a late or repeated reply for the same request does nothing.
     */
    var needRetry = false
    /**
     * Local cook model, toggled between 0 and 1 by changeDialog and synced once in
     * showCookSettings; it picks entry 50's screen and one device type's entry list.
     */
    var cookModel = 0

    /**
     * Tags separate the bindings that share a type: two IntArray, two Array<String> and four
     * ArrayList<Int> bindings.
     */
    val typeNameTag = "typeNameTag"
    val typeDetailTag = "typeDetailTag"
    val typePicTag = "typePicTag"
    val typeTag = "typeTag"
    val cf7Tag = "cf7Tag"
    val cf6lTag = "cf6lTag"
    val cf9Tag = "cf9Tag"
    val friedTag = "friedTag"

    /**
     * Set from the "show" extra in initView, default true; when false, the first back press only
     * sets it, so leaving takes two presses.
     */
    var showActive = true

    /**
     * Built per activity instance, so each singleton here lasts as long as this screen.
     */
    override val kodein: Kodein = Kodein {
        bind<DeviceDetailPresenter>() with singleton { DeviceDetailPresenter(this@DeviceDetailActivity) }
        // Indexed in step with typeTag and typePicTag, so this and the detail array must hold at
        // least 18 items or initView throws.
        bind<Array<String>>(typeNameTag) with singleton { resources.getStringArray(R.array.type_name) }
        bind<Array<String>>(typeDetailTag) with singleton { resources.getStringArray(R.array.type_detail) }
        bind<IntArray>(typePicTag) with singleton {
            intArrayOf(
                R.drawable.menudetails_icon_menulist,
                R.drawable.menudetails_icon_custom,
                R.drawable.menudetails_icon_rinse,
                R.drawable.icon_blanch,
                R.drawable.menudetails_icon_kneaddough,
                R.drawable.icon_mince,
                R.drawable.icon_df,
                R.drawable.icon_dwsx,
                R.drawable.icon_zz,
                R.drawable.icon_zz,
                R.drawable.icon_boilwater,
                R.drawable.icon_mode,
                R.drawable.menudetails_icon_cookingrecord,
                R.drawable.icon_collection,
                R.drawable.icon_fried_steak,
                R.drawable.icon_fried_egg,
                R.drawable.icon_quick_fry,
                R.drawable.icon_flapjack
            )
        }
        // Position i pairs with name, detail and icon i; for example index 4 is id 3 with the
        // kneaddough icon.
        bind<IntArray>(typeTag) with singleton { intArrayOf(0, 50, 15, 14, 3, 12, 13, 9, 11, 16, 10, 66, 51, 52, 19, 20, 21, 22) }
        bind<OperationAdapter>() with singleton { OperationAdapter(this@DeviceDetailActivity, ArrayList<ListTypeBean>()) }
        // Per-device ids in display order: cf6l and cf7 hold the same 13 ids, cf9 adds 66, and the
        // fried list has 9. Every id must appear in typeTag or getListData throws.
        bind<ArrayList<Int>>(cf6lTag) with singleton { arrayListOf(0, 50, 10, 16, 3, 9, 11, 12, 13, 14, 15, 51, 52) }
        bind<ArrayList<Int>>(cf7Tag) with singleton { arrayListOf(0, 50, 10, 16, 3, 9, 11, 12, 13, 14, 15, 51, 52) }
        bind<ArrayList<Int>>(cf9Tag) with singleton { arrayListOf(0, 50, 10, 16, 3, 9, 11, 12, 13, 14, 15, 51, 52, 66) }
        bind<ArrayList<Int>>(friedTag) with singleton { arrayListOf(0, 50, 19, 20, 21, 22, 51, 52, 66) }
    }

    val mPresenter: DeviceDetailPresenter by instance()
    val presenter get() = mPresenter

    val mTypeNameArray: Array<String> by instance(typeNameTag)
    val mTypeDetailArray: Array<String> by instance(typeDetailTag)
    val cf7Array: ArrayList<Int> by instance(cf7Tag)
    val cf6lArray: ArrayList<Int> by instance(cf6lTag)
    val cf9Array: ArrayList<Int> by instance(cf9Tag)
    val friedArray: ArrayList<Int> by instance(friedTag)
    val mTypePicArray: IntArray by instance(typePicTag)
    val mTypeArray: IntArray by instance(typeTag)
    /**
     * Entries for all 18 ids, refilled in initView; getListData only picks from it.
     */
    val list = ArrayList<ListTypeBean>()

    var deviceMac = ""
    var deviceType = ""
    val mac get() = deviceMac
    val type get() = deviceType
    /**
     * Returns deviceState, not cookModel.
     */
    val model get() = deviceState
    var awaitingResponse
        get() = needRetry
        set(value) { needRetry = value }

    val mOperationAdapter: OperationAdapter by instance()

    /**
     * Stored cook model, with -1 meaning none stored. Its key comes from UserInfo.device.mac as it
     * is when this activity object is built.
     */
    var mPots: Int by PrefProperty(UserInfo.device.mac, -1)

    /**
     * Cleared by clearCook, setCookActionFlag or the first init sync in showCookSettings; initView
     * ends by copying the presenter's online flag into it.
     */
    var onLine = true

    /**
     * Built with empty texts on first use; initView attaches the yes handler, and the click
     * handler sets the message before each show.
     */
    val changeDialog by lazy {
        RemindTwoButtonDialog(this, "", "")
    }

    /**
     * Shown instead of changeDialog when a model switch is refused; it has only a confirm button.
     */
    val sureDialog by lazy {

        RemindDialog(this, getString(R.string.change_model_error),"", false).apply {
            setSure(getString(R.string.sure))
        }
    }



    override fun onRetry() {


    }

    override fun showLoading() {

        loadingDialog.show()
    }

    override fun hideLoading() {

        loadingDialog.dismiss()
    }

    fun dismissLoading() = hideLoading()

    /**
     * Negative codes get the generic network toast; zero and above are looked up through
     * ErrorCodeUtils.
     */
    override fun showError(msg: String, errorCode: Int) {
        if (errorCode < 0) {
            UiUtils.showToast(this, R.string.net_error)
        } else {
            ErrorCodeUtils.showErrorMsg(this, errorCode)
        }
    }


    override fun onDestroy() {
        super.onDestroy()

        mPresenter.detachView()
    }

    /**
     * Back is always consumed. With showActive set it finishes and opens MainActivity; otherwise
     * it only sets showActive. Other keys fall through.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (showActive) {

                finish()
                UiUtils.startActivity(this, MainActivity::class.java)

            }
            else {

                showActive = true
            }

            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * On every return the title is reloaded from UserInfo.device.name and a temperature query is
     * sent with the mac and type from initView.
     */
    override fun onResume() {
        super.onResume()
        val name = UserInfo.device.name
        findViewById<TextView>(R.id.titleTv)!!.text = name
        mPresenter.queryTemperature(deviceType, deviceMac)
    }

    override fun initView() {
        super.initView()

        // Attached first so the presenter calls below and any early reply can reach this view.
        mPresenter.attachView(this)

        // Must come before getListData and subscribeSysTopic, which both read mac or type.
        deviceMac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        val listRv = findViewById<RecyclerView>(R.id.listRv)
        listRv.layoutManager = LinearLayoutManager(this)
        list.clear()
        // Zips the four parallel arrays by index; clearing first keeps a repeat call from
        // duplicating entries.
        mTypeArray.forEachIndexed { index, type ->
            val name = mTypeNameArray[index]
            val detail = mTypeDetailArray[index]
            val pic = mTypePicArray[index]
            list.add(ListTypeBean(type, name, detail, pic))
        }

        // Read before getListData, because one device type picks its list by cookModel.
        cookModel = UserInfo.device.currentModel

        var listData = getListData()
        mPresenter.subscribeSysTopic(deviceType, deviceMac)

        showActive = intent.getBooleanExtra("show",true)

        layoutContent(listData.size, 5, true)
        mOperationAdapter.data = listData
        listRv.adapter = mOperationAdapter
        // Dispatches on the entry's type id rather than its position, so the device lists' order
        // changes nothing here; ids without a branch do nothing.
        mOperationAdapter.setOnItemClickListener { view, viewType, position ->
            val bean = mOperationAdapter.data[position]
            when(bean.type){
                0 -> {
                    UiUtils.startActivity(this, MenuTypeActivity::class.java)

                }
                // Model 0 opens CustomCookActivity; any other model opens FriedCustomActivity.
                50 -> {

                    if (cookModel == 0){

                        UiUtils.startActivity(this, CustomCookActivity::class.java)
                    }else {
                        UiUtils.startActivity(this, FriedCustomActivity::class.java)

                    }
                }
                10 -> {
                    UiUtils.startActivity(this, BoilWaterActivity::class.java)
                }
                // selectOperate runs first so UserInfo.operateData already holds this entry when
                // the screen starts.
                3, 9, 11, 12, 13, 14, 15 ->{

                    selectOperate(bean.type)
                    UiUtils.startActivity(this, ShortcutOperateActivity::class.java)

                }

                66 -> {

                    // An online device in any state but 5 refuses the switch; for example online
                    // in state 1 shows sureDialog, while offline or state 5 shows changeDialog
                    // with the message for the current model.
                    if (mPresenter.online && deviceState != 5) {
                        sureDialog.show()
                    } else {
                        if (cookModel == 0) {
                            changeDialog.setMessage(getString(R.string.change_mode_msg))
                        } else {
                            changeDialog.setMessage(getString(R.string.change_mode_msg1))
                        }
                        changeDialog.show()
                    }
                }

                51 -> {

                    UiUtils.startActivity(this, CookHistoryActivity::class.java)

                }
                52 -> {
                    UiUtils.startActivity(this, MyCollectionActivity::class.java)

                }
                16 -> {
                    UiUtils.startActivity(this, StewActivity::class.java)

                }
                // Same pattern as the branch above, through selectFryOperate and
                // UserInfo.fryOperateData.
                20, 22, 21 ->{

                    selectFryOperate(bean.type)
                    UiUtils.startActivity(this, FryOperateActivity::class.java)

                }
                19 -> {
                    UiUtils.startActivity(this, FriedSteakActivity::class.java)
                }
                else -> {

                }
            }

        }
        // Marks the label and onLine offline when the presenter reports offline; online leaves
        // both unchanged here.
        setCookActionFlag(UserInfo.device.mac, mPresenter.online)

        findViewById<ImageView>(R.id.mBackIv)!!.setOnClickListener {
            finish()
            UiUtils.startActivity(this, MainActivity::class.java)
        }
        if (UiUtils.isCF8Type(deviceType)) {
            findViewById<ImageView>(R.id.bgIv)!!.setImageResource(R.drawable.cf69_bg)
        }

        // Any nonzero model becomes 0 and 0 becomes 1; the result goes to UserInfo and the mPots
        // preference before the list is rebuilt.
        changeDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {

                cookModel = if (cookModel == 0) 1 else 0
                UserInfo.device.cookModel = cookModel
                mPots = cookModel

                refreshAdapter()
            }
        })

        if (mPresenter.online) {
            // Passed with init false, so cookModel is not overwritten; a stored mPots of -1 leaves
            // the model fields untouched.
            showCookSettings(UserInfo.device.mac, UserInfo.device.state, mPots, false)
        }
        // Replaces any value set above, so onLine ends equal to the presenter's flag.
        onLine = mPresenter.online


    }

    /**
     * Call after deviceType or cookModel changes; it recomputes the entries and redraws the whole
     * list.
     */
    fun refreshAdapter() {

        var data = getListData()
        layoutContent(data.size, 5, true)
        mOperationAdapter.data = data
        mOperationAdapter.notifyDataSetChanged()
    }

    // Operation entries shown for the current device type and cook model
    fun getListData(): List<ListTypeBean> {

        var data = ArrayList<ListTypeBean>()
        // Unknown device types fall back to the cf7 list; only one type key depends on cookModel,
        // taking cf9 for 0 and the fried list otherwise.
        var deviceListData: ArrayList<Int> = when(deviceType){
            "84713B40FD8F" -> cf7Array
            "CD8D4E6B5U3L" -> if (cookModel == 0) cf9Array else friedArray
            "512383900512" -> cf6lArray
            else -> cf7Array
        }

        // Follows the device list's order, not typeTag's; the !! throws if an id has no entry, and
        // the inner lambda's data shadows the outer list.
        deviceListData.forEach {

            data.add(list.firstOrNull { data -> it == data.type }!!)
        }


        return data

    }


    /**
     * Receives menu JSON and the step. If the parsed update flag is set, only a notice dialog
     * appears. Otherwise state 17 opens CookingFriedActivity, and other states open
     * CookingCustomActivity when DeviceHelper.isLoggedIn is true, else CookingActivity.
     */
    override fun updateCookItem(data: String, step: CookBean) {
        val tmp = Gson().fromJson(data, CustomCookBean::class.java)

        if (tmp.update) {
            var dialog = RemindDialog(this,getString(R.string.version_msg),"", false)
            dialog.setSure(getString(R.string.know))
            dialog.show()

        } else {
            val intent = if (deviceState != 17) {
                if (DeviceHelper.isLoggedIn()) {
                    Intent(this, CookingCustomActivity::class.java)
                } else {
                    Intent(this, CookingActivity::class.java)
                }
            } else {
                Intent(this, CookingFriedActivity::class.java)
            }

            // The raw JSON, the step bean and its childStep travel as three separate extras.
            intent.putExtra("content", data)
            intent.putExtra("data", step)
            intent.putExtra("step", step.params.cookbookStep.childStep)
            startActivity(intent)
        }
    }

    /**
     * Reinitialises the shared fry list and stores its first entry of this type; the !! throws if
     * there is none.
     */
    fun selectFryOperate(type: Int) {
        UserInfo.initFryOperateData()
        UserInfo.fryOperateData = UserInfo.fryOperateList.firstOrNull { it.type == type }!!
    }


    /**
     * Reinitialises UserInfo.operateList and stores one entry of the given type. With data ready,
     * types 3 and 12 require an entry keyed to deviceType and throw without one.
     */
    fun selectOperate(type: Int) {
        UserInfo.initOperateData()
        if (UserInfo.isDataReady() && (type == 3 || type == 12) ) {

            UserInfo.operateData = UserInfo.operateList.firstOrNull {
                it.type == type && it.key == deviceType
            }!!
        } else if (type == 3) {
            // A machine without its own knead entry takes the one without a key.
            UserInfo.operateData = UserInfo.operateList.firstOrNull {
                it.type == type && it.key == deviceType
            } ?: UserInfo.operateList.first { it.type == type && UiUtils.isValidKey(it.key) }
        } else {

            // Other types, and type 12 before data is ready, take the first entry whose key passes
            // isValidKey, whatever deviceType is.
            UserInfo.operateData = UserInfo.operateList.firstOrNull { it.type == type && UiUtils.isValidKey(it.key)}!!
        }
    }

    /**
     * Posts to the UI thread; only while the presenter still reports online does it toast the
     * timeout, hide loading and clear onLine.
     */
    override fun clearCook() {
        runOnUiThread {

            if (mPresenter.online) {
                UiUtils.showToast(this, R.string.net_timeout)
                dismissLoading()
                onLine = false
            }
        }
    }

    /**
     * State 10 opens BoilWaterControlActivity with temp and cookingTime extras; other states open
     * StewControlActivity with a ParamsBean of fixed 4 and 16 plus the reported temp and time.
     */
    override fun showCookSpan(mac: String, temp: Int, time: Int) {
        if (needRetry && deviceMac == mac) {
            needRetry = false
            if (deviceState == 10) {
                val intent = Intent(this, BoilWaterControlActivity::class.java)
                intent.putExtra("temp", temp)
                intent.putExtra("cookingTime", time)
                startActivity(intent)
                dismissLoading()
            } else {

                UiUtils.startActivityWithExtra(this, StewControlActivity::class.java, "data", BoilWaterTimeBean.ParamsBean(
                    4,
                    16,
                    temp,
                    time
                ))

                dismissLoading()
            }

        }
    }

    override fun showCookStart(mac: String, deviceData: DeviceStartResultBean) {

        if (needRetry && deviceMac == mac) {
            UiUtils.startActivityWithExtra(this, BaseCustomActivity::class.java, "content", deviceData)
            needRetry = false
            dismissLoading()
        }
    }

    /**
     * Copies switch and cookingTime into the shared UserInfo.fryOperateData before opening
     * FryOperateControlActivity; typeValue keeps its earlier value.
     */
    override fun showCakeAction(mac: String, data: CakeBean) {

        if (needRetry && deviceMac == mac) {
            needRetry = false
            UserInfo.fryOperateData.switch = data.params.switch
            UserInfo.fryOperateData.currentTime = data.params.cookingTime
            UiUtils.startActivity(this, FryOperateControlActivity::class.java)
            dismissLoading()
        }
    }

    override fun showFriedCustomAction(mac: String, data: FriedCustomBean) {

        if (needRetry && deviceMac == mac) {
            needRetry = false
            UiUtils.startActivityWithExtra(this, FriedCustomControlActivity::class.java, "data", data.params)
            dismissLoading()
        }
    }

    override fun showFriedSteakAction(mac: String, data: FriedSteakBean) {

        if (needRetry && deviceMac == mac) {
            needRetry = false
            UiUtils.startActivityWithExtra(this, FriedSteakControlActivity::class.java, "data", data)
            dismissLoading()
        }
    }

    /**
     * As showCakeAction, but typeValue is also set, from motorStatus.
     */
    override fun showFryAction(mac: String, data: FryBean) {

        if (needRetry && deviceMac == mac) {
            needRetry = false
            UserInfo.fryOperateData.switch = data.params.switch
            UserInfo.fryOperateData.typeValue = data.params.motorStatus
            UserInfo.fryOperateData.currentTime = data.params.cookingTime
            UiUtils.startActivity(this, FryOperateControlActivity::class.java)
            dismissLoading()
        }
    }

    /**
     * Here typeValue comes from eggDuration.
     */
    override fun showFriedEggAction(mac: String, data: FriedEggBean) {

        if (needRetry && deviceMac == mac) {
            needRetry = false
            UserInfo.fryOperateData.switch = data.params.switch
            UserInfo.fryOperateData.typeValue = data.params.eggDuration
            UserInfo.fryOperateData.currentTime = data.params.cookingTime
            UiUtils.startActivity(this, FryOperateControlActivity::class.java)
            dismissLoading()
        }
    }

    override fun showCookShortcut(mac: String, data: ShortcutDataBean) {

        if (needRetry && deviceMac == mac) {
            needRetry = false
            // Only state 4 opens a screen; in other states the flag is still reset and nothing
            // opens.
            if (deviceState == 4) {
                val intent = Intent(this, ShortcutControlActivity::class.java)
                intent.putExtra("content", data)
                intent.putExtra("menuId", data.params.cookbookStep.menuId)
                startActivity(intent)
                dismissLoading()
            }

        }
    }

    override fun showCookKnead(mac: String, data: KneadBean) {
        if (needRetry && deviceMac == mac) {
            needRetry = false
            // Writes into whatever entry UserInfo.operateData holds, normally the one
            // selectOperate stored.
            UserInfo.operateData.currentTime = data.params.cookingTime
            UserInfo.operateData.switch = data.params.switch
            UiUtils.startActivity(this, ShortcutOperateControlActivity::class.java)
            dismissLoading()
        }
    }

    /**
     * Opens nothing itself: it requests the menu detail by menuKey, passing the step along, and
     * hides loading right away.
     */
    override fun showCookItem(mac: String, step: CookBean) {
        if (needRetry && deviceMac == mac) {
            needRetry = false
            val menuKey = step.params.cookbookStep.menuKey
            mPresenter.getDetail(menuKey, UserInfo.isLogin, step)
            dismissLoading()

        }
    }

    /**
     * Checks the mac but not needRetry, so every report for this device updates deviceState, the
     * label and presenter.deviceState. temp carries the cook model; negative values skip that
     * part.
     */
    override fun showCookSettings(mac: String, state: Int, temp: Int, init: Boolean) {
        if (deviceMac == mac) {

            deviceState = state
            showPartName(deviceState, true, findViewById(R.id.stateTv))
            mPresenter.deviceState = deviceState
            if (temp >= 0) {

                UserInfo.device.currentModel = temp
                mPots = temp
                // One-time sync: for example temp 1 with init true while onLine is true and
                // cookModel 0 sets cookModel to 1 and swaps the list, and clearing onLine keeps
                // later reports from undoing a local switch.
                if (onLine && init) {
                    onLine = false
                    cookModel = temp
                    UserInfo.device.currentModel = cookModel
                    UserInfo.device.cookModel = cookModel
                    refreshAdapter()
                }

                if (cookModel != temp) {

                    UserInfo.device.currentModel = temp
                }
            }
        }
    }

    override fun setCookActionFlag(mac: String, action: Boolean) {
        // Only an offline flag for this mac acts; true does nothing.
        if (deviceMac == mac && !action) {
            showPartName(-1, false, findViewById(R.id.stateTv))
            onLine = false
        }
    }

    /**
     * With switch false the state is ignored and on_line is shown; unlisted states such as 8 also
     * give on_line.
     */
    fun showPartName(state: Int, switch: Boolean, view: TextView) {
        var res = R.string.on_line
        if (switch) {

            res = when (state) {
                1, 17 -> {

                    R.string.cooking_type
                }
                2, 18 -> {

                    R.string.custom_type
                }
                3 -> {

                    R.string.kneading_type
                }
                4 -> {

                    R.string.type_short
                }
                // State 5 yields -1, which the check below turns into an empty label.
                5 -> {

                    -1
                }
                6 -> {

                    R.string.download_type
                }
                7 -> {

                    R.string.update_type
                }
                9 -> {

                    R.string.washing_type
                }
                10 -> {

                    R.string.fire_watering
                }
                11 -> {

                    R.string.steaming
                }

                16 -> {

                    R.string.stewing1
                }
                12 -> {

                    R.string.mincing
                }
                13 -> {

                    R.string.dispatching
                }
                14 -> {

                    R.string.blanching
                }

                15 -> {

                    R.string.water_washing
                }
                19 -> {

                    R.string.steak
                }
                20 -> {

                    R.string.egg
                }

                21 -> {

                    R.string.fried
                }

                22 -> {

                    R.string.cake
                }
                else -> {
                    R.string.on_line
                }
            }

            // Resource ids are positive, so only the -1 from state 5 reaches the empty-text
            // branch.
            if (res > 0) {

                view.setText(res)
            } else {

                view.text = ""
            }

        } else {

            view.setText(R.string.on_line)
        }
    }
}
