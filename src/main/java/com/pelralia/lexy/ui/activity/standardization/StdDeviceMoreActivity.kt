/*
 * Shows the "more" settings screen for the current device and turns taps on it into navigation,
 * firmware update requests and property writes published as StdSetBean JSON. initData attaches the
 * presenter and loads the product's button template from the presenter's model, and showMoreDetail
 * turns that template into the list behind mMoreBtnAdapter. A property item with mark 0 is handed
 * to the presenter's getStdProperty with its view and position, the same arguments
 * showMorePropertyAt takes; showMorePropertyAt then builds a picker or input dialog for the chosen
 * value. Firmware state lives in the four version fields plus mcuUpdate, dtuUpdate and action,
 * which are filled by the view callbacks and read when a firmware row is tapped. EventBus results
 * reach this screen only between onStart and onStop.
 */
package com.pelralia.lexy.ui.activity.standardization

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.common.dialog.StdInputBottomDialog
import app.common.DeviceHelper
import app.util.UiUtils.singleClick as onClick
import app.util.UiUtils.setVisible
import app.util.UiUtils.startActivity
import app.util.UiUtils.toast
import com.pelralia.lexy.mqtt.model.DeviceVersionBean
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mqtt.model.standardization.StdSetBean
import app.view.standard.StdMoreDetailView
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdBtnProperty
import com.pelralia.lexy.mvp.model.bean.standradization.StdMoreDetailBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty
import com.pelralia.lexy.mvp.model.bean.standradization.StdTemplateTypeDB
import com.pelralia.lexy.mvp.model.bean.standradization.ToStdMoreDetailBean
import app.cook.presenter.StdDeviceMorePresenter
import com.pelralia.lexy.ui.activity.DeviceInfoActivity
import com.pelralia.lexy.ui.activity.DeviceNameActivity
import com.pelralia.lexy.ui.activity.ProductHelpActivity
import com.pelralia.lexy.ui.activity.QRCodeActivity
import com.pelralia.lexy.ui.adapter.standradization.StdMoreBtnAdapter
import app.common.MqttManager
import app.common.PropertyUtils
import app.util.UiUtils.isPad

import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.activity_std_device_more.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 页面名称：更多页面
 * */
@Suppress("UNCHECKED_CAST")
class StdDeviceMoreActivity : BaseActivity(), View.OnClickListener, StdMoreDetailView {
    /**
     * Each binding is a singleton within this activity's container, so the presenter, the firmware
     * confirmation dialog and the button adapter are created once per activity instance and shared
     * by every use below.
     */
    override val kodein = Kodein {
        bind<StdDeviceMorePresenter>() with singleton { StdDeviceMorePresenter(this@StdDeviceMoreActivity) }
        //固件升级软弹窗
        bind<RemindDialog>() with singleton { RemindDialog(this@StdDeviceMoreActivity, "", "", false).apply {
            // The dialog starts with an empty message; onSendResult sets the message before each
            // show.
            this.setSure(getString(R.string.affirm))
        } }
        // The adapter receives btnList as it is when first resolved; showMoreDetail later replaces
        // btnList and hands the new list to the adapter through its data property.
        bind<StdMoreBtnAdapter>() with singleton { StdMoreBtnAdapter(this@StdDeviceMoreActivity, btnList) }
    }

    private val mPresenter by instance<StdDeviceMorePresenter>()

    private val mCheckDialog by instance<RemindDialog>()
    private val mMoreBtnAdapter by instance<StdMoreBtnAdapter>()
    override fun getLayoutId(): Int = R.layout.activity_std_device_more

    //标记 有新的固件 为了未连接进行弹消息转动作
    private var mcuUpdate = false
    /**
     * Like mcuUpdate above, this is set only by updateVersionStatus; while it is false, tapping
     * the row shows the reminder dialog instead of the update dialog.
     */
    private var dtuUpdate = false
    /**
     * Device status saved by setNetworkState; the update dialog's confirm button publishes an
     * upgrade request only when it equals 5.
     */
    private var action = 0
    /**
     * Items shown in listRv; showMoreDetail replaces it as a whole, and the item click listener
     * indexes into it by adapter position.
     */
    private var btnList: MutableList<StdBtnProperty> = ArrayList()

