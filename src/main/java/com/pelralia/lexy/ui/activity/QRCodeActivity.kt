/*
 * Gets a sharing code from the server and turns it into a QR image that can be saved. Control runs
 * from onRetry to presenter.getShareInfo, then showImagePath, presenter.createQRCode and
 * showBitmap, and saving reports back through showImageUrl. The save button stays disabled until a
 * bitmap arrives. qrBitmap is the only state shared between these steps.
 */
package com.pelralia.lexy.ui.activity

import android.graphics.Bitmap
import android.view.View

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.mvp.view.ImageView2
import app.presenter.QRCodePresenter
import app.common.ToastHelper

import app.util.UiUtils.singleClick as click
import app.util.UiUtils.toast as showToast

import kotlinx.android.synthetic.main.activity_qrcode.*

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 分享二维码: shows the QR code that another user scans to receive the shared devices.
 * "content" (from AddShareActivity) is "<std ids>#<cs ids>", each in List.toString form, e.g.
 * "[a, b]#[c]"; without it the current device is shared. The server turns the ids into a sharing
 * code, and the QR code carries "share-<code>-<epoch ms>" (the scanner rejects it after 5 minutes).
 */
class QRCodeActivity : BaseActivity(), ImageView2, View.OnClickListener {

    override val kodein: Kodein = Kodein.lazy {
        bind<QRCodePresenter>() with singleton { QRCodePresenter() }
    }

    private val mPresenter: QRCodePresenter by instance()

    /**
     * The last QR image from the presenter. It is null until one arrives or when generation
     * failed, and while it is null the save button does nothing.
     */
    private var qrBitmap: Bitmap? = null

    override fun getLayoutId(): Int = R.layout.activity_qrcode

    override fun initView() {
        mPresenter.attachView(this)
        mTitleTv.setText(R.string.share_device)
        backIv.setOnClickListener(this)
        saveBt.click(this)
        // Enabled again only in showBitmap, and only with a non-null image.
        saveBt.isEnabled = false
    }

    override fun initData() {
    }

    /** Runs once after initData (BaseActivity) and again on retry: asks for the sharing code. */
    override fun onRetry() {
        // Without ids, only the current device is shared: in the first list when menuTagId is
        // non-zero, otherwise in the second. For example, id 7 with menuTagId 0 gives "[]#[7]".
        val content = intent.getStringExtra("content")
            ?: if (UserInfo.device.menuTagId == 0) "[]#[${UserInfo.device.id}]" else "[${UserInfo.device.id}]#[]"
        // Each half loses its brackets, spaces and empty entries. For example, "[a, b]#[c]"
        // becomes "a,b" and "c", and "[]" becomes "".
        val lists = content.split("#").map { ids ->
            ids.removeSurrounding("[", "]").split(",").map { it.trim() }.filter { it.isNotEmpty() }.joinToString(",")
        }
        // A half missing after the split is sent as "".
        mPresenter.getShareInfo(lists.getOrElse(0) { "" }, lists.getOrElse(1) { "" })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> finish()
            R.id.saveBt -> qrBitmap?.let { mPresenter.saveQRCode(this, it) }
        }
    }

    /** The sharing code from the server. */
    override fun showImagePath(path: String) {
        hideLoading()
        if (path.isEmpty()) {
            showToast(R.string.share_code_failed)
            return
        }
        // The current time is appended when the image is built, so the scanner measures the code's
        // age from this moment.
        mPresenter.createQRCode(this, "share-$path-${System.currentTimeMillis()}")
    }

    override fun showBitmap(bitmap: Bitmap?) {
        qrBitmap = bitmap
        if (bitmap != null) {
            qrCodeIv.setImageBitmap(bitmap)
            saveBt.isEnabled = true
        } else {
            showToast(R.string.share_code_failed)
        }
    }

    /** The path of the saved picture, or "" when saving failed. */
    override fun showImageUrl(url: String) {
        showToast(if (url.isNotEmpty()) R.string.save_picture_success else R.string.save_picture_failed)
    }

    override fun showError(message: String, code: Int) {
        hideLoading()
        // Negative codes get the generic network message; other codes are turned into a message by
        // ToastHelper.
        if (code < 0) showToast(R.string.net_error) else ToastHelper.showErrorMessage(this, code)
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
