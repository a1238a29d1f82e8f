/*
 * Shows one page of a device's function tiles in a four-column grid and turns taps on them into
 * device commands or screen launches. loadData asks MenuPresenter for the product's function
 * areas, and showFuncAreas cuts out the page of eight named by the "menuPage" argument and hands
 * it to StdMenuAdapter. Tapping a tile opens another screen or link, or asks the presenter for the
 * tile's property. showFuncPropertyAt turns that property into a picker, an input dialog or a
 * direct send. Every setting goes out through mPresenter.sendMQTTData as a StdSetBean whose params
 * map a property identifier to a value, addressed with UserInfo.device's productId and mac.
 */
package com.pelralia.lexy.ui.fragment.standradization

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.util.UiUtils.jsonToMap
import app.util.UiUtils.startActivity as launchActivity
import app.util.UiUtils.showToast
import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.common.dialog.StdInputBottomDialog
import com.pelralia.lexy.mqtt.model.standardization.StdSetBean
import app.view.standard.StdFuncAreaView
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdFuncArea
import com.pelralia.lexy.mvp.model.bean.standradization.StdFuncAreaList
import com.pelralia.lexy.mvp.model.bean.standradization.StdMenuBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty
import app.cook.presenter.MenuPresenter
import com.pelralia.lexy.ui.activity.standardization.StdCookActivity
import com.pelralia.lexy.ui.activity.standardization.StdCookDetailActivity2
import com.pelralia.lexy.ui.activity.standardization.StdMenuListActivity
import com.pelralia.lexy.ui.activity.standardization.StdMyCollectionActivity
import com.pelralia.lexy.ui.adapter.standradization.StdMenuAdapter
import app.common.PropertyUtils
import app.common.ToastHelper
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.fragment_std_menu.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Implements StdFuncAreaView so the presenter has somewhere to report results through the show and
 * hide methods below; the presenter is given this view in initView through attachView.
 */
class StdMenuFragment : BaseFragment(), StdFuncAreaView {

    /**
     * The binding is lazy and builds the presenter with activity!!, so mPresenter must not be
     * touched before the fragment is attached to an activity; within this container the presenter
     * is a single shared instance.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<MenuPresenter>() with singleton { MenuPresenter(activity!!) }
    }

    private lateinit var adapter: StdMenuAdapter

    private val mPresenter: MenuPresenter by instance()

    /**
     * Holds the current page's tiles and is replaced wholesale by showFuncAreas; click handling
     * reads adapter.data, not this field.
     */
    private var mFuncAreaList: MutableList<StdFuncArea> = arrayListOf()


    /**
     * Negative codes are treated as network failures and get a generic message, while zero and
     * positive codes are turned into a message by ToastHelper.
     */
    override fun showError(msg: String, code: Int) {
        if (code < 0) {
            activity!!.showToast(R.string.net_error)
        } else {
            ToastHelper.showErrorMessage(activity!!, code)
        }
    }

    override fun showLoading() {
        loadingDialog?.show()
    }