    /**
     * Copied from UserInfo.device in initData; every mac-taking callback compares its argument to
     * deviceMac and ignores results for other devices.
     */
    private var deviceType = ""
    private var deviceMac = ""
    //当前固件版本
    private var currentMcuVersion = "0.0"
    /**
     * "0.0" here and in the fields below means the version is not known yet; updateVersionStatus
     * then treats the part as having no update.
     */
    private var currentDtuVersion = "0.0"
    //最新固件版本
    private var newMcuVersion = "0.0"
    private var newDtuVersion = "0.0"

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * detachView pairs with the attachView call in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onRetry() {
    }

    fun showError() {
    }

    override fun initData() {
        // Attaching first lets getView() further down reach this activity's showMoreDetail.
        mPresenter.attachView(this)
        deviceType = UserInfo.device.type
        deviceMac = UserInfo.device.mac
        mPresenter.subscribeDevice(deviceType, deviceMac)

        mPresenter.run {
            // The template table is queried by an Int id, so the product id string is parsed
            // first.
            val productId = UserInfo.device.productId.toInt()
            getView()?.let { moreView ->
                val chipBack = model.query(productId)?.get(0)?.btnList
                // Both branches end in showMoreDetail, so a product without a stored template
                // still gets a list holding the built-in WiFi reset entry added there. The else
                // branch queries again, and if that query returns nothing an empty
                // StdTemplateTypeDB is converted instead.
                if (chipBack.isNullOrEmpty()) {
                    //此标识模板数据库无数据
                    val list: MutableList<StdBtnProperty> = ArrayList()
                    moreView.showMoreDetail(
                        StdMoreDetailBean(productId, list, ""))
                } else {
                    //此标识模板数据库有数据 从数据库中取
                    val data = model.query(productId)?.get(0) ?: StdTemplateTypeDB()
                    moreView.showMoreDetail(ToStdMoreDetailBean(data))
                }
            }
        }
    }

