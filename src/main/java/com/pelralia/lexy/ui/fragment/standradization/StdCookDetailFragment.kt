/*
 * Shows the cooking state of one pot of the current device as a page that StdCookActivity hosts.
 * initView reads the pot index from the arguments. onVisible fills the name and images from stored
 * records and subscribes to a topic built from the device's product id and mac. showQueryReport
 * and showQueryAck then update a countdown, but only for messages whose pot key matches that
 * index. setState saves the mode and redraws only once detailBean exists, and showQueryDetail
 * reapplies the saved mode, so either call may come first.
 */
package com.pelralia.lexy.ui.fragment.standradization

import android.view.View
import app.util.UiUtils.fetchImageUrl
import app.util.UiUtils.toast
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.mqtt.model.standardization.StdEnumBean
import com.pelralia.lexy.mqtt.model.standardization.StdQueryAckBean
import com.pelralia.lexy.mqtt.model.standardization.StdReportBean
import app.view.standard.StdQueryView
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdSecondDetailBean
import com.pelralia.lexy.mvp.model.bean.standradization.ToPotPropertyList
import com.pelralia.lexy.mvp.model.bean.standradization.ToStdSecondDetailBean
import app.cook.presenter.DeviceCookMqttPresenter
import com.pelralia.lexy.ui.activity.standardization.StdCookActivity
import app.common.ToastHelper
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.fragment_std_cook_state.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class StdCookDetailFragment : BaseFragment(), StdQueryView {

    /**
     * Resolved from the Kodein container below, so the presenter is built only on first use, which
     * is the attachView call in initView.
     */
    private val mPresenter: DeviceCookMqttPresenter by instance()
    override val kodein: Kodein = Kodein.lazy {
        // activity!! throws if the fragment is not attached when the presenter is first resolved.
        bind<DeviceCookMqttPresenter>() with singleton { DeviceCookMqttPresenter(activity!!) }
    }
    /**
     * Pot index from the arguments: 0 shows a right arrow, 1 a left arrow, and incoming messages
     * are matched against its string form.
     */
    private var potNum = 0
    /**
     * Null until showQueryDetail runs; setState changes nothing while it is null.
     */
    private var detailBean: StdSecondDetailBean? = null
    /**
     * Last mode given to setState. showQueryDetail replays it, so a mode set before the details
     * arrive is not lost.
     */
    private var state = 0

    override fun showQueryNames(mutableList: List<String>) {
        when (mutableList.size) {
            1 -> {
                val topPotName = mutableList[0]
            }
            2 -> {
                val topPotName = mutableList[0]
                val bottomPotName = mutableList[1]
            }
        }
    }

    override fun showQueryDetail(stdSecondDetailBean: StdSecondDetailBean) {
        detailBean = stdSecondDetailBean
        // Pots 0 and 2 both take the first entry and pot 1 takes the second. A missing potInfos
        // list gives an empty name.
        when (potNum) {
            0 -> {
                tv_name.text = stdSecondDetailBean.potInfos?.get(0)?.name ?: ""
            }
            1 -> {
                tv_name.text = stdSecondDetailBean.potInfos?.get(1)?.name ?: ""
            }
            2 -> {
                tv_name.text = stdSecondDetailBean.potInfos?.get(0)?.name ?: ""
            }
        }
        // Redraws the images for the saved mode now that detailBean is set.
        setState(state)
    }

    override fun showError(msg: String, code: Int) {
        // Negative codes get the generic network message. Any other code is shown by ToastHelper
        // according to its value.
        if (code < 0) {
            activity!!.toast(R.string.net_error)
        } else {
            ToastHelper.showErrorMessage(activity!!, code)
        }
    }

    override fun showLoading() {
        // Does nothing when there is no loading dialog.
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        // Detached before the base teardown so the presenter stops calling back into this view.
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_std_cook_state
    }

    override fun loadData() {
    }

    override fun initView() {
        mPresenter.attachView(this)
        // A missing bundle or key gives pot 0.
        potNum = arguments?.run { this.getInt("potNum", 0) ?: 0 } ?: 0
        arguments?.run { this.getLong("time", 0) ?: 0 } ?: 0
        // Only pots 0 and 1 get a navigation arrow; any other index shows none.
        when (potNum) {
            0 -> {
                iv_right.visibility = View.VISIBLE
                iv_right.setOnClickListener {
                    // The cast throws if the fragment is hosted by any other activity.
                    var cookActivity = activity as StdCookActivity
                    cookActivity.callback?.next()
                }
            }
            1 -> {
                iv_left.visibility = View.VISIBLE
                iv_left.setOnClickListener {
                    var cookActivity = activity as StdCookActivity
                    cookActivity.callback?.previous()
                }
            }
        }

    }

    override fun onVisible() {
        // toInt throws if the product id is not numeric.
        val productId = UserInfo.device.productId.toInt()
        // Skipped when the presenter has no attached view.
        mPresenter.rootView?.run {
            // This takes the first stored record for the device's product id. Nothing is shown if
            // the query returns null or an empty list.
            val db = mPresenter.mModel.query(productId)?.firstOrNull()
            if (db != null) this.showQueryNames(ToPotPropertyList(db))
        }
        // A missing image id is passed to the query as an empty string.
        val id = arguments?.run {
            this.getString("secondImageId") ?: ""
        }?: ""
        val dbSecondDetail = mPresenter.mModel.query(id)
        if (dbSecondDetail != null && !dbSecondDetail.isEmpty())
            mPresenter.rootView?.run {
                // Only the first stored record for the id is shown.
                this.showQueryDetail(ToStdSecondDetailBean(mPresenter.mModel.query(id)!![0]))
            }
        // subscribe to the topic of the current device
        val type = UserInfo.device.productId
        val mac = UserInfo.device.mac
        // The product id and mac fill the two slots; for example "12" and "AB" give
        // "/laike/12/AB/json/SER/APP".
        mPresenter.subscribeFormatted(String.format("/laike/%1s/%2s/json/SER/APP", type, mac), type, mac)
    }


    override fun showQueryReport(stdReportBean: StdReportBean) {
        // Nothing happens without params. The casts throw if current_status, pot or work_mode is
        // absent or is not an object.
        stdReportBean.data.params?.run {
            val currentBean = this["current_status"] as JsonObject
            val potCurrentBean = Gson().fromJson(currentBean["pot"] as JsonObject, StdEnumBean::class.java)
            // Messages for other pots are ignored; pot 1 accepts only the key "1".
            if (potCurrentBean.key == potNum.toString()) {
                val workMode = Gson().fromJson(currentBean["work_mode"] as JsonObject, StdEnumBean::class.java).key.toInt()
                when (workMode) {
                    // show the remaining cooking time as a countdown
                    2, 3 -> {
                        tv_txt.text = resources.getString(R.string.std_estimated_complete)
                        // Minutes become milliseconds: a rest time of 5 starts the countdown at
                        // 300000.
                        countDownload.start(currentBean["rest_time_m"].asLong * 60 * 1000)
                        // With a cook time of 20 and a rest time of 5, the bar's max is 1200000
                        // and it starts at 300000, so it shows the share still remaining.
                        countDownloadView.maxValue = currentBean["cook_time_m"].asInt * 60 * 1000
                        countDownloadView.currentValue = currentBean["rest_time_m"].asInt * 60 * 1000
                        // Each second, the remaining milliseconds are copied into the bar.
                        countDownload.setOnCountdownIntervalListener(1000) { _, millisUntilFinished -> countDownloadView.currentValue = millisUntilFinished.toInt() }
                        // When the countdown ends, the cooking image and timer are swapped for the
                        // finish icon and the complete text.
                        countDownload.setOnCountdownEndListener {
                            iv_complete.setImageDrawable(resources.getDrawable(R.drawable.icon_finish))
                            iv_complete.visibility = View.VISIBLE
                            iv_cook_type.visibility = View.GONE
                            countDownload.visibility = View.GONE
                            tv_txt.text = resources.getString(R.string.std_complete)
                        }
                    }
                    else -> {
                        // Any other mode sets both the countdown and the bar to zero.
                        countDownload.start(0)
                        countDownloadView.maxValue = 0
                        countDownloadView.currentValue = 0
                    }
                }
            }

        }
    }


    /**
     * Modes 0 and 1 show a still image in iv_complete, and 2 and 3 show the cooking image with the
     * countdown and text. Any other mode leaves the views unchanged, though it is still saved.
     */
    fun setState(alertType: Int) {
        this.state = alertType
        detailBean?.let {
            when (state) {
                0, 1 -> {
                    iv_cook_type.visibility = View.GONE
                    countDownload.visibility = View.GONE
                    tv_txt.visibility = View.GONE
                    iv_complete.visibility = View.VISIBLE
                    Glide.with(this).load((it.oneImageWorkingRight ?: "").fetchImageUrl()).into(iv_complete)
                }
                2, 3 -> {
                    iv_cook_type.visibility = View.VISIBLE
                    countDownload.visibility = View.VISIBLE
                    tv_txt.visibility = View.VISIBLE
                    iv_complete.visibility = View.GONE
                    Glide.with(this).load((it.twoImageWorkingRight ?: "").fetchImageUrl()).into(iv_cook_type)
                }
                else -> {
                }
            }

        }
    }


    /**
     * Same flow as showQueryReport, but every field is wrapped in an object under "value", for
     * example current_status.value.pot.value.
     */
    override fun showQueryAck(stdQueryAckBean: StdQueryAckBean) {
        stdQueryAckBean.data.params?.value?.run {
            val currentBean = (this["current_status"] as JsonObject)["value"] as JsonObject
            val potCurrentBean = Gson().fromJson((currentBean["pot"] as JsonObject)["value"] as JsonObject, StdEnumBean::class.java)
            if (potCurrentBean.key == potNum.toString()) {
                val workMode = Gson().fromJson((currentBean["work_mode"] as JsonObject)["value"] as JsonObject, StdEnumBean::class.java).key.toInt()
                when (workMode) {
                    // show the remaining cooking time as a countdown
                    2, 3 -> {
                        tv_txt.text = resources.getString(R.string.std_estimated_complete)
                        // Same minute-to-millisecond conversion as in showQueryReport, applied to
                        // the unwrapped values.
                        countDownload.start((currentBean["rest_time_m"] as JsonObject)["value"].asLong * 60 * 1000)
                        countDownloadView.maxValue = (currentBean["cook_time_m"] as JsonObject)["value"].asInt * 60 * 1000
                        countDownloadView.currentValue = (currentBean["rest_time_m"] as JsonObject)["value"].asInt * 60 * 1000
                        countDownload.setOnCountdownIntervalListener(1000) { _, millisUntilFinished -> countDownloadView.currentValue = millisUntilFinished.toInt() }
                        countDownload.setOnCountdownEndListener {
                            iv_complete.setImageDrawable(resources.getDrawable(R.drawable.icon_finish))
                            iv_complete.visibility = View.VISIBLE
                            iv_cook_type.visibility = View.GONE
                            countDownload.visibility = View.GONE
                            tv_txt.text = resources.getString(R.string.std_complete)
                        }
                    }
                    else -> {
                        countDownload.start(0)
                        countDownloadView.maxValue = 0
                        countDownloadView.currentValue = 0
                    }
                }
            }

        }
    }

}
