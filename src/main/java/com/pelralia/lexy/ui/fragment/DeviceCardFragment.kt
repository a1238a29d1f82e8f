/*
 * Pages through device cards in a ViewPager, with a progress bar showing the current page. Clicks,
 * long clicks and online-state callbacks on a card go to DeviceControlModel as ControlData holding
 * a type and the card position. The model comes from the activity's ViewModelProviders, so it is
 * the same instance the activity and its other fragments get. A caller may set deviceList before
 * initView runs, or call showDeviceList later to swap in a new list. showDeviceList keeps the
 * current page.
 */
package com.pelralia.lexy.ui.fragment

import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.mvp.model.ControlData
import com.pelralia.lexy.mvp.model.DeviceControlModel
import com.pelralia.lexy.mvp.model.bean.DeviceBean
import com.pelralia.lexy.ui.adapter.DeviceCardAdapter
import kotlinx.android.synthetic.main.fragment_device_card.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DeviceCardFragment : BaseFragment() {

    companion object {}

    /**
     * Binds the model only when activity is non-null at the moment the lazy container is first
     * built; the binding is scoped to that activity.
     */
    override val kodein = Kodein.lazy {
        activity?.let {
            bind<DeviceControlModel>() with singleton {
                ViewModelProviders.of(it).get(DeviceControlModel::class.java)
            }
        }
    }

    private val deviceControlModel by instance<DeviceControlModel>()

    var deviceList: List<DeviceBean.ListBean>? = null

    var adapter: DeviceCardAdapter? = null

    /**
     * One-based page number that the page listener updates. showDeviceList reopens this page on a
     * fresh adapter: on the third card, currentPage is 3, so currentItem becomes 2.
     */
    private var currentPage = 1


    private fun createAdapter(dataList: List<DeviceBean.ListBean>): DeviceCardAdapter {
        // Needs the fragment to be attached; it throws otherwise.
        val client = activity!!
        val adapter = DeviceCardAdapter(dataList, client)
        // Each listener passes on the adapter position unchanged, and the model's observers
        // resolve it against their own list.
        adapter.itemClickListener = { position: Int ->
            deviceControlModel.setControlData(ControlData(DeviceControlModel.TYPE_CLICK, position))
        }

        adapter.itemLongClickListener = { position: Int ->
            deviceControlModel.setControlData(ControlData(DeviceControlModel.TYPE_DELETE, position))
        }

        adapter.onlineStateListener = { position: Int ->
            deviceControlModel.setControlData(ControlData(DeviceControlModel.TYPE_STATE, position))
        }

        return adapter
    }

    override fun getLayoutId() = R.layout.fragment_device_card

    override fun initView() {
        // Shows the list only if a caller set it before the view was created.
        deviceList?.let {
            // An empty list sets no adapter; showDeviceList can fill the pager later.
            if (it.isNullOrEmpty()) {

            } else {
                adapter = createAdapter(it)

                viewPager.adapter = adapter
                viewPager.currentItem = 0

                // Counts from one: with 4 devices the first page shows 1 of 4 and the last page 4
                // of 4.
                progressView.max = it.size
                progressView.progress = 1
            }
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Ignores positions outside the list shown now, the one showDeviceList set last.
                val size = deviceList?.size ?: 0
                // Rejects a position equal to or past the list size, for example 4 in a list of 4.
                if (position < 0 || position + 1 > size) {

                } else {
                    val currentPosition = position + 1
                    progressView.progress = currentPosition
                    currentPage = currentPosition
                }
            }
        })

    }

    fun showDeviceList(dataList: List<DeviceBean.ListBean>) {
        // A fresh adapter replaces the old one; the page change listener from initView checks
        // against the list shown now.
        viewPager.adapter = createAdapter(dataList)
        deviceList = dataList
        progressView.max = dataList.size
        // If the new list is shorter than currentPage, ViewPager clamps the index to the last
        // page.
        viewPager.currentItem = currentPage - 1
    }

    override fun loadData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
