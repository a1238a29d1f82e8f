/*
 * Shows stored messages in a swipeable list where the user can open one, mark all as read,
 * swipe-delete a single item, or long-press into a multi-select edit mode for bulk deletion. The
 * activity is the view for MessagePresenter: it asks the presenter to load, update and delete, and
 * the presenter answers through showMessageHistory, showMessages, updateMessage and showMessage.
 * Edit state is spread across isEditMode, isAllChecked, the shared mChooseData selection list and
 * the adapter's own editMode and messages. The list reloads on every onResume and after each
 * successful update or delete. EventBus is subscribed only between onStart and onStop.
 */
package com.pelralia.lexy.ui.activity

import android.graphics.Color
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.common.swipe.recyclerview.SwipeMenuCreator
import com.pelralia.lexy.common.swipe.recyclerview.SwipeMenuItem
import com.pelralia.lexy.common.swipe.recyclerview.touch.MenuListener
import app.util.UiUtils as MeasureUtil
import app.util.UiUtils
import com.pelralia.lexy.common.util.playAnimation
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import app.mvp.view.MessageView
import com.pelralia.lexy.mvp.model.bean.MessageDB
import com.pelralia.lexy.mvp.presenter.MessagePresenter
import com.pelralia.lexy.ui.adapter.MessageAdapter
import app.common.ClickGuard as ClickUtils
import app.common.DeviceHelper as VibrateUtils