    override fun hideLoading() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * Attaches the view first so presenter results have a target, then builds the grid around the
     * still-empty tile list.
     */
    override fun initView() {
        mPresenter.attachView(this)
        mRecyclerView.layoutManager = GridLayoutManager(activity, 4)
        adapter = StdMenuAdapter(activity!!, mFuncAreaList)
        mRecyclerView.adapter = adapter
        // Dispatches on the tile's type: 1 is a device property, 2 an in-app page chosen by
        // pageType, 3 an external link and 4 the recipe list, while any other type does nothing.
        adapter.setOnItemClickListener { itemView, _, index ->
            when (adapter.data[index].type) {
                1 -> {
                    // mark 0 means the property has not been resolved yet, so the presenter is
                    // asked for it along with the tapped view and index; once the boolean case in
                    // showFuncPropertyAt sets mark to 1, taps are handled here as a local toggle
                    // instead.
                    if (adapter.data[index].mark == 0) {
                        mPresenter.showProductProperty(adapter.data[index].propertyId, itemView, index)
                    } else {
                        // Flips the stored state, sends it and relabels the tile, so a tile
                        // showing trueValue is sent false and then shows falseValue.
                        adapter.data[index].booleanState = !adapter.data[index].booleanState
                        val obj = JsonObject()
                        obj.addProperty(adapter.data[index].booleanIdentify, adapter.data[index].booleanState)
                        // The sequence falls between 1 and 99: Math.random() gives [0,1), times 99
                        // plus 1 gives [1,100), and toInt truncates.
                        val a = StdSetBean(data = StdSetBean.DataBean(sequence = (Math.random() * 99 + 1).toInt(), params = obj))
                        mPresenter.sendMQTTData(UserInfo.device.productId, UserInfo.device.mac, a)
                        if (adapter.data[index].booleanState) {
                            adapter.data[index].name = adapter.data[index].trueValue
                        } else {
                            adapter.data[index].name = adapter.data[index].falseValue
                        }
                        adapter.notifyDataSetChanged()
                    }
                }
                2 -> {
                    // pageTypes 10, 11 and 15 open StdCookActivity with the same extras and differ
                    // only in the type extra, which is 0, 1 and 3 respectively.
                    when (adapter.data[index].pageType) {
                        10 -> {
                            val a = HashMap<String, Any>()
                            a["secondImageId"] = adapter.data[index].secondImageId
                            a["pageType"] = adapter.data[index].pageType
                            a["type"] = 0
                            a["menuId"] = adapter.data[index].menuId
                            launchActivity(this, StdCookActivity::class.java, a)
                        }
                        11 -> {
                            val a = HashMap<String, Any>()
                            a["secondImageId"] = adapter.data[index].secondImageId
                            a["pageType"] = adapter.data[index].pageType
                            a["type"] = 1
                            a["menuId"] = adapter.data[index].menuId
                            launchActivity(this, StdCookActivity::class.java, a)
                        }
                        15 -> {
                            val a = HashMap<String, Any>()
                            a["secondImageId"] = adapter.data[index].secondImageId
                            a["pageType"] = adapter.data[index].pageType
                            a["type"] = 3
                            a["menuId"] = adapter.data[index].menuId
                            launchActivity(this, StdCookActivity::class.java, a)
                        }
                        12 -> {
                            // Hands menuId to the presenter as a string instead of opening a
                            // screen here.
                            mPresenter.showCookPlan(adapter.data[index].menuId.toString())
                        }
                        13 -> {
                            launchActivity(this, StdMyCollectionActivity::class.java)
                        }
                        14 -> {
                            //菜谱列表
                            launchActivity(this, StdMenuListActivity::class.java)
                        }
                    }
                }
                3 -> {
                    try {
                        // Opens linkUrl with whatever app handles ACTION_VIEW; any exception, such
                        // as no app being able to take the URL, is caught and the tap then does
                        // nothing.
                        activity!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(adapter.data[index].linkUrl)))
                    } catch (e: Exception) {

                    }

                }
                4 -> {
                    launchActivity(this, StdMenuListActivity::class.java)


                }
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()


    }

    // Fragment state is deliberately not saved
    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun getLayoutId() = R.layout.fragment_std_menu


    override fun onVisible() {
    }

    override fun loadData() {
        // Needs the fragment's arguments to be set; a missing productId key reads as 0, which is
        // Bundle.getInt's default.
        mPresenter.showFuncAreas(arguments!!.getInt("productId"))
    }


    override fun showFuncMenu(stdMenuBean: StdMenuBean) {
        // Opens the cook detail screen for the parent menu, passing its id and name.
        val intent = Intent(activity, StdCookDetailActivity2::class.java)
        intent.putExtra("detail_id", "")
        intent.putExtra("id", stdMenuBean.parentMenu?.menuId)
        intent.putExtra("name", stdMenuBean.parentMenu?.name ?: "")
        startActivity(intent)
    }

