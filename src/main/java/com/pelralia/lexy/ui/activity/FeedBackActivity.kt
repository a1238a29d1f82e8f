/*
 * Lets a user write feedback, choose a feedback category and attach up to three photos, then
 * confirm and submit it. Kodein lazily supplies the grid manager, the presenter and the
 * confirmation dialog. The selectList holds the chosen photos and is shared with the grid adapter.
 * Picking flows from the adapter's add button through BottomChooseDialog into PictureSelector and
 * back through onActivityResult. Submission goes through the confirmation dialog and its listener,
 * and the presenter's result arrives in showCode. EventBus delivery is bound to onStart and
 * onStop.
 */
package com.pelralia.lexy.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.util.UiUtils.dp2px
import app.util.UiUtils.toast as showToast
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.MarginDecoration
import com.pelralia.lexy.common.dialog.BottomChooseDialog
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import app.mvp.view.CodeScanView
import com.pelralia.lexy.mvp.model.bean.CodeBean
import app.presenter.FeedBackPresenter
import com.pelralia.lexy.ui.adapter.GridImageAdapter
import app.ui.FeedBackDialogListener
import app.common.DeviceHelper
import com.pelralia.lexy.utils.GlideEngine
import app.common.ToastHelper
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import kotlinx.android.synthetic.main.activity_feed_back.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import kotlin.properties.Delegates

class FeedBackActivity : BaseActivity(), CodeScanView, BottomChooseDialog.OnDialogItemClick, View.OnClickListener {

