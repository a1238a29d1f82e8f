/*
 * Shows a device's "more" menu screen. initView attaches the presenter and asks it for the
 * product's button list and details. The presenter answers through showProductButtons, which fills
 * the adapter, and through showProductDetail, which writes add-device fields into the shared
 * UserInfo object. Tapping a row picks a target screen by the row's btnType. The presenter is
 * attached in initView and detached in onDestroy.
 */
package com.pelralia.lexy.ui.activity.single

import android.widget.Checkable

import androidx.recyclerview.widget.LinearLayoutManager

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.mvp.model.bean.MoreInfoBean
import com.pelralia.lexy.mvp.model.bean.ProductDetailBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.ProductHelpActivity
import com.pelralia.lexy.ui.activity.QRCodeActivity
import com.pelralia.lexy.ui.activity.WebViewActivity
import com.pelralia.lexy.ui.adapter.MoreInfoAdapter

import app.util.UiUtils

import app.view.cook.ProductDetailView
import app.device.presenter.SingleDeviceMorePresenter2
import app.common.ToastHelper
import app.common.DeviceHelper

import kotlinx.android.synthetic.main.activity_single_device_more.*

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import java.util.ArrayList
import java.util.HashMap

/**单设备-更多界面*/
class SingleDeviceMoreActivity : BaseActivity(), ProductDetailView {

    /**
     * Kodein.lazy builds these bindings only on the first lookup, and singleton makes mPresenter
     * and mAdapter each resolve to one object for this activity. The adapter starts with an empty
     * list until showProductButtons replaces it.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<SingleDeviceMorePresenter2>() with singleton { SingleDeviceMorePresenter2(this@SingleDeviceMoreActivity) }
        bind<MoreInfoAdapter>() with singleton { MoreInfoAdapter(this@SingleDeviceMoreActivity, ArrayList()) }
    }

    private val mPresenter:SingleDeviceMorePresenter2 by instance()
    private val mAdapter:MoreInfoAdapter by instance()

    override fun showProductDetail(data: ProductDetailBean) {

        // The values go into the global UserInfo.addDeviceInfo, so they outlast this screen. Only
        // networkWay comes from the response; mac and productId are copied from the current
        // device.
        UserInfo.addDeviceInfo.addType = 3
        UserInfo.addDeviceInfo.networkWay = data.data.networkWay
        UserInfo.addDeviceInfo.mac = UserInfo.device.mac
        UserInfo.addDeviceInfo.productId = UserInfo.device.productId

    }

    override fun showProductButtons(data: List<MoreInfoBean.BtnBean>) {

        // The cast requires the incoming list to be an ArrayList, and the same list object is then
        // edited in place.
        var data = data as ArrayList<MoreInfoBean.BtnBean>

        // For example, button types [1, 2, 3, 5] on a shared device become [3]. find returns null
        // when no type-3 button exists, and the !! then throws.
        if (UserInfo.device.isShare) {
            //分享的设备，只显示设备信息菜单
            val temp = data.find {it.btnType == 3}!! as MoreInfoBean.BtnBean

            data.clear()
            data.add(temp)
        }

        // The adapter takes this list object itself, and notifyDataSetChanged redraws every row.
        mAdapter.data = data as ArrayList<MoreInfoBean.BtnBean>
        mAdapter.notifyDataSetChanged()

    }


    override fun showProductText(mac: String, version: String) {

    }

    override fun showProductSubtext(mac: String, version: String) {

    }

    override fun setProductEnabled(mac: String, enabled: Boolean) {

    }

    override fun showProgress(mac: String, flag: Int, progress: Int) {

    }

    override fun showSwitch(mac: String, isChecked: Boolean) {

    }

    override fun onRetry() {

    }

    override fun showError(msg: String, code: Int) {
        // A negative code is treated as a network failure and shows a fixed message. Zero or
        // positive codes are passed to ToastHelper to pick a message.
        if (code<0){
            UiUtils.showToast(this@SingleDeviceMoreActivity,R.string.net_error)
        }else{
            ToastHelper.showErrorMessage(this@SingleDeviceMoreActivity,code)
        }
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_single_device_more
    }

    override fun initView() {
        mPresenter.attachView(this)
        // Both requests use the same productId, and their results arrive through
        // showProductButtons and showProductDetail.
        mPresenter.getProductInfo(UserInfo.device.productId)                  //获取更多列表数据
        mPresenter.getDeviceDetail(UserInfo.device.productId)
    }

    override fun initData() {
        // Gold devices get the gold title colour and another back icon. This runs before the title
        // text is set.
        if (UserInfo.device.isGold){
            mTitleTv.setTextColor(resources.getColor(R.color.base_gold_text_color))
            backIv.setImageResource(R.drawable.common_pressure_icon_back)
        }
        mTitleTv.setText(R.string.more)
        backIv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            //800毫秒内的重复点击忽略
            if (currentTimeMillis - UiUtils.getLastClickTime(backIv) > 800L || backIv is Checkable) {
                UiUtils.setLastClickTime(backIv, currentTimeMillis)
                finish()
            }
        }
        contentRv.layoutManager = LinearLayoutManager(this)
        contentRv.adapter = mAdapter
        DeviceHelper.applyShadowBackground(15,this,contentRv)
        mAdapter.setOnItemClickListener { view, _type, position ->
            val moreInfo = mAdapter.data[position]
            when(moreInfo.btnType){
                1 -> {//设备重命名
                   UiUtils.startActivity(this@SingleDeviceMoreActivity,SingleDeviceNameActivity::class.java)
                }
                3 -> {//设备信息
                    UiUtils.startActivity(this@SingleDeviceMoreActivity,SingleDeviceInfoActivity::class.java)
                }
                2 -> {//二维码分享
                    UiUtils.startActivity(this@SingleDeviceMoreActivity,QRCodeActivity::class.java)
                }
                5 -> {//说明
                    UiUtils.startActivity(this@SingleDeviceMoreActivity,ProductHelpActivity::class.java)
                }
                4 -> {
                    // Type-4 rows open a web page only when type is 3. A null linkUrl becomes an
                    // empty string.
                    if (moreInfo.type == 3) {
                        val params = HashMap<String,String>()
                        params["url"] = moreInfo.linkUrl ?: ""
                        params["title"] = moreInfo.name
                        UiUtils.startActivityWithParams(this@SingleDeviceMoreActivity,WebViewActivity::class.java,params)
                    }
                }
            }
        }
    }

    override fun onFinish() {
        finish()
    }

    override fun start() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching pairs with attachView in initView.
        mPresenter.detachView()
    }
}