    override fun showFuncAreas(stdFuncAreaList: StdFuncAreaList) {
        // Pages hold eight tiles: menuPage n takes indices (n-1)*8 until n*8, so page 2 of 19
        // tiles is indices 8 to 15, while -1 takes the trailing remainder, so 19 tiles give 19 % 8
        // = 3 and indices 16 to 18.
        if (arguments!!.getInt("menuPage") == -1) {
            val a = stdFuncAreaList.list.size % 8
            mFuncAreaList = stdFuncAreaList.list.subList(stdFuncAreaList.list.size - a, stdFuncAreaList.list.size).toMutableList()
        } else {
            mFuncAreaList = stdFuncAreaList.list.subList((arguments!!.getInt("menuPage") - 1) * 8, arguments!!.getInt("menuPage") * 8).toMutableList()
        }
        // The new list must be passed to the adapter explicitly, because reassigning mFuncAreaList
        // does not change the list the adapter was built with.
        adapter.setData(mFuncAreaList)
        adapter.notifyDataSetChanged()
    }

    /**
     * Turns a property description into a way to set its value; the property's type selects the
     * UI, and i is the adapter index of the tapped tile, which only the boolean case uses.
     */
    override fun showFuncPropertyAt(stdPropertyBean: StdProperty, v: View, i: Int) {
        when (stdPropertyBean.type) {
            // Types 1, 2 and 5 share one picker setup and differ in how the option list is built
            // and how the chosen index becomes the sent value.
            1, 2, 5 -> {
                when (stdPropertyBean.type) {
                    1 -> {
                        //整型
                        val t = JSON.parseObject(stdPropertyBean.bounds)
                        val mi = t["min"].toString().replace("", "").toInt()
                        val ma = t["max"].toString().replace("", "").toInt()
                        val a = stdPropertyBean.step!!.toInt()
                        // The picker displays this list and option1 indexes back into the same
                        // list, so the shown entry and the sent value always match.
                        val value = PropertyUtils.intRange(mi, ma, a)
                        val options = OptionsPickerBuilder(activity!!, OnOptionsSelectListener { option1, _, _, _ ->
                            val obj = JsonObject()
                            obj.addProperty(stdPropertyBean.identify, value[option1])
                            val bean = StdSetBean(data = StdSetBean.DataBean(sequence = (Math.random() * 99 + 1).toInt(), params = obj))
                            mPresenter.sendMQTTData(UserInfo.device.productId, UserInfo.device.mac, bean)
                        }).apply {
                            // Picker styling uses confirm text and colour from resources, a blank
                            // cancel label, the activity's content view as parent, no unit labels
                            // and dismissal on an outside touch.
                            this.setSubmitText(resources.getString(R.string.sure))
                            this.setSubmitColor(resources.getColor(R.color.btn_bg))
                            this.setCancelText(" ")
                            val k = activity!!.window
                            val v = k.decorView.findViewById<ViewGroup>(android.R.id.content)
                            this.setDecorView(v)
                            this.setLabels("", "", "")
                            this.isCenterLabel(false)
                            this.setOutSideCancelable(true)
                        }.build<Any>()
                        options.setPicker(value)
                        // Preselects the first entry of the list.
                        options.setSelectOptions(0)
                        options.show()
                    }
                    2 -> {
                        //性值
                        val t = JSON.parseObject(stdPropertyBean.bounds)
                        val mi = t["min"].toString().replace("", "").toFloat()
                        val ma = t["max"].toString().replace("", "").toFloat()
                        val a = stdPropertyBean.step!!.toFloat()
                        // multiple defaults to 0f when absent before being handed to floatRange
                        // together with the bounds and the step.
                        val m = stdPropertyBean.multiple ?: 0f
                        val value = PropertyUtils.floatRange(mi, ma, a, m)
                        val options = OptionsPickerBuilder(activity!!, OnOptionsSelectListener { option1, _, _, _ ->
                            val obj = JsonObject()
                            obj.addProperty(stdPropertyBean.identify, value[option1])
                            val bean = StdSetBean(data = StdSetBean.DataBean(sequence = (Math.random() * 99 + 1).toInt(), params = obj))
                            mPresenter.sendMQTTData(UserInfo.device.productId, UserInfo.device.mac, bean)
                        }).apply {
                            this.setSubmitText(resources.getString(R.string.sure))
                            this.setSubmitColor(resources.getColor(R.color.btn_bg))
                            this.setCancelText(" ")
                            val k = activity!!.window
                            val v = k.decorView.findViewById<ViewGroup>(android.R.id.content)
                            this.setDecorView(v)
                            this.setLabels("", "", "")
                            this.isCenterLabel(false)
                            this.setOutSideCancelable(true)
                        }.build<Any>()
                        options.setPicker(value)
                        options.setSelectOptions(0)
                        options.show()
                    }
                    5 -> {
                        //枚举
                        val options = OptionsPickerBuilder(activity!!, OnOptionsSelectListener { option1, _, _, _ ->
                            val obj = JsonObject()
                            // The picker lists the map's values, but the value sent is the key at
                            // the chosen index, so keys and values are paired by their position in
                            // the map's iteration order.
                            val items = JSON.parseObject(stdPropertyBean.bounds).getJSONObject("items")
                            obj.addProperty(stdPropertyBean.identify, jsonToMap(items).keys?.toList()?.get(option1).toString())
                            val bean = StdSetBean(data = StdSetBean.DataBean(sequence = (Math.random() * 99 + 1).toInt(), params = obj))
                            mPresenter.sendMQTTData(UserInfo.device.productId, UserInfo.device.mac, bean)
                        }).apply {
                            this.setSubmitText(resources.getString(R.string.sure))
                            this.setSubmitColor(resources.getColor(R.color.btn_bg))
                            this.setCancelText(" ")
                            val k = activity!!.window
                            val v = k.decorView.findViewById<ViewGroup>(android.R.id.content)
                            this.setDecorView(v)
                            this.setLabels("", "", "")
                            this.isCenterLabel(false)
                            this.setOutSideCancelable(true)
                        }.build<Any>()
                        // Parses bounds a second time to build the displayed list of value labels.
                        val t = JSON.parseObject(stdPropertyBean.bounds).getJSONObject("items")
                        val value2 = jsonToMap(t).values?.toList()
                        options.setPicker(value2)
                        options.setSelectOptions(0)
                        options.show()
                    }
                }
            }

            3 -> {
                val dialog = StdInputBottomDialog()
                val bundle = Bundle()
                // The dialog gets the maximum text length from bounds.size and the property name
                // as its Length and Name arguments, and the entered text is sent unchanged as the
                // property's value.
                bundle.putInt("Length", JSON.parseObject(stdPropertyBean.bounds).getIntValue("size"))
                bundle.putString("Name", stdPropertyBean.propertyName)
                dialog.arguments = bundle
                dialog.setCallback(object : StdInputBottomDialog.OnCallback {
                    override fun onResult(text: String) {
                        val obj = JsonObject()
                        obj.addProperty(stdPropertyBean.identify, text)
                        val a = StdSetBean(data = StdSetBean.DataBean(sequence = (Math.random() * 99 + 1).toInt(), params = obj))
                        mPresenter.sendMQTTData(UserInfo.device.productId, UserInfo.device.mac, a)
                    }
                })
                dialog.show(childFragmentManager, "string")
            }
            4 -> {
                val obj = JsonObject()
                // collectProperties fills obj from the property itself, so no input is asked for
                // and the command goes out at once.
                PropertyUtils.collectProperties(obj, stdPropertyBean)
                val a = StdSetBean(data = StdSetBean.DataBean(sequence = (Math.random() * 99 + 1).toInt(), params = obj))
                mPresenter.sendMQTTData(UserInfo.device.productId, UserInfo.device.mac, a)
            }
            6 -> {
                // The first tap on a boolean property turns the tile into a toggle by storing both
                // labels, the identifier and mark 1, then sends true and shows trueValue; later
                // taps go through the mark branch in initView.
                val t = JSON.parseObject(stdPropertyBean.bounds)
                adapter.data[i].mark = 1
                adapter.data[i].trueValue = t["trueValue"].toString()
                adapter.data[i].falseValue = t["falseValue"].toString()
                adapter.data[i].booleanIdentify = stdPropertyBean.identify
                adapter.data[i].booleanState = true
                val obj = JsonObject()
                obj.addProperty(adapter.data[i].booleanIdentify, adapter.data[i].booleanState)
                val a = StdSetBean(data = StdSetBean.DataBean(sequence = (Math.random() * 99 + 1).toInt(), params = obj))
                mPresenter.sendMQTTData(UserInfo.device.productId, UserInfo.device.mac, a)
                adapter.data[i].name = t["trueValue"].toString()
                // Redraws the whole grid so the new label appears.
                adapter.notifyDataSetChanged()
            }
        }


    }


}