    override fun initView() {
        mTitleTv.setText(R.string.more)
        backIv.setOnClickListener(this)
        // onClick here is UiUtils.singleClick imported under another name; only backIv uses the
        // plain click listener.
        deviceNameMv.onClick(this)
        deviceShareMv.onClick(this)
        mcuLayout.onClick(this)
        dtuLayout.onClick(this)
        deviceInfoMv.onClick(this)
        collectionMv.onClick(this)
        // Pad-type devices label the second firmware row as the pad version; showUpdateDialog
        // picks its message text by the same check.
        if(deviceType.isPad())
            dtuTv.setText(R.string.android_pad_version)
        else
            dtuTv.setText(R.string.dtu_version)
        //只有拥有者才能使用这些功能
        val isAdmin = !UserInfo.device.isShare
        // For a shared device the rename, share and both firmware rows and their divider lines are
        // hidden; device info and the collection row stay visible for everyone.
        line1.setVisible(isAdmin)
        line2.setVisible(isAdmin)
        line3.setVisible(isAdmin)
        line4.setVisible(isAdmin)
        deviceNameMv.setVisible(isAdmin)
        deviceShareMv.setVisible(isAdmin)
        mcuLayout.setVisible(isAdmin)
        dtuLayout.setVisible(isAdmin)
        listRv.layoutManager = LinearLayoutManager(this)
        listRv.adapter = mMoreBtnAdapter
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    override fun showError(msg: String, code: Int) {
    }

    override fun onClick(v: View?) {
        when(v?.id){
            //返回
            R.id.backIv -> {
                finish()
            }
            //设备名称
            R.id.deviceNameMv-> {
                startActivity(DeviceNameActivity::class.java)
            }
            //设备分享
            R.id.deviceShareMv-> {
                startActivity(QRCodeActivity::class.java)
            }
            //设备信息
            R.id.deviceInfoMv-> {
                startActivity(DeviceInfoActivity::class.java)
            }
            //查看收藏
            R.id.collectionMv-> {
                startActivity(StdMyCollectionActivity::class.java)
            }
            //单片机固件
            R.id.mcuLayout-> {
                // mcuUpdate becomes true only once both the current and newest MCU versions are
                // known and the newest is higher, so until the version callbacks arrive this row
                // only shows the reminder.
                if (!mcuUpdate) {
                    RemindDialog(this, R.string.update_msg).show()
                    return
                }
                showUpdateDialog("MCU")
            }
            //主板固件
            R.id.dtuLayout-> {
                if (!dtuUpdate) {
                    RemindDialog(this, R.string.update_msg).show()
                    return
                }
                showUpdateDialog("DTU")
            }
        }
    }

    private fun showUpdateDialog(version: String) {
        // Only "MCU" and "DTU" create a dialog; any other argument leaves dialog null, and the ?.
        // calls below then do nothing.
        var dialog: RemindTwoButtonDialog? = null
        if (version == "MCU") {
            // The format string receives the newest version; for example, newMcuVersion "1.10" is
            // inserted into the mcu_msg text.
            dialog = RemindTwoButtonDialog(this, getString(R.string.mcu_msg).format(newMcuVersion), "")
        } else if (version == "DTU") {
            if (deviceType.isPad()) {
                dialog = RemindTwoButtonDialog(this, getString(R.string.pad_msg).format(newDtuVersion), "")
            } else {
                dialog = RemindTwoButtonDialog(this, getString(R.string.dtu_msg).format(newDtuVersion), "")
            }
        }
        dialog?.setSure(getString(R.string.update))
        dialog?.show()
        dialog?.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                // isOnline is set by setCollectionLoading; while the device is reported offline,
                // the request is refused with a toast before action is checked.
                if (!mPresenter.isOnline) {
                    toast(R.string.mqtt_net_error)
                    return
                }
                // 5 可升级 6 下载中 7 升级中 其他 工作中
                when (action) {
                    // Only status 5 sends anything. The request names the firmware part and the
                    // newest version, is published through MqttManager.publishRelay, and then
                    // onSendResult is invoked with success true through the presenter's view,
                    // which shows the confirmation dialog.
                    5 -> {
                        if (version == "MCU") {
                            val bean = DeviceVersionBean(DeviceVersionBean.ParamsBean("MCU", newMcuVersion))
                            MqttManager.publishRelay(deviceType, deviceMac, MqttManager.toJson(bean))
                            mPresenter.getView()?.onSendResult(deviceMac, true)
                        } else {
                            val bean = DeviceVersionBean(DeviceVersionBean.ParamsBean("DTU", newDtuVersion))
                            MqttManager.publishRelay(deviceType, deviceMac, MqttManager.toJson(bean))
                            mPresenter.getView()?.onSendResult(deviceMac, true)
                        }
                    }
                    6 -> toast(R.string.download_msg)
                    7 -> toast(R.string.update_error)
                    else -> toast(R.string.cook_error)
                }
            }
        })
    }

    override fun onDeviceVersion(mac: String, version: String) {
        // Only results for this device are used; the version is stored as the current MCU
        // firmware, compared against newMcuVersion and shown in mcuVersionTv.
        if (deviceMac == mac) {
            currentMcuVersion = version
            updateVersionStatus(1)
            mcuVersionTv.text = version
        }
    }

    /**
     * Newest and current versions can arrive in either order; each callback re-runs
     * updateVersionStatus, so the flag settles once both sides are known.
     */
    override fun onLatestMcuVersion(version: String) {
        newMcuVersion = version
        updateVersionStatus(1)
    }

    override fun onLatestDtuVersion(version: String) {
        newDtuVersion = version
        updateVersionStatus(2)
    }

    /**
     * This callback supplies the current DTU version of the given device; the newest one comes
     * from onLatestDtuVersion.
     */
    override fun onLatestDtuVersionOf(mac: String, version: String) {
        if (deviceMac == mac) {
            currentDtuVersion = version
            updateVersionStatus(2)
            dtuVersionTv.text = version
        }
    }

    // 更新 单片机/主板 固件版本状态
    fun updateVersionStatus(type: Int) {
        // type = 1 更新 单片机  type = 2 更新 主板
        if (type == 1) {
            // 判断当前版本 显示升级按钮
            if (currentMcuVersion == "0.0" || newMcuVersion == "0.0") {
                // When either side is still "0.0", the flag is cleared but the mcuIv icon is left
                // as it was. For example, current "1.2" with newest "0.0" gives mcuUpdate false
                // and no comparison.
                mcuUpdate = false
                return
            }
            // Versions are compared part by part between the dots, so "1.10" is higher than
            // "1.9" and versions such as "1.2.3" are accepted.
            if (DeviceHelper.isNewerVersion(newMcuVersion, currentMcuVersion)) {
                // With current "1.9" and newest "1.10", the icon shows and the update dialog is
                // enabled; equal versions hide the icon.
                mcuIv.setVisible(true)
                mcuUpdate = true
            } else {
                mcuIv.setVisible(false)
                mcuUpdate = false
            }
        } else {
            // Same rule for the DTU row, using dtuIv and dtuUpdate.
            if (currentDtuVersion == "0.0" || newDtuVersion == "0.0") {
                dtuUpdate = false
                return
            }
            if (DeviceHelper.isNewerVersion(newDtuVersion, currentDtuVersion)) {
                dtuIv.setVisible(true)
                dtuUpdate = true
            } else {
                dtuIv.setVisible(false)
                dtuUpdate = false
            }
        }
    }

    /**
     * A failure only shows a toast. On success the shared mCheckDialog gets the pad or non-pad
     * message, and the global UserInfo.update flag is set to true.
     */
    override fun onSendResult(mac: String, success: Boolean) {
        if (deviceMac == mac) {
            if (!success) {
                toast(R.string.send_failed)
            } else {
                if (UserInfo.device.type.isPad()) {
                    mCheckDialog.setMessage(getString(R.string.send_sure_msg1))
                } else {
                    mCheckDialog.setMessage(getString(R.string.send_sure_msg))
                }
                mCheckDialog.show()
                UserInfo.update = true
            }
        }
    }

    override fun setCollectionLoading(mac: String, isColl: Boolean) {
        if (deviceMac == mac) {
            // The isColl value doubles as the online state read by the update dialog's confirm
            // button.
            mPresenter.isOnline = isColl
            if (isColl!!) {
                // All four version lookups start only when the device is reported online; this
                // method sets none of the version fields itself, which change only through the
                // version callbacks above.
                mPresenter.queryDtuVersion(deviceType, deviceMac)
                mPresenter.queryMcuVersion(deviceType, deviceMac)
                mPresenter.getNewestDtuVersion()
                mPresenter.getNewestMcuVersion()
            }
        }
    }

    override fun setNetworkState(mac: String, status: Int, action: Int) {
        if (deviceMac == mac) {
            // The status argument, not the action argument, is stored in the action field that the
            // update dialog compares.
            this.action = status
        }
    }

    //MUC固件更新状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // A new dialog is created for each event, so several events show several dialogs.
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Names are joined with commas before the localized suffix; successList ["a","b"] gives
        // "a,b" followed by the download_success text. The two checks are independent, so a mixed
        // result shows both toasts.
        if (event.successList.isNotEmpty()) toast(event.successList.joinToString(",") + getString(R.string.download_success), 1)
        if (event.errorList.isNotEmpty()) toast(event.errorList.joinToString(",") + getString(R.string.download_failed), 1)
    }

    override fun showMoreDetail(stdMoreDetailBean: StdMoreDetailBean) {
        // A null btnList becomes an empty list; toMutableList makes a new list, so the removals
        // and the add below change only this screen's copy.
        btnList = (stdMoreDetailBean.btnList ?: ArrayList()).toMutableList()
        //自适应版本 版本大于 24 - 7.0可以使用
        if (UserInfo.isShare) {
            // For shared access, btnType 2 items (device share) are removed; removeIf needs API
            // 24, so older versions collect the matches first and remove them with removeAll.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                btnList.removeIf { it.btnType == 2 }
            } else {
                val existBtnProperty = mutableListOf<StdBtnProperty>()
                btnList.forEach {
                    if (it.btnType == 2) existBtnProperty.add(it)
                }
                btnList.removeAll(existBtnProperty)
            }
        }
        //Sdk自带功能（重置wifi）
        val sdkFunction = StdBtnProperty(5, 0, "重置WIFI", "", null, null, null, null, null)
        // The WiFi reset entry is appended after filtering, so it is last and present even for an
        // empty template; its btnType 5 opens ProductHelpActivity in the listener below.
        btnList.add(sdkFunction)
        //初始 有数据
        mMoreBtnAdapter.data = btnList
        mMoreBtnAdapter.notifyDataSetChanged()
        // The listener is set again on each showMoreDetail call and always reads the current
        // btnList field.
        mMoreBtnAdapter.setOnItemClickListener { view, _, position ->
            //自带功能设备名称
            if (btnList[position].btnType == 1) {
                startActivity(DeviceNameActivity::class.java)
            }
            //自带功能设备分享
            else if (btnList[position].btnType == 2) {
                startActivity(QRCodeActivity::class.java)
            }
            //自带功能设备信息
            else if (btnList[position].btnType == 3) {
                startActivity(DeviceInfoActivity::class.java)
            }
            //自带功能重置wifi
            else if (btnList[position].btnType == 5) {
                startActivity(ProductHelpActivity::class.java)
            }
            //类型判断 开关/页面/网页
            else if (btnList[position].btnType == 4) {
                //软开关
                val type = btnList[position].type
                // For soft switch items, mark 0 means the switch values are not stored on the item
                // yet, so the property is requested through the presenter with the tapped view and
                // position. Any other mark toggles booleanState locally and publishes it at once.
                if (type == 1){
                    //为否直接操作无属性页面
                    if (btnList[position].mark == 0){
                    //带属性值跳转界面
                        val propertyId = btnList[position].propertyId ?:0
                        //查询属性表 无数据时联网获取
                        mPresenter.getStdProperty(propertyId, view, position)
                    }
                    //无属性值直接操作
                    else{
                        //软开关
                        btnList[position].booleanState = !btnList[position].booleanState
                        // For example, booleanIdentify "power" with its state flipped from false
                        // to true gives params {"power": true}; the item name then becomes
                        // trueValue, so the list shows the new state without waiting for the
                        // device.
                        val params = JsonObject()
                        params.addProperty(btnList[position].booleanIdentify,btnList[position].booleanState)
                        // (Math.random() * 99 + 1).toInt() yields an integer from 1 to 99, which
                        // is passed as the first DataBean argument; every publish in this file
                        // builds it the same way.
                        val json = StdSetBean(data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(),params))
                        mPresenter.publish(UserInfo.device.productId,
                            UserInfo.device.mac,json
                            )
                    //置上name(属性展示)
                        if (btnList[position].booleanState) { //true
                            btnList[position].name = btnList[position].trueValue
                        } else { //false
                            btnList[position].name = btnList[position].falseValue
                        }
                        mMoreBtnAdapter.notifyDataSetChanged()
                    }
                }
                //页面跳转
                else if (type == 2) {
                    //菜谱
                    if(btnList[position].pageType == 11){
                        // The recipe page opens StdCookActivity with a map of values:
                        // secondImageId defaulting to an empty string, pageType defaulting to 11,
                        // a fixed type of 1 and a menuId of 0.
                        val cmd = HashMap<String, Any>()
                        cmd["secondImageId"] = btnList[position].secondImageId ?:""
                        cmd["pageType"] = btnList[position].pageType ?:11
                        cmd["type"] = 1
                        cmd["menuId"] = 0
                        startActivity(StdCookActivity::class.java, cmd)
                    }
                    //我的收藏
                    else if (btnList[position].pageType == 13){
                        startActivity(StdMyCollectionActivity::class.java)
                    }
                    //列表
                    else if (btnList[position].pageType == 14){
                        startActivity(StdMenuListActivity::class.java)
                    }
                }
                //网页
                else if (type == 3) {
                    try {
                        // Any exception while starting the view intent, such as no app able to
                        // open the URL or a null linkUrl, is swallowed, and the tap does nothing.
                        startActivity(Intent(Intent.ACTION_VIEW,Uri.parse(btnList[position].linkUrl)))
                    }catch (e:Exception) {
                    }
                }
            }
        }
    }

    //按属性类型展示选择器或直接下发
    override fun showMorePropertyAt(stdPropertyBean: StdProperty, v: View, pos :Int) {        when (stdPropertyBean.type) {
            //整数
            1 -> {
                // For an integer property, bounds must be a JSON object with min and max, whose
                // text has quote characters stripped before toInt; step must be non-null or the !!
                // throws.
                val str = stdPropertyBean.bounds
                val json = JSON.parseObject(str)
                val min = json.get("min").toString().replace("\"","").toInt()
                val max = json.get("max").toString().replace("\"","").toInt()
                val ref = stdPropertyBean.step!!.toInt() // 步长
                // The picker and the confirm callback both index this same list, so the selected
                // position i1 maps straight to the value sent.
                val pvOptions = PropertyUtils.intRange(min, max, ref)
                //属性选择器
                val pvCustomOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { i1, _, _, _ ->
                    //返回的分别是三个级别的选中位置
                    val tx = (pvOptions[i1].toInt()).toString()
                    // The picked value is echoed in a toast and sent under the property's identify
                    // key, with one publish per confirmation.
                    Toast.makeText(this, tx, Toast.LENGTH_SHORT).show()
                    val params = JsonObject()
                    params.addProperty(stdPropertyBean.identify,pvOptions[i1])
                    val json = StdSetBean(data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), params))
                    mPresenter.publish(UserInfo.device.productId, UserInfo.device.mac,json)
                })
                pvCustomOptions.setSubmitText(resources.getString(R.string.sure))
                pvCustomOptions.setSubmitColor(resources.getColor(R.color.btn_bg))
                // A blank cancel text hides the cancel label; tapping outside closes the picker
                // without sending anything.
                pvCustomOptions.setCancelText(" ")
                //显示在内容区域
                pvCustomOptions.setDecorView(window.decorView.findViewById<ViewGroup>(android.R.id.content))
                pvCustomOptions.setLabels("", "", "")
                pvCustomOptions.isCenterLabel(false)
                pvCustomOptions.setOutSideCancelable(true)
                val pvCustomView = pvCustomOptions.build<Int>()
                pvCustomView.setPicker(pvOptions,null,null)
                // The picker always opens on the first entry, not on the device's current value.
                pvCustomView.setSelectOptions(0)
                pvCustomView.show()
            }
            //小数
            2 -> {
                val str = stdPropertyBean.bounds
                val json = JSON.parseObject(str)
                // For a decimal property, min, max and step are parsed as in the integer case but
                // as floats; multiple defaults to 0f and is passed to PropertyUtils.floatRange
                // along with them.
                val min = json.get("min").toString().replace("\"","").toFloat()
                val max = json.get("max").toString().replace("\"","").toFloat()
                val ref = stdPropertyBean.step!!.toFloat() // 步长
                val d = stdPropertyBean.multiple ?: 0f
                val pvOptions = PropertyUtils.floatRange(min, max, ref,d)
                //属性选择器
                val pvCustomOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { i1, _, _, _ ->
                    //返回的分别是三个级别的选中位置
                    val tx = (pvOptions[i1].toString())
                    Toast.makeText(this, tx, Toast.LENGTH_SHORT).show()
                    val params = JsonObject()
                    params.addProperty(stdPropertyBean.identify,pvOptions[i1])
                    val json = StdSetBean(data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), params))
                    mPresenter.publish(UserInfo.device.productId, UserInfo.device.mac,json)
                })
                pvCustomOptions.setSubmitText(resources.getString(R.string.sure))
                pvCustomOptions.setSubmitColor(resources.getColor(R.color.btn_bg))
                pvCustomOptions.setCancelText(" ")
                //显示在内容区域
                pvCustomOptions.setDecorView(window.decorView.findViewById<ViewGroup>(android.R.id.content))
                pvCustomOptions.setLabels("", "", "")
                pvCustomOptions.isCenterLabel(false)
                pvCustomOptions.setOutSideCancelable(true)
                val pvCustomView = pvCustomOptions.build<Float>()
                pvCustomView.setPicker(pvOptions,null,null)
                pvCustomView.setSelectOptions(0)
                pvCustomView.show()
            }
            // 枚举
            5 -> {
                //展示枚举选择器
                val pvCustomOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { i1, _, _, _ ->
                    //返回的分别是三个级别的选中位置
                    val str = stdPropertyBean.bounds
                    // The items object in bounds maps each key sent to the device to the text
                    // shown in the picker. The selected position is looked up among the keys, so
                    // the keys and values must come out of the parsed map in the same order.
                    val json = JSON.parseObject(str).getJSONObject("items")
                    var q = json.toMap()
                    Toast.makeText(this, (q.keys.elementAt(i1)).toString(), Toast.LENGTH_SHORT).show()
                    val params = JsonObject()
                    val str1 = stdPropertyBean.bounds
                    val json1 = JSON.parseObject(str1).getJSONObject("items")
                    val q1 = json1.toMap()
                    params.addProperty(stdPropertyBean.identify,q1.keys.elementAt(i1).toString())
                    // bounds is parsed twice in this callback, once for the toast and once for the
                    // payload; both read the key at position i1, and the key is sent as a string.
                    val bean = StdSetBean(data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), params))
                    mPresenter.publish(UserInfo.device.productId, UserInfo.device.mac,bean)
                })
                pvCustomOptions.setSubmitText(resources.getString(R.string.sure))
                pvCustomOptions.setSubmitColor(resources.getColor(R.color.btn_bg))
                pvCustomOptions.setCancelText(" ")
                //显示在内容区域
                pvCustomOptions.setDecorView(window.decorView.findViewById<ViewGroup>(android.R.id.content))
                pvCustomOptions.setLabels("", "", "")
                pvCustomOptions.isCenterLabel(false)
                pvCustomOptions.setOutSideCancelable(true)
                val pvCustomView = pvCustomOptions.build<Any>()
                // The displayed entries are the values of items in map order; with items
                // {"0":"Off","1":"On"}, choosing On sends "1".
                val str = stdPropertyBean.bounds
                val json = JSON.parseObject(str).getJSONObject("items")
                var dataMap = json.toMap()
                pvCustomView.setPicker(dataMap.values.toList(),null,null)
                pvCustomView.setSelectOptions(0)
                pvCustomView.show()
            }
            //字符串输入
            3 -> {
                // For a string property, the bottom input dialog gets its maximum length from
                // bounds.size (0 when the key is absent, as fastjson's getIntValue returns) and
                // the property name; the entered text is published unchanged.
                val v = StdInputBottomDialog()
                val args = Bundle()
                args.putInt("Length",JSON.parseObject(stdPropertyBean.bounds).getIntValue("size"))
                args.putString("Name",stdPropertyBean.propertyName)
                v.arguments = args
                v.setCallback(object : StdInputBottomDialog.OnCallback {
                    override fun onResult(result: String) {
                        Toast.makeText(this@StdDeviceMoreActivity, result, Toast.LENGTH_SHORT).show()
                        val params = JsonObject()
                        params.addProperty(stdPropertyBean.identify,result)
                        val json = StdSetBean(data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), params))
                        mPresenter.publish(UserInfo.device.productId, UserInfo.device.mac,json)
                    }
                })
                v.show(supportFragmentManager,"string")
            }
            4 -> {
                val params = JsonObject()
                // Type 4 shows no picker: PropertyUtils.collectProperties fills params from the
                // property, and the result is published immediately.
                PropertyUtils.collectProperties(params,stdPropertyBean)
                val json = StdSetBean(data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), params))
                //模板ID·设备MAC·下发JSON
                mPresenter.publish(UserInfo.device.productId, UserInfo.device.mac,json)
            }
            //带确定（bounds包含trueValue falseValue）
            6 -> {
                val str = stdPropertyBean.bounds
                val json = JSON.parseObject(str)
                // The item at pos becomes a stored soft switch. Setting mark to 1 sends later taps
                // into the listener's direct toggle branch, when the adapter's data is the btnList
                // set in showMoreDetail. That branch uses the trueValue, falseValue and identify
                // copied here.
                mMoreBtnAdapter.data[pos].mark = 1
                mMoreBtnAdapter.data[pos].trueValue = json.get("trueValue").toString()
                mMoreBtnAdapter.data[pos].falseValue = json.get("falseValue").toString()
                mMoreBtnAdapter.data[pos].booleanIdentify = stdPropertyBean.identify
                // This first tap always sends true and shows trueValue; the next tap in the
                // listener flips the state to false.
                mMoreBtnAdapter.data[pos].booleanState = true
                val params = JsonObject()
                params.addProperty(mMoreBtnAdapter.data[pos].booleanIdentify,mMoreBtnAdapter.data[pos].booleanState)
                val bean = StdSetBean(data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), params))
                //模板ID·设备MAC·下发JSON
                mPresenter.publish(UserInfo.device.productId, UserInfo.device.mac,bean)
                //置上name(属性展示)
                mMoreBtnAdapter.data[pos].name = json.get("trueValue").toString()
                // Redraws the list so the new name appears.
                mMoreBtnAdapter.notifyDataSetChanged()
            }
            else -> {
            }
        }
    }
}
