/*
 * Test screen that combines a QR scanner and a QR generator with checks of stored user values. The
 * ZXingView camera runs between onStart and onStop; a successful scan is logged and triggers a
 * vibration. The create button encodes a fixed string into a bitmap through SchedulerTransformer
 * and shows it in image. onCreate also shows UserInfo and preference values around writes to them.
 */
package com.pelralia.lexy.ui.activity

import android.app.Service
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.rx.SchedulerTransformer
import app.common.PrefProperty
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder as QrCodeEncoder
import app.util.UiUtils.dp2px as dpToPx
import app.util.UiUtils.showMessage
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_test.*

class TestActivity : AppCompatActivity(), QRCodeView.Delegate {

    private var zxingView: ZXingView? = null
    // Both are backed by preferences, under the keys "userName" and "image", with "" as the
    // default.
    private var mUserName by PrefProperty("userName", "")
    private var mImg by PrefProperty("image", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)


        zxingView = findViewById(R.id.scanView)
        zxingView?.setDelegate(this)
        create.setOnClickListener {
            // Emits one bitmap, sized 150 dp converted to pixels, and never completes.
            Observable.create<Bitmap> {
                it.onNext(QrCodeEncoder.syncEncodeQRCode("jsda;ljaskjfdsakj", dpToPx(this, 150f)))
            }.compose(SchedulerTransformer())
                .subscribe(Consumer {
                    // A null bitmap counts as failure, just as an error reaching the second
                    // consumer does.
                    if (it == null) {
                        showMessage(this, "生成失败")
                    } else {
                        showMessage(this, "生成成功")
                        image.setImageBitmap(it)
                    }
                }, Consumer {
                    showMessage(this, "生成失败")
                })

        }

        // The user name is shown before it is overwritten, and the preference is read after the
        // write.
        showMessage(this, "username------${UserInfo.userName}")
        UserInfo.userName = "test_username"
        val img = UserInfo.image
        showMessage(this, "preference-------${mUserName}")
        UserInfo.image = "==img===="
        showMessage(this, "preference----img---${img}")
        showMessage(this, "img--img-----${mImg}")



    }

    override fun onDestroy() {
        // Clearing the delegate stops the view from calling back into this activity once it is
        // destroyed.
        zxingView?.stopCamera()
        zxingView?.setDelegate(null)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // The camera starts here and stops in onStop, so scanning runs only while the screen is
        // visible.
        zxingView?.startCamera()
        zxingView?.startSpotAndShowRect()
    }

    override fun onStop() {
        zxingView?.stopCamera()
        super.onStop()
    }

    override fun onScanQRCodeSuccess(result: String?) {

        Log.i(TestActivity::class.java.simpleName, "result:   $result")
        // A 200 ms vibration confirms the scan.
        val vibrator = getSystemService(Service.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    override fun onScanQRCodeOpenCameraError() {

    }

}
