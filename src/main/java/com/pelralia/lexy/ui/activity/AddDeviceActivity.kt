/*
 * Shows the add-device screen, which switches between two fragments in one container when the user
 * picks a radio button. initData wires up the click handlers and the radio group, then opens the
 * list tab. Each time the screen resumes, it clears the shared add-device fields in UserInfo
 * before calling UserInfo.initDevice().
 */
package com.pelralia.lexy.ui.activity

import android.view.View

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.fragment.AddDeviceListFragment
import com.pelralia.lexy.ui.fragment.BluSearchFragment

import app.util.UiUtils.singleClick
import app.util.UiUtils.startActivity

import kotlinx.android.synthetic.main.activity_add_device.*

class AddDeviceActivity  : BaseActivity(), View.OnClickListener {

    // Both fields stay null until their tab is first chosen. After that, showFragment reuses the
    // same instance.
    private var listFragment: AddDeviceListFragment? = null
    private var bluSearchFragment: BluSearchFragment? = null

    override fun getLayoutId() = R.layout.activity_add_device

    override fun initView() {}

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.backIv -> finish()
                R.id.scanIv ->{
                    // Marks the add type as 2 in the shared UserInfo state before the scan screen
                    // opens.
                    UserInfo.addDeviceInfo.addType = 2
                    startActivity(ScanAllQRCodeActivity::class.java)
                }
            }
        }
    }

    // Hides every fragment that exists, then shows the selected one. A new fragment is created and
    // added only when its field is still null. The position argument is the checked radio button's
    // id.
    private fun showFragment(position: Int) {
        val ft = supportFragmentManager.beginTransaction()
        if (this.listFragment != null) {
            ft.hide(this.listFragment!!)
        }
        if (this.bluSearchFragment != null) {
            ft.hide(this.bluSearchFragment!!)
        }
        when (position) {
            R.id.addRb     -> {
                if (this.listFragment == null || ft.show(this.listFragment!!) == null) {
                    this.listFragment = AddDeviceListFragment()
                    ft.add(R.id.fragmentContainer, this.listFragment!!, "add")
                }
            }
            R.id.bluSearch -> {
                if (this.bluSearchFragment == null || ft.show(this.bluSearchFragment!!) == null) {
                    this.bluSearchFragment = BluSearchFragment()
                    ft.add(R.id.fragmentContainer, this.bluSearchFragment!!, "add")
                }
            }
        }
        // This commit also goes ahead after the activity's state has been saved, so the change can
        // be lost if the state is restored.
        ft.commitAllowingStateLoss()
    }

    override fun onRetry() {

    }

    // Clears the shared add-device fields on every resume, so each return to this screen starts
    // without values left from an earlier attempt.
    override fun onResume() {
        super.onResume()
        UserInfo.addDeviceInfo.apply {
            materials = null
            bleName = ""
            code = 0
            mode = ""
            mac = ""
            type = ""
        }
        UserInfo.initDevice()
    }

    override fun initData() {
        backIv.singleClick(this)
        scanIv.singleClick(this)
        // The radio group's checked id is passed straight to showFragment as the tab selector.
        chooseRg.setOnCheckedChangeListener { _, checkeId ->
            showFragment(checkeId)
        }
        showFragment(R.id.addRb)
    }
}
