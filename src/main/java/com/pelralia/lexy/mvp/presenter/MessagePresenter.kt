package com.pelralia.lexy.mvp.presenter

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.mvp.base.BasePresenter
import com.pelralia.lexy.mvp.model.MessageModel
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.mvp.view.MessageView
import app.presenter.MessageErrorConsumer
import app.presenter.MessageReadConsumer
import app.presenter.MessageSaveConsumer
import app.presenter.MessageSaveErrorConsumer
import app.presenter.MessageStateConsumer
import com.pelralia.lexy.mvp.model.bean.MessageDB
import kotlin.jvm.internal.Ref
import app.common.PrefProperty

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class MessagePresenter(private val mContext: Activity) : BasePresenter<MessageView>() {
    override val kodein: Kodein = Kodein.lazy {

        bind<MessageModel>() with singleton {
            MessageModel(mContext)
        }

        // The receiver only reloads the list on "update_message"; a null intent or other action is
        // ignored.
        bind<BroadcastReceiver>() with singleton {
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    val action = intent?.action ?: ""
                    when (action) {
                        "update_message" -> {
                            loadMessageList()
                        }
                    }
                }
            }
        }

    }

    private val model: MessageModel by instance()

    private val mReceiver: BroadcastReceiver by instance()

    /**
     * The preference key is built from UserInfo.userName when the presenter is created, so each
     * user keeps a separate unread count read and written by this presenter.
     */
    var unReadNum by PrefProperty(UserInfo.userName + "_num", 0)

    fun loadMessageList() {
        addDisposable(model.searchMessageList().subscribe({
            val items = it
            val rootView = this.rootView
            rootView?.apply {
                // A null result shows the same error as a failed request, with an empty message
                // and code 0.
                if (items != null) showMessageHistory(items)
                else showError("", 0)
            }
        }, {
            val rootView = this.rootView
            rootView?.apply {
                showError("", 0)
            }
        }))
    }

    fun decreaseUnReadNum() {
        // The count never drops below zero; the broadcast is sent even when nothing was
        // decremented.
        if (unReadNum > 0) unReadNum -= 1
        val intent = Intent().apply {
            action = "notify_message_update"
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)

    }

    /** Reloads the list whenever "update_message" is broadcast in the app. */
    fun registerReceiver() {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, IntentFilter("update_message"))
    }

    /** Marks the message read, then the view opens it (showMessage). */
    fun updateRead(message: MessageDB) {
        val changed = Ref.BooleanRef()
        changed.element = message.isRead == 0
        addDisposable(model.updateRead(message)
            .subscribe(MessageSaveConsumer(this, changed, message), MessageSaveErrorConsumer(this, message)))
    }

    /** Marks every message read. */
    fun readAll() {
        addDisposable(model.readAll().subscribe(MessageStateConsumer(this), { rootView?.setMessageLoading(false) }))
    }

    fun deleteMessageList(list: List<MessageDB>) {
        val messages = ArrayList(list)
        addDisposable(model.deleteMessageList(messages)
            .subscribe(MessageReadConsumer(this, messages), MessageErrorConsumer(this, messages)))
    }

    fun deleteMessageItem(message: MessageDB) {
        val messages = listOf(message)
        addDisposable(model.deleteMessageItem(message.id)
            .subscribe(MessageReadConsumer(this, messages), MessageErrorConsumer(this, messages)))
    }
}