    /**
     * provider builds a new four-column grid each time it is injected; the last argument reverses
     * the layout. The two singletons are shared for the life of this kodein.
     */
    override val kodein = Kodein.lazy {
        bind<GridLayoutManager>() with provider { GridLayoutManager(this@FeedBackActivity, 4, GridLayoutManager.VERTICAL, true) }
        bind<FeedBackPresenter>() with singleton { FeedBackPresenter() }
        // The second constructor argument is left empty; the confirm button text is set later in
        // onClick.
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(
                this@FeedBackActivity, getString(R.string.sure_to_commit), ""
            )
        }
    }

    private val manager: GridLayoutManager by instance()
    private var chooseMode = PictureMimeType.ofImage()
    /**
     * Delegates.notNull throws if read before initView assigns it, so dialogItemClick relies on
     * initView having run first.
     */
    private var selectorStyle: PictureSelectorUIStyle by Delegates.notNull()
    private val maxSelectCount = 3//最大选择照片张数
    /**
     * This one list backs the adapter, the preview and the picker's preselection. A new picker
     * result replaces it as a whole, while the delete result changes it in place.
     */
    private var selectList: ArrayList<LocalMedia> = arrayListOf()
    /**
     * Request code checked in onActivityResult for a returned list of deleted photo positions.
     */
    private var deleteRequestCode: Int = 10
    private val presenter: FeedBackPresenter by instance()
    private val dialog: RemindTwoButtonDialog by instance()

    override fun getLayoutId(): Int {
        return R.layout.activity_feed_back
    }


    override fun initData() {
    }


    private val addClickListener = object : GridImageAdapter.OnAddPicClickListener {
        override fun onAddPicClick() {
            // Both choices come back to dialogItemClick, which tells them apart by comparing the
            // item text.
            val chooseDialog = BottomChooseDialog()
            chooseDialog.setItem1(getString(R.string.camera1))
                    .setItem2(getString(R.string.album1))
                    .setTextCenter(true)
                    .setDialogTextColor(resources.getColor(R.color.btn_bg))
                    .setItemClickListener(this@FeedBackActivity, 0)
            chooseDialog.show(supportFragmentManager, "tag")
        }
    }

    /**
     * The presenter is attached here and detached in onDestroy, so view callbacks only arrive
     * between the two.
     */
    override fun initView() {
        presenter.attachView(this)
        mTitleTv.setText(R.string.feedback)
        // First use of manager, which is when Kodein builds the grid.
        recycler.layoutManager = manager
        imageAdapter = GridImageAdapter(this, addClickListener
        )
        imageAdapter?.list = selectList
        imageAdapter?.selectMax = maxSelectCount
        recycler.adapter = imageAdapter
        recycler.addItemDecoration(
                MarginDecoration(
                        3,
                        dp2px(2), true
                )
        )
        // Previews all selected photos starting at the tapped one. The size check keeps an empty
        // list from reaching the preview.
        imageAdapter?.setOnItemClickListener { position, v ->
            if (selectList.size > 0) {
                val media = selectList[position]
                val pictureType = media.mimeType
                val mediaType = PictureMimeType.getMimeType(pictureType)
                PictureSelector.create(this@FeedBackActivity)
                        .themeStyle(R.style.picture_default_style) // xml设置主题
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .isNotPreviewDownload(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .openExternalPreview(position, selectList)

            }
        }

        //提交相关
        suggestRg.setOnCheckedChangeListener { radioGroup, i ->
            suggestChecked = true
            if (textFilled) {
                submitBt.isEnabled = true
            } else {
                submitBt.isEnabled = false
            }
        }
        questionEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // If the category is picked first and the text typed later, the button turns on
                // with the first typed character. Clearing the text turns it off again whatever
                // the category.
                if (s?.length ?: 0 > 0) {
                    textFilled = true
                    if (suggestChecked) {
                        submitBt.isEnabled = true
                    } else {
                        submitBt.isEnabled = false
                    }
                } else {
                    textFilled = false
                    submitBt.isEnabled = false
                }
                // Shows the current character count of the question text.
                textNumTv.text = s?.length.toString() + ""
            }

        })
        backIv.setOnClickListener(this)
        submitBt.setOnClickListener(this)
        DeviceHelper.applyShadowBackground(15, this, contentRl)
        chooseMode = PictureMimeType.ofImage()
        selectorStyle = PictureSelectorUIStyle.ofSelectTotalStyle()
    }

    //选择样式
    private val animationStyle = PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle()

    private val language = -1

    /**
     * Both branches allow at most maxSelectCount photos and pass selectList as the current
     * selection, so the picker opens with the earlier picks already chosen. Both return under
     * CHOOSE_REQUEST.
     */
    override fun dialogItemClick(string: String?, id: Int) {
        if (string == getString(R.string.album1)) {
            PictureSelector.create(this)
                    .openGallery(chooseMode)
                    .setPictureUIStyle(selectorStyle) // 动态自定义相册主题
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .setPictureWindowAnimationStyle(animationStyle) // 自定义相册启动退出动画
                    .isWeChatStyle(false)// 是否开启微信图片选择风格
                    .isUseCustomCamera(false)// 是否使用自定义相机
                    .setLanguage(language)// 设置语言
                    .isMaxSelectEnabledMask(true)
                    .maxSelectNum(maxSelectCount)
                    .minSelectNum(1)
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                    .isSingleDirectReturn(true)
                    .isPreviewImage(true)
                    .isCamera(false)
                    .isOpenClickSound(true)// 是否开启点击声音
                    .isZoomAnim(false)
                    .isAndroidQTransform(true)
                    .isEnablePreviewAudio(true) // 是否可播放音频
                    .isOpenStyleCheckNumMode(false)
                    .isPreviewVideo(true)//是否可播放视频
                    .isEnableCrop(false)
                    .rotateEnabled(false)
                    .scaleEnabled(false)
                    .isCompress(true)
                    .synOrAsy(false)//同步true或异步false 压缩
                    .selectionData(selectList)// 是否传入已选图片
                    .cutOutQuality(100)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        } else if (string == getString(R.string.camera1)) {
            //单独拍照
            PictureSelector.create(this)
                    .openCamera(chooseMode)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(maxSelectCount)
                    .minSelectNum(1)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isPreviewImage(true)
                    .isZoomAnim(false)//动画
                    .isCamera(true)
                    .isPreviewVideo(false)
                    .isEnableCrop(false)
                    .rotateEnabled(false)
                    .scaleEnabled(false)
                    .selectionData(selectList)
                    .isCompress(true)
                    .synOrAsy(false)
                    .cutOutQuality(100)
                    .isAndroidQTransform(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)

        }
    }

    var imageAdapter: GridImageAdapter? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or preview gives a result other than RESULT_OK, so selectList stays
        // as it was.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    imageAdapter?.list = selectList
                    imageAdapter?.notifyDataSetChanged()
                }
                deleteRequestCode -> {
                    //这里是删除照片后返回的照片列表
                    if (data != null) {
                        // Indices are removed one at a time in the order the extra lists them. A
                        // null intent is taken to mean every photo was deleted.
                        val pos = data.getSerializableExtra("position") as ArrayList<Int>
                        for (i in pos.indices) {
                            val u = pos[i]
                            selectList.removeAt(u)
                        }
                    } else {
                        //全部删除
                        selectList.clear()
                    }
                    // The adapter is not given a new list here; it is only refreshed after
                    // selectList has been changed in place.
                    imageAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun showCode(codeBean: CodeBean) {
        // On success the activity closes after the toast. On failure it stays open and shows the
        // message for the returned code, so the user can try again.
        if (codeBean.success) {
            showToast(R.string.feedback_commit_success)
            finish()
        } else {
            ToastHelper.showErrorMessage(this, codeBean.code)
        }
    }

    override fun onRetry() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                finish()
            }
            // Shows the confirmation dialog, whose confirm text is set just before. The button
            // listener is attached after show and gets this activity.
            R.id.submitBt -> {
                //提交
                dialog.setSure(getString(R.string.affirm))
                dialog.show()
                dialog.setOnDialogButtonClickListener(FeedBackDialogListener(this))
            }
        }
    }

    /**
     * Called by the presenter when there is nothing to upload, which is reported as an upload
     * problem.
     */
    override fun showEmpty() {
        showToast(R.string.upload_pic_error)
    }

    /**
     * Every failure shows the same network message; msg and errorCode are not shown to the user.
     */
    override fun showError(msg: String, errorCode: Int) {
        showToast(R.string.net_error)
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * The two submit-gate flags, written by the text watcher and the radio group listener in
     * initView.
     */
    var textFilled = false
    var suggestChecked = false

    override fun onStart() {
        super.onStart()
        // Registration is kept only while the activity is started, so events sent while it is
        // stopped are not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    /**
     * MAIN mode runs this on the UI thread, which showing a dialog needs.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val dialog = RemindDialog(this, formatUpdateResult(event))
        dialog.show()
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Success and failure are reported separately, so one event can show two toasts. Each
        // toast joins the names with commas and adds the matching status text.
        if (event.successList.isNotEmpty()) {
            showToast(
                    text = "${event.successList.joinToString(",")}${getString(R.string.download_success)}",
                    duration = 1
            )
        }

        if (event.errorList.isNotEmpty()) {
            showToast(
                    text = "${event.errorList.joinToString(",")}${getString(R.string.download_failed)}",
                    duration = 1
            )
        }
    }

    /** The photos picked for the feedback. */
    val selectedMedia: ArrayList<LocalMedia>
        get() = selectList

    /**
     * Gives read access to this activity's injected presenter.
     */
    fun presenterBy(): FeedBackPresenter = presenter
}
