/*
 * Shows the signed-in user's avatar and nickname and lets the user change both. initView attaches
 * the presenter, wires the click listeners and fills the nickname and avatar from UserInfo.
 * Tapping the avatar row asks for camera permission; once it is granted, a bottom dialog offers
 * camera or album, both opening PictureSelector with a square crop and compression.
 * onActivityResult uploads the picked picture or forwards the edited nickname to the presenter,
 * and showPair applies the outcome: type 0 for the avatar, type 1 for the nickname. EventBus
 * delivery is active only between onStart and onStop.
 */
package com.pelralia.lexy.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.BottomChooseDialog
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import app.common.DeviceHelper
import com.pelralia.lexy.utils.GlideEngine
import app.common.PhoneUtil
import app.common.ToastHelper
import app.image.ImageLoader
import app.mvp.view.PairView
import app.presenter.UserInfoPresenter
import app.util.UiUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import pub.devrel.easypermissions.EasyPermissions
import kotlin.properties.Delegates

class UserProfileActivity : BaseActivity(), View.OnClickListener, BottomChooseDialog.OnDialogItemClick, PairView {

    /**
     * Each binding is a singleton within this container, so each activity instance gets one
     * presenter and one chooser dialog. dialogItemClick matches the dialog's labels by their text,
     * so the two string resources set here must stay the same as the ones it compares against.
     */
    override val kodein = Kodein {
        bind<BottomChooseDialog>() with singleton {
            val chooseDialog = BottomChooseDialog()
            chooseDialog.setItem1(getString(R.string.camera1)).setItem2(getString(R.string.album1))
                .setTextCenter(true).setDialogTextColor(resources.getColor(R.color.blue_color))
                .setItemClickListener((this@UserProfileActivity), 0)
            chooseDialog
        }
        bind<UserInfoPresenter>() with singleton {
            UserInfoPresenter()
        }
    }

    private val mPresenter: UserInfoPresenter by instance()
    private val dialog: BottomChooseDialog by instance()

    /**
     * Replaced with a new list on every picker result; only its first element is ever used.
     */
    private var selectList = ArrayList<LocalMedia>()

    /**
     * Local path of the compressed crop. It is set before the upload starts so that showPair type
     * 0 can display it; while it is empty, a success result leaves the avatar unchanged.
     */
    private var headImage = ""
    /**
     * Holds the nickname returned by NickNameActivity until showPair type 1 copies it into
     * UserInfo.nickName.
     */
    private var nickText = ""

    /**
     * Only request code 0, which the head layout click uses, opens the chooser, and only when
     * CAMERA is among the granted permissions. Because of this, the album option is also behind
     * the camera permission.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == 0 && perms.isNotEmpty()) {
            if (perms.contains(Manifest.permission.CAMERA)) {
                dialog.show(supportFragmentManager, "tag")
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_user_profile
    override fun onRetry() {}
    /**
     * Both msg and code are ignored; every error shows the same network error toast.
     */
    override fun showError(msg: String, code: Int) {
        UiUtils.showToast(this@UserProfileActivity, R.string.net_error)
    }

    /**
     * A code of zero or below counts as success, and a positive code is passed to ToastHelper as
     * an error. Types other than 0 and 1 are ignored. For example, type 1 with code 0 updates both
     * the label and UserInfo.nickName.
     */
    override fun showPair(code: Int, type: Int) {
        if (type == 0) {
            if (code <= 0) {
                if (headImage.isNotEmpty()) {
                    val headImageView = findViewById<ImageView>(R.id.head_image)!!
                    ImageLoader.loadImageWithDefaults(
                        this, headImageView,
                        imageType = 1,
                        imageStr = headImage,
                        imageResourceId = 0
                    )
                }
            } else {
                ToastHelper.showErrorMessage(this@UserProfileActivity, code)
            }
        } else if (type == 1) {
            if (code <= 0) {
                val nickTv = findViewById<TextView>(R.id.nickTv)!!
                nickTv.text = nickText
                UserInfo.nickName = nickText
            } else {
                ToastHelper.showErrorMessage(this@UserProfileActivity, code)
            }
        }
    }

