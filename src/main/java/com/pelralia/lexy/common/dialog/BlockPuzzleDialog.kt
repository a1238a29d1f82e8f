/*
 * Shows a slide-puzzle captcha in a centred dialog. show() calls loadCaptcha, which fetches a
 * background image, a piece image, a token and a secret key through CheckImageModel and hands the
 * images to dragView. When a drag ends, the drag listener passes the x offset to checkCaptcha.
 * That method encrypts the offset with the fetched key and submits it together with the token. On
 * success the view shows ok, and two seconds later the dialog closes and the listener receives an
 * encrypted result; any rejection or error marks the view failed. In both cases a fresh captcha is
 * loaded, replacing the shared key and token fields.
 */
package com.pelralia.lexy.common.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.common.AesEncryptor
import app.common.BitmapCache
import com.pelralia.lexy.R
import com.pelralia.lexy.common.DragImageView
import com.pelralia.lexy.mvp.model.CheckImageModel
import com.pelralia.lexy.mvp.model.bean.CaptchaCheckOt
import com.pelralia.lexy.mvp.model.bean.CaptchaGetOt
import com.pelralia.lexy.mvp.model.bean.Point
import com.google.gson.Gson
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.dialog_block_puzzle.*
import kotlin.properties.Delegates

class BlockPuzzleDialog(mContext:Context,i:Int): Dialog(mContext,R.style.dialog){
    /**
     * Assigned in onCreate, so any loadCaptcha call before the dialog is first created would throw
     * IllegalStateException.
     */
    private var mCheckModel: CheckImageModel by Delegates.notNull()
    var baseImageBase64 = "" //底图
    var slideImageBase64 = "" //缺口图
    var key = "" //用于后面加密的字段
    var token = "" //获取图片验证码唯一认证
    /**
     * Created lazily on the main looper by runUIDelayed, so delayed steps always run on the UI
     * thread.
     */
    var handler: Handler? = null
    var mOnResultsListener: OnResultsListener? = null
    private var sysDisposable: Disposable? = null
    private var checkDisposable: Disposable? = null

    constructor(mContext: Context) : this(mContext, 0)

    init {
        val mwindow = window
        mwindow!!.setGravity(Gravity.CENTER)

        mwindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val windowManager = (mContext as Activity).getWindowManager()
        val display = windowManager.getDefaultDisplay() //获取屏幕宽、高用
        val lp = mwindow.getAttributes()
        // This overrides the width set by setLayout above, giving 90 percent of the screen width;
        // for example, a 1080 px display gives 972 px.
        lp.width = display.width * 9 / 10 //设置宽度
        mwindow.setAttributes(lp)

        // Touches outside the dialog do not dismiss it, so tv_delete is the only close control.
        setCanceledOnTouchOutside(false)
    }
    fun interface OnResultsListener {
        fun onResultsClick(result:String)
    }

    fun setOnResultsListener(mOnResultsListener: OnResultsListener) {
        this.mOnResultsListener = mOnResultsListener
    }
    private fun checkCaptcha(value:Double) {
        // Only the x offset comes from the drag; y is fixed at 5.0.
        val data = Point(value, 5.0)
        val dataStr: String = Gson().toJson(data).toString()
        // The point JSON is encrypted with the key from the most recent load and sent with that
        // load's token, so both must come from the same loadCaptcha response.
        val checkIt = CaptchaCheckOt("blockPuzzle",AesEncryptor.encrypt(dataStr, key),token)
        checkDisposable= mCheckModel.checkAsync(checkIt).subscribe({
            val model= it.data
            when(model.repCode){
                "0000"-> {
                    dragView.ok()
                    //验证通过后可以关闭当前弹框了，或者根据实际情况来定
                    runUIDelayed(Runnable {
                        dragView.reset()
                        dismiss()
                        // The result is the token, "---", and the plaintext point JSON, encrypted
                        // again with the same key.
                        val str = token + "---" + dataStr
                        mOnResultsListener!!.onResultsClick(AesEncryptor.encrypt(str, key))
                        // Fetching a new captcha replaces the token and key that were just used.
                        loadCaptcha()
                    }, 2000)
                }
                else ->{
                    dragView.fail()
                    // A failed attempt always gets a new image and token rather than a retry.
                    loadCaptcha()
                }
            }
        },{
            dragView.fail()
            loadCaptcha()
        })
    }
    fun loadCaptcha() {
        val ot=CaptchaGetOt("blockPuzzle")
        // The puzzle stays hidden behind the progress view until the response arrives.
        dragView.setVisibility(View.INVISIBLE)
        rl_pb.setVisibility(View.VISIBLE)
        sysDisposable = mCheckModel.getAsync(ot).subscribe({
            val model= it.data
            when(model.repCode){
                "0000"->{
                    baseImageBase64=model.repData!!.originalImageBase64
                    slideImageBase64=model.repData!!.jigsawImageBase64
                    token=model.repData!!.token
                    key=model.repData!!.secretKey
                    // Both Base64 strings are decoded to bitmaps, and a decode that returns null
                    // throws here.
                    dragView.setUp(BitmapCache.loadBase64Bitmap(baseImageBase64)!!,BitmapCache.loadBase64Bitmap(slideImageBase64)!!)
                    // The view receives true only after a successful load; the failure paths pass
                    // false.
                    dragView.setSBUnMove(true)
                    initEvent()
                }
                else ->{
                    dragView.setSBUnMove(false)
                }
            }
            // Both response branches restore the puzzle view and hide the progress view.
            dragView.setVisibility(View.VISIBLE)
            rl_pb.setVisibility(View.GONE)
        },{
            // On a network error, the views are restored and a toast is shown after a one-second
            // delay.
            runUIDelayed(Runnable {
                dragView.setSBUnMove(false)
                dragView.setVisibility(View.VISIBLE)
                rl_pb.setVisibility(View.GONE)
                Toast.makeText(context,"网络请求错误",Toast.LENGTH_SHORT).show()
            },1000)
        })
    }
    fun initEvent() {
        // Called after every successful load, so each load replaces the previous listener.
        dragView.setDragListenner(object : DragImageView.DragListenner {
            override fun onDrag(slideX: Double) {
                //这里监听返回拖拽结束后的x轴偏移
                checkCaptcha(slideX)
            }
        })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view references below resolve against this layout, so it must be set
        // first.
        setContentView(R.layout.dialog_block_puzzle)
        tv_delete.setOnClickListener{
            dismiss()
        }
        tv_refresh.setOnClickListener{
            loadCaptcha()
        }
        mCheckModel=CheckImageModel()
        var ctx=context
        var options = BitmapFactory.Options()
        val value = TypedValue()
        // This fills value.density for the drawable; inScaled = false then keeps the bitmap at the
        // file's own pixel size.
        ctx.getResources().openRawResource(R.drawable.bg_default, value)
        options.inTargetDensity = value.density
        options.inScaled = false
        val bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.bg_default, options)
        // The same default bitmap fills both layers until a real captcha arrives.
        dragView.setUp(bitmap,bitmap)
        dragView.setSBUnMove(false)
    }
    fun runUIDelayed(run: Runnable, i: Int) {
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        handler!!.postDelayed(run, i.toLong())
    }
    override fun show() {
        // super.show() triggers onCreate on first show, so the views and mCheckModel exist before
        // loadCaptcha runs.
        super.show()
        loadCaptcha()
    }
}