import kotlinx.android.synthetic.main.activity_message_center.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class MessageCenterActivity : BaseActivity(), MessageView, View.OnClickListener {
    /**
     * Each binding is a lazy singleton scoped to this activity, so mChooseData is always the same
     * list instance (cleared and refilled, never replaced), and the confirm dialog is built once
     * and reused.
     */
    override val kodein = Kodein.lazy {
        bind<MessagePresenter>() with singleton { MessagePresenter(this@MessageCenterActivity) }
        bind<LinearLayoutManager>() with singleton {
            LinearLayoutManager(this@MessageCenterActivity, LinearLayoutManager.VERTICAL, false)
        }
        bind<ArrayList<MessageDB>>() with singleton { arrayListOf<MessageDB>() }
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@MessageCenterActivity, getString(R.string.change_all_read), "").apply {
                setSure(getString(R.string.affirm))
            }
        }
    }

    var mAdapter: MessageAdapter? = null
    var isEditMode = false
    var isAllChecked = false               //是否全选
    var currentContent: String? = null   //当前显示内容
    private val mPresenter: MessagePresenter by instance()

    val managerLayout: LinearLayoutManager by instance()

    override fun getLayoutId() = R.layout.activity_message_center

    override fun showLoading() {}
    override fun hideLoading() {}

    /**
     * Set after an empty result or any error; while true, the title button will not offer
     * mark-all-read.
     */
    var isEmpty = false
    var messageList = arrayListOf<MessageDB>()
    /**
     * Holds the checked messages that deleteBt hands to deleteMessageList; it is rebuilt from the
     * whole list on each checkbox change, so an item can never appear in it twice.
     */
    private val mChooseData: ArrayList<MessageDB> by instance()
    val mShureDialog: RemindTwoButtonDialog by instance()

    /**
     * With show true, every adapter item gets isRead = 1 and the whole list is redrawn; with false
     * nothing happens.
     */
    override fun setMessageLoading(show: Boolean) {
        if (show) {
            mAdapter?.run {
                for (i in messages.indices) {
                    val messageDB = messages[i]
                    messageDB.isRead = 1
                    messages[i] = messageDB
                }
                notifyDataSetChanged()
            }
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun showMessageHistory(list: List<MessageDB>) {
        // The cast requires the presenter to pass an ArrayList; any other List implementation
        // throws ClassCastException here.
        messageList = list as ArrayList<MessageDB>
        if (!list.isEmpty()) {
            isEmpty = false
            multipleStatusView?.showContent()
            //适配器
            mAdapter = MessageAdapter(this, messageList, R.layout.item_message_layout).apply {
                // Writes the flag to the item, then recomputes the selection from the full list.
                // Example: with item 0 already checked, checking item 2 gives mChooseData =
                // [item0, item2] and enables deleteBt; unchecking both leaves it empty and
                // disables it.
                checkedChangeListener = { messageDB: MessageDB, pos: Int, isChecked: Boolean ->
                    messageDB.isCheck = isChecked
                    //改变适配器选中状态
                    val msgBean = list[pos]
                    msgBean.isCheck = isChecked
                    (list as ArrayList<MessageDB>)[pos] = msgBean
                    //设置选中列表
                    mChooseData.clear()
                    for (message in list) {
                        if (message.isCheck) {
                            mChooseData.add(message)
                        }
                    }
                    deleteBt.isEnabled = mChooseData.isNotEmpty()
                }
                // Taps only act when ClickUtils.isValidClick() returns true, and never in edit
                // mode, where taps serve the checkboxes instead; otherwise the presenter is asked
                // to mark the tapped message read.
                positionListener = { position ->
                    if (ClickUtils.isValidClick()) {
                        if (!isEditMode) {
                            messageList = mAdapter?.messages as ArrayList<MessageDB>
                            val message = messageList[position]
                            //更新已读状态
                            mPresenter.updateRead(message)
                            currentContent = message.content   //更新当前显示内容
                        }
                    }
                }
            }
            messageRv.adapter = mAdapter
        } else {
            // The previous adapter is left attached; only the status view switches to the empty
            // state.
            multipleStatusView?.showEmpth()
            isEmpty = true
        }
    }

    /**
     * Any load error is shown exactly like an empty list, which also blocks mark-all-read.
     */
    override fun showError(msg: String, errorCode: Int) {
        multipleStatusView?.showEmpth()
        isEmpty = true
    }


    /**
     * On success: reload, leave edit mode, then show the empty state if the adapter's list as it
     * stands right now is null or empty.
     */
    override fun showMessages(isSuccess: Boolean, list: List<MessageDB>) {
        if (isSuccess) {
            //重新加载数据
            mPresenter.loadMessageList()

            //退出编辑模式
            exitEditMode()

            //检测列表是否为空
            if (mAdapter?.messages.isNullOrEmpty()) {
                multipleStatusView?.showEmpth()
                isEmpty = true
            }
        }
    }

    override fun updateMessage(isSuccess: Boolean, msg: MessageDB) {
        if (isSuccess) {
            //更新当前消息列表
            mPresenter.loadMessageList()
        }
    }

    /**
     * Opens MessageDetailActivity with the message's title, time and content passed under the keys
     * "title", "time" and "content"; a failed result does nothing.
     */
    override fun showMessage(isSuccess: Boolean, msg: MessageDB) {
        if (isSuccess) {
            if (msg.msgType == MessageDB.TYPE_MENU) {
            }
            val data = hashMapOf<String, String?>().apply {
                put("title", msg.title)
                put("time", msg.time)
                put("content", msg.content)
            }
            UiUtils.startActivity(this, MessageDetailActivity::class.java, data)
        }
    }

    override fun initData() {
    }

    override fun start() {
    }

    //注册eventbus
    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop so events arrive only while the screen is visible;
        // EventBus throws if the same subscriber is registered twice without unregistering.
        EventBus.getDefault().register(this)
    }

    //反注册eventbus
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            // The title button has two roles: in edit mode it toggles select-all, otherwise it
            // asks for confirmation to mark everything read.
            R.id.titleRightTv -> {         //删除/全选/全读
                if (isEditMode) {
                    //设置文字
                    if (isAllChecked) {
                        titleRightTv.setText(R.string.choose_all)

                        mAdapter?.selectAll(false)

                        isAllChecked = false
                        // Deselecting all also empties the selection and disables delete, since no
                        // item remains checked.
                        mChooseData.clear()
                        deleteBt.isEnabled = false
                    } else {
                        titleRightTv.setText(R.string.cancel_choose_all)

                        mAdapter?.selectAll(true)

                        isAllChecked = true
                    }
                } else {
                    if (!isEmpty) {
                        //全部标记为已读
                        mShureDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
                            override fun onYesButtonClick() {
                                //更新为已读
                                mPresenter.readAll()
                            }
                        })
                        mShureDialog.show()
                    }
                }
            }
            // Mirrors the hardware back key: leave edit mode first, close the screen only when not
            // editing.
            R.id.backIv -> {                 //返回/退出编辑模式
                if (isEditMode) {
                    exitEditMode()
                } else {
                    finish()
                }
            }
            R.id.deleteBt -> {               //删除信息
                // deleteBt is disabled whenever mChooseData is empty, so this is reached only with
                // a non-empty selection.
                mPresenter.deleteMessageList(mChooseData)
            }
        }
    }

    /**
     * Undoes everything the long-press listener set up: clears the selection, hides deleteBt,
     * removes the 70dp bottom padding, re-enables swiping, unchecks every item and turns off the
     * adapter's editMode. When not in edit mode it finishes the activity instead, so both back
     * paths can call it unconditionally.
     */
    fun exitEditMode() {
        if (isEditMode) {
            isEditMode = false

            mChooseData.clear()

            deleteBt.playAnimation(false)
            messageRv.setPadding(0, 0, 0, 0)
            //允许侧滑删除
            messageRv.setSwipeItemMenuEnabled(true)
            messageList = mAdapter?.messages as ArrayList<MessageDB>

            //全部不选中
            for (i in messageList.indices) {
                val messageBean = messageList[i]
                messageBean.isCheck = false
                messageList[i] = messageBean
            }
            //退出编辑模式
            mAdapter?.let {
                it.editMode = false
                //重新刷新
                it.notifyDataSetChanged()
            }

            titleRightTv.setText(R.string.all_read)
        } else {
            finish()
        }
    }


    override fun initView() {
        //attachView
        mPresenter.attachView(this)
        //状态管理
        statusView = findViewById(R.id.multipleStatusView)
        mTitleTv.setText(R.string.message)

        //注册更新消息列表的广播
        mPresenter.registerReceiver()

        resources.getColor(R.color.main_background)

        //初始化侧滑删除
        val mCreator = SwipeMenuCreator { _, rightMenu, _ ->
            val deleteItem = SwipeMenuItem(this).apply {
                setBackgroundColor(resources.getColor(R.color.btn_bg))
                setTextColor(Color.WHITE)
                setBackground(resources.getDrawable(R.drawable.swipe_bg))
            }
            deleteItem.setHeight(MeasureUtil.dp2px(this, 76)).setWidth(MeasureUtil.dp2px(this, 72))
                .setText(getString(R.string.delete))
            rightMenu.addMenuItem(deleteItem)
        }

        messageRv.setSwipeMenuCreator(mCreator)

        // Closes the open menu, then deletes the row at adapterPosition through the presenter; a
        // null or empty adapter list is ignored.
        messageRv.setOnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()// 当前条目关闭侧滑删除
            menuBridge.direction
            menuBridge.position
            val list = mAdapter?.messages
            if (!list.isNullOrEmpty()) {
                mPresenter.deleteMessageItem(list[adapterPosition])
            }
        }

        messageRv.layoutManager = managerLayout

        //取消更新动画
        (messageRv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Keeps each item's isOpen flag in step with its swipe menu so the adapter can draw the
        // open state; the bounds check drops positions that no longer exist in the list.
        messageRv.setMenuListener(object : MenuListener {
            override fun onMenuOpenListener(position: Int) {
                //刷新此时的item布局
                mAdapter?.let {
                    val list = it.messages
                    if (position >= 0 && position < list.size) {
                        val messageBean = list[position]
                        messageBean.isOpen = true
                        list[position] = messageBean
                        it.messages = list
                        it.notifyItemChanged(position)
                    }
                }
            }

            override fun onMenuCloseListener(position: Int) {
                mAdapter?.let {
                    val list = it.messages
                    if (position >= 0 && position < list.size) {
                        val messageBean = list[position]
                        messageBean.isOpen = false
                        list[position] = messageBean
                        it.messages = list
                        it.notifyItemChanged(position)
                    }
                }
            }
        })

        // Long-press switches the whole list into edit mode regardless of which row was pressed.
        // It vibrates for 100 ms only on the first entry and leaves delete disabled until
        // something is checked. Swiping is turned off while checkboxes are shown, and isAllChecked
        // is reset so the title button starts at select-all.
        messageRv.setOnItemLongClickListener { _, _ ->
            //长按进入编辑模式

            mAdapter?.let {
                if (!it.editMode) {
                    //震动反馈
                    VibrateUtils.vibrate(this@MessageCenterActivity, 100L)
                }
                it.editMode = true

                isEditMode = true

                deleteBt.isEnabled = false

                //编辑删除按钮
                deleteBt.playAnimation(true)
                // Bottom padding kept only while deleteBt is shown; exitEditMode sets it back to
                // zero.
                messageRv.setPadding(0, 0, 0, MeasureUtil.dp2px(this@MessageCenterActivity, 70))

                //重新刷新
                it.notifyDataSetChanged()
                //禁止侧滑删除
                messageRv.setSwipeItemMenuEnabled(false)

                //改变文字
                titleRightTv.text = getString(R.string.choose_all)
                isAllChecked = false
            }
        }

        titleRightTv.text = getString(R.string.choose_all)
        titleRightTv.setOnClickListener(this)
        titleRightTv.playAnimation(true)
        // This later call wins, so the button first reads all_read, matching the non-edit state.
        titleRightTv.setText(R.string.all_read)
        deleteBt.setOnClickListener(this)
        backIv.setOnClickListener(this)


    }


    /**
     * Delivered on the main thread, so the dialog can be shown directly; its text comes from
     * formatUpdateResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    /**
     * 下载完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Successes and failures get separate toasts. Example: successList ["a", "b"] shows "a,b"
        // followed by the download_success string.
        if (event.successList.isNotEmpty()) {
            UiUtils.showToast(this, 0, event.successList.joinToString(separator = ",") + getString(R.string.download_success), 1, 1)
        }
        if (event.errorList.isNotEmpty()) {
            UiUtils.showToast(this, 0, event.errorList.joinToString(separator = ",") + getString(R.string.download_failed), 1, 1)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes read states after returning from the detail screen.
        mPresenter.loadMessageList()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is always consumed here; exitEditMode decides whether to leave edit mode or
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitEditMode()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Destroy unused resources
     */
    override fun onDestroy() {
        super.onDestroy()
        //detachView
        mPresenter.detachView()
    }

    override fun onRetry() {
        // Called from the status view's retry action; it reloads the same way onResume does.
        mPresenter.loadMessageList()
    }
}