    /**
     * The item is matched by its displayed text, not by position. Both branches request a single
     * picture with a 1:1 crop and compression, and both return under PictureConfig.CHOOSE_REQUEST,
     * so onActivityResult handles them the same way. chooseMode must already hold the image type
     * that initView sets.
     */
    override fun dialogItemClick(item: String?, position: Int) {
        if (item == getString(R.string.album1)) {
            var selectionModel =
                PictureSelector.create(this@UserProfileActivity).openGallery(chooseMode)
            selectionModel.setPictureUIStyle(mSelectorUIStyle)
            selectionModel.imageEngine(GlideEngine.createGlideEngine())
            //选择动画
            selectionModel.setPictureWindowAnimationStyle(animationStyle)
            selectionModel.isWeChatStyle(false)
            selectionModel.isWithVideoImage(false)
            selectionModel.setRequestedOrientation(orientation)
            selectionModel.isAndroidQTransform(true)
            selectionModel.selectionMode(1)
            selectionModel.isSingleDirectReturn(false)
            selectionModel.isPreviewImage(true)
            selectionModel.isEnableCrop(true)
            selectionModel.isCamera(false)
            selectionModel.isZoomAnim(true)
            selectionModel.withAspectRatio(1, 1)
            selectionModel.hideBottomControls(true)
            selectionModel.isGif(true)
            selectionModel.freeStyleCropEnabled(true)
            selectionModel.circleDimmedLayer(false)
            selectionModel.showCropFrame(true)
            selectionModel.showCropGrid(true)
            selectionModel.isOpenClickSound(false)
            selectionModel.isDragFrame(false)
            selectionModel.isCompress(true)
            // Files under this size are not compressed.
            selectionModel.minimumCompressSize(100)
            selectionModel.forResult(PictureConfig.CHOOSE_REQUEST)
        } else if (item == getString(R.string.camera1)) {
            var selectionModel =
                PictureSelector.create(this@UserProfileActivity).openCamera(chooseMode)
            selectionModel.selectionMode(1)
            selectionModel.isEnableCrop(true)
            selectionModel.hideBottomControls(true)
            selectionModel.isGif(true)
            // Unlike the album path, the camera crop output is fixed at 160 by 160.
            selectionModel.cropImageWideHigh(160, 160)
            selectionModel.withAspectRatio(1, 1)
            selectionModel.circleDimmedLayer(false)
            selectionModel.showCropFrame(false)
            selectionModel.showCropGrid(true)
            selectionModel.isOpenClickSound(false)
            selectionModel.isDragFrame(false)
            selectionModel.isPreviewEggs(false)
            selectionModel.isCompress(true)
            selectionModel.synOrAsy(false)
            selectionModel.minimumCompressSize(100)
            selectionModel.rotateEnabled(false)
            selectionModel.scaleEnabled(true)
            selectionModel.forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Results other than RESULT_OK are dropped, and so are unknown request codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // selectList 返回的值
                    selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    // 具体使用场景根据选择类型，选择限制数量进行处理，此处只处理单选数据
                    if (selectList.size > 0) {
                        // 这里只拿1张图片等示例，实际中请遍历selectList或取对应下标的数据
                        var media = selectList[0]
                        // The upload runs only when the first item is both cropped and compressed;
                        // otherwise the selection is dropped without any message. The current
                        // UserInfo.image is passed along as the old image.
                        if (media.isCut && media.isCompressed) {
                            headImage = media.compressPath
                            val oldImage = UserInfo.image

                            mPresenter.uploadUserImage(media, oldImage)

                        }
                    }
                }
                // Request code 1 comes from the nickname row. The label is updated right away,
                // before setNickName finishes, and showPair type 1 sets it again once the change
                // succeeds.
                1-> {
                    val tmpNickName = data?.getStringExtra("nickName") ?: ""
                    if (tmpNickName.isNotEmpty()) {
                        nickText = tmpNickName
                        val nickTv = findViewById<TextView>(R.id.nickTv)!!
                        nickTv.text = nickText
                        mPresenter.setNickName(tmpNickName)
                    }
                }
            }
        }
    }

    /**
     * The starting value is replaced in initView with PictureMimeType.ofImage().
     */
    private var chooseMode = 1
    private val orientation = -1

    /**
     * Reading this before initView assigns it throws. The only reader is dialogItemClick, which
     * runs after a user tap.
     */
    private var mSelectorUIStyle: PictureSelectorUIStyle by Delegates.notNull()
    private val animationStyle = PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle()

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.backIv -> {
                finish()
            }
            // The chooser is not shown here; it appears from onPermissionsGranted under the same
            // request code 0.
            R.id.headLayout -> {
                EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.permission_msg),
                    0,
                    Manifest.permission.CAMERA
                )
            }
            R.id.nickLayout -> {
                //跳转nickName页
                var intent = Intent(this@UserProfileActivity, NickNameActivity::class.java)
                val nickTv = findViewById<TextView>(R.id.nickTv)!!
                // Sends the text currently shown, which may be the user name when no nickname is
                // set. Request code 1 matches the branch in onActivityResult.
                intent.putExtra("nickName", nickTv.text)
                startActivityForResult(intent, 1)
            }
        }
    }

    /**
     * The presenter must be attached here before any tap can trigger an upload or a nickname
     * change.
     */
    override fun initView() {
        mPresenter.attachView(this)

        findViewById<RelativeLayout>(R.id.headLayout)!!.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.nickLayout)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.backIv)!!.setOnClickListener(this)

        val userName = UserInfo.userName
        val nickName = UserInfo.nickName
        val image = UserInfo.image

        // If nickName is null or empty, the label falls back to userName.
        if (nickName.isNullOrEmpty()) {
            findViewById<TextView>(R.id.nickTv)!!.text = userName
        } else {
            findViewById<TextView>(R.id.nickTv)!!.text = nickName
        }


        // The stored image is turned into a URL by PhoneUtil.getImageUrl. The default avatar
        // serves as both placeholder and error image; when image is empty, the layout's own image
        // stays.
        if (image.isNotEmpty()) {
            val imageUrl = PhoneUtil.getImageUrl(image)
            val headImage = findViewById<ImageView>(R.id.head_image)!!
            ImageLoader.loadImage(
                this, imageUrl, headImage,
                type = 1,
                placeholder = R.drawable.personal_avtar120, error = R.drawable.personal_avtar120
            )
        }

        chooseMode = PictureMimeType.ofImage()


        // 设置相册主题
        mSelectorUIStyle = PictureSelectorUIStyle.ofSelectTotalStyle()
    }

    /**
     * Sets the title and puts a shadow background of 15 on the content container.
     */
    override fun initData() {

        findViewById<TextView>(R.id.mTitleTv)!!.text = getString(R.string.user_profile)

        DeviceHelper.applyShadowBackground(15, this, findViewById<LinearLayout>(R.id.contentLl)!!)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter so that later results are not delivered to a destroyed view.
        mPresenter.detachView()
    }

    /**
     * Each non-empty list is joined with commas and followed by the success or failure text, so
     * one event can show two toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            UiUtils.showToast(this, text = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            UiUtils.showToast(this, text = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Every event opens a new RemindDialog, so several events in a row stack several dialogs.
        val dialog = RemindDialog(this@UserProfileActivity, formatUpdateResult(event))
        dialog.show()
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop, so events reach this screen only while it is
        // started, and ThreadMode.MAIN delivers them on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
