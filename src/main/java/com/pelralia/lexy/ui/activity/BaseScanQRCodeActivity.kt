/*
 * Base screen for scanning a QR code with the camera, or with a photo picked from the album, and
 * passing the decoded text to a subclass through handleScanResult. The scan view's delegate is
 * this activity. onResume starts the camera and scanning, onStop stops the camera, and onDestroy
 * releases the view. A failed or empty scan opens ConnectResultActivity with request code 1, and
 * when that screen returns RESULT_OK, onActivityResult restarts scanning. Subclasses supply the
 * SN-entry action and fill in the title bar through setupToolbar and the toolbar properties.
 */
package com.pelralia.lexy.ui.activity

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.util.UiUtils.setVisible as setVisibility
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import app.mvp.view.CheckSnView
import com.pelralia.lexy.mvp.model.bean.CheckSnBean
import com.pelralia.lexy.mvp.model.bean.DataListBean
import app.presenter.CheckSnPresenter as CheckSNPresent
import com.pelralia.lexy.utils.GlideEngine
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import kotlin.properties.Delegates

abstract class BaseScanQRCodeActivity : BaseActivity(),
        QRCodeView.Delegate, View.OnClickListener,
        CheckSnView{

    /**
     * Resolved lazily from the kodein container below, which builds one presenter for this
     * activity instance; initView must attach the view before the presenter reports back.
     */
    val mPresenter by instance<CheckSNPresent>()

    /** 相册 */
    private var selectMode = 1
    private val maxSelectNum = -1
    /**
     * Stays unset until initView assigns it, so reading it earlier, for example through an album
     * click, throws IllegalStateException.
     */
    private var mSelectorUIStyle: PictureSelectorUIStyle by Delegates.notNull()
    private val animationStyle = PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle()
    /**
     * Request code for the error screen started by showErrorResult; onActivityResult matches it to
     * restart scanning.
     */
    private val requestCode=1

    override val kodein: Kodein = Kodein{
        bind<CheckSNPresent>() with singleton {
            CheckSNPresent(this@BaseScanQRCodeActivity)
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        showErrorResult(getString(R.string.scan_failed))
    }

    /**
     * Runs for both camera scans and album images decoded in onActivityResult. A null or empty
     * result goes to the error screen instead of the subclass.
     */
    override fun onScanQRCodeSuccess(result: String?) {
        if (result.isNullOrEmpty()) {
            showErrorResult(getString(R.string.scan_failed))
            return
        }
        result?.let {
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // Vibrates for 200 ms before the subclass handles the text.
            vibrator.vibrate(200) //手机发出震动
            handleScanResult(result)
        }
    }

    //返回的数据
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful returns are handled, so cancelling the error screen does not restart
        // scanning.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    val localMedia = PictureSelector.obtainMultipleResult(data)
                    if(!localMedia.isNullOrEmpty()){
                        // 在后台线程中解析所选图片
                        val scanView = findViewById<ZXingView>(R.id.scanCodeView)
                        // Only the first selected item is decoded, and its result arrives later
                        // through onScanQRCodeSuccess.
                        scanView.decodeQRCode(localMedia[0].path)
                    }
                }
                this.requestCode ->{
                    // 重新开始扫描
                    findViewById<ZXingView>(R.id.scanCodeView).apply {
                        startSpot()
                    }
                }
            }
        }
    }

    /**
     * No-op defaults for the presenter callbacks; because they are overrides they stay open, so
     * subclasses may replace them.
     */
    override fun showCheckSn(snBean: CheckSnBean) {
    }

    override fun showDataList(result: DataListBean) {
    }

    override fun showError(msg: String, errorCode: Int) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Brightness changes are ignored.
     */
    override fun onCameraAmbientBrightnessChanged(keyBoardOpened: Boolean) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackIv -> finish()

            R.id.inputSNBtn -> openSnInput()

            //相册
            R.id.albumTv -> {
                // 配置相册选择参数
                val selector = PictureSelector.create(this)
                // Built with selectMode, which initView sets to 1; the picked image goes through a
                // 1:1 crop that can also be resized freely, without compression or the in-picker
                // camera.
                val model = PictureSelectionModel(selector, selectMode)
                model.setPictureUIStyle(mSelectorUIStyle)
                model.imageEngine(GlideEngine.createGlideEngine())
                model.setPictureWindowAnimationStyle(animationStyle)
                model.isWeChatStyle(false)
                model.isWithVideoImage(false)
                model.setRequestedOrientation(maxSelectNum)
                model.isAndroidQTransform(true)
                model.selectionMode(1)
                model.isSingleDirectReturn(false)
                model.isPreviewImage(true)
                model.isEnableCrop(true)
                model.isCamera(false)
                model.isZoomAnim(true)
                model.withAspectRatio(1, 1)
                model.hideBottomControls(false)
                model.isGif(false)
                model.freeStyleCropEnabled(true)
                model.circleDimmedLayer(false)
                model.showCropFrame(true)
                model.showCropGrid(true)
                model.isOpenClickSound(false)
                model.isDragFrame(false)
                model.isCompress(false)
                model.minimumCompressSize(100)
                // The result comes back through onActivityResult, which reads it only in the
                // PictureConfig.CHOOSE_REQUEST branch.
                model.forResult(188)
            }

        }
    }

    /**
     * The parent is destroyed first, and then the scan view is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<ZXingView>(R.id.scanCodeView).apply {
            onDestroy()
        }
    }

    override fun onResume() {
        super.onResume()
        // 打开相机并开始扫描
        findViewById<ZXingView>(R.id.scanCodeView).apply {
            startCamera()
            // Scanning restarts on every resume, including the return from the album or the error
            // screen.
            startSpotAndShowRect()
        }
    }

    override fun onStop() {
        super.onStop()
        findViewById<ZXingView>(R.id.scanCodeView).apply {
            stopCamera()
        }
    }

    override fun initView() {
        mPresenter.attachView(this)
        selectMode= 1
        mSelectorUIStyle=PictureSelectorUIStyle.ofSelectTotalStyle()
    }

    override fun initData() {
        // This activity receives the scan results; setupToolbar runs last, after all click
        // listeners are wired.
        findViewById<ZXingView>(R.id.scanCodeView).setDelegate(this)
        findViewById<ImageView>(R.id.mBackIv).setOnClickListener(this)
        findViewById<TextView>(R.id.albumTv).setOnClickListener(this)
        findViewById<Button>(R.id.inputSNBtn).setOnClickListener(this)
        setupToolbar()
    }

    /**
     * An empty message hides the description but keeps its old text, so after "abc" and then ""
     * the toolbarSubtitle getter still returns "abc".
     */
    open fun showDescribe(msg: String) {
        if (msg.isEmpty()) {
            findViewById<TextView>(R.id.describeTv).setVisibility(false)
        } else {
            findViewById<TextView>(R.id.describeTv).setVisibility(true)
            findViewById<TextView>(R.id.describeTv).text = msg
        }
    }

    /**
     * The error type is sent as the string "3" together with the message; see onActivityResult for
     * what happens on return.
     */
    fun showErrorResult(msg: String) {
        val bundle = Bundle()
        bundle.putString("type", 3.toString())
        bundle.putString("error_msg", msg)
        val intent = Intent(this, ConnectResultActivity::class.java)
        intent.putExtras(bundle)
        startActivityForResult(intent, requestCode)
    }

    override fun getLayoutId() = R.layout.activity_base_scan_qrcode
    override fun onRetry() {}
    abstract fun handleScanResult(result: String)
    abstract fun openSnInput()

    /** Title bar of the scan screen: subclasses set its title and subtitle here. */
    open fun setupToolbar() {
    }

    /**
     * Reads and writes the title view directly, so it must be used only after the layout is set.
     */
    var toolbarTitle: String
        get() = findViewById<TextView>(R.id.mTitleTv).text.toString()
        set(value) {
            findViewById<TextView>(R.id.mTitleTv).text = value
        }

    /**
     * Writing goes through showDescribe, so an empty value hides the subtitle and setMoveText
     * writes the same view.
     */
    var toolbarSubtitle: String
        get() = findViewById<TextView>(R.id.describeTv).text.toString()
        set(value) = showDescribe(value)

    /** Shows or hides the back button. */
    fun setBackEnableListener(enable: Boolean) {
        findViewById<ImageView>(R.id.mBackIv).setVisibility(enable)
    }

    fun setTipsText(msg: String) {
        findViewById<TextView>(R.id.tipsTv).text = msg
    }

    fun setMoveText(msg: String) = showDescribe(msg)

    /**
     * True only for VISIBLE; INVISIBLE and GONE both read as false.
     */
    var isShowNumber: Boolean
        get() = findViewById<TextView>(R.id.numberTv).visibility == View.VISIBLE
        set(value) = findViewById<TextView>(R.id.numberTv).setVisibility(value)
}
