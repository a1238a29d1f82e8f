/*
 * Runs a search screen that switches between a suggestion list (keyLayout, with the nameList
 * RecyclerView) and a result pane (searchLayout, which holds a SingleMenuListFragment). Typing
 * sends the text to SearchPresenter. An empty box reloads the search history instead. The
 * presenter answers through showSingleName, showNameList and showNameError, and each of these
 * refills the one shared HistoryListAdapter. An EndModel emission, or a failed name lookup,
 * switches to the result pane. While the activity is started it subscribes to EventBus and turns
 * MQTT message and download events into dialogs and toasts.
 */
package com.pelralia.lexy.ui.activity.single

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.view.cook.SingleNameView
import app.device.presenter.SearchPresenter
import app.common.StatusBarUtils
import org.byteam.superadapter.OnItemClickListener
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.ClearEditText
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.ChooseMenuModel
import com.pelralia.lexy.mvp.model.EndModel
import com.pelralia.lexy.mvp.model.bean.GetDataModel
import com.pelralia.lexy.mvp.model.bean.SingleNameBean
import com.pelralia.lexy.ui.adapter.HistoryListAdapter
import com.pelralia.lexy.ui.fragment.single.SingleMenuListFragment
import app.util.UiUtils
import kotlinx.android.synthetic.main.activity_search.*
import kotlin.properties.Delegates
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

class SingleSearchActivity : BaseActivity(), SingleNameView {

    private val mPresenter by instance<SearchPresenter>()
    private val mHistoryAdapter by instance<HistoryListAdapter>()
    private val layoutManager by instance<LinearLayoutManager>()
    private val dataModel by instance<GetDataModel>()

    private val idsModel by instance<ChooseMenuModel>()

    private val endModel by instance<EndModel>()

    private var keyword = ""
    /**
     * Holds the last name-search result, kept in the same order as the adapter rows, so a row
     * position indexes straight into it. Reading it before showSingleName has run throws
     * IllegalStateException.
     */
    private var mNameList: List<SingleNameBean.DatasBean> by Delegates.notNull()
    /**
     * Uses the current box text, not the list's contents, to decide what a tap means. With text
     * present, the row is a name result and opens the detail screen. With the box empty, the row
     * is a history entry: it is saved again and put into the box.
     */
    private val itemClickListener = OnItemClickListener { _, _, position ->
        if (searchView.text.toString().length > 0) {
            val intent = Intent(this, SingleCookDetailActivity::class.java)
            intent.putExtra("id", mNameList[position].menuId)
            intent.putExtra("detail_id", mNameList[position].parentId)
            startActivity(intent)
        } else {
            val content = mHistoryAdapter.items[position]
            mPresenter.saveSearch(content)
            // Setting the text fires onTextChanged with a non-empty value. That clears the list
            // and, if the box has focus, starts a name search for the entry.
            searchView.setText(content)
        }
    }

    /**
     * 接收MQTT消息事件并弹出提醒
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    /**
     * 绑定MQTT下载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            UiUtils.show(this, msg = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }

        if (event.errorList.isNotEmpty()) {
            UiUtils.show(this, msg = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    /**
     * The names are copied in data order, so adapter row i is mNameList[i]. For example, two beans
     * named X and Y give rows X and Y, and tapping row 1 opens Y's menuId and parentId.
     */
    override fun showSingleName(result: SingleNameBean) {
        mNameList = result.data
        val nameList = mutableListOf<String>()
        result.data.forEach {
            nameList.add(it.name)
        }
        mHistoryAdapter.items.clear()
        mHistoryAdapter.items = nameList
        mHistoryAdapter.notifyDataSetChanged()
        // Replaces the no-op listener installed in initData, so taps do nothing until the
        // presenter has delivered a list.
        mHistoryAdapter.setOnItemClickListener(itemClickListener)

    }


    override fun showNameList(list: List<String>) {
        mHistoryAdapter.items.clear()
        mHistoryAdapter.items = list.toMutableList()
        mHistoryAdapter.notifyDataSetChanged()
        mHistoryAdapter.setOnItemClickListener(itemClickListener)
    }

    /**
     * Stores a MenuBean holding the name and two empty strings, then shows the result pane instead
     * of the suggestion list.
     */
    override fun showNameError(name: String) {
        dataModel.setData(GetDataModel.MenuBean(name, "", ""))
        setSearchMode(true)
    }

    override fun showError(msg: String, code: Int) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initView() {
        mPresenter.attachView(this)
        StatusBarUtils.setTransparent(this)
        // On the keyboard's search action, a non-empty keyword is saved through the presenter, and
        // an empty one shows a hint toast. Returning false leaves the event unconsumed, so the
        // default IME handling still runs.
        searchView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(searchView, this)
                keyword = UiUtils.getTextString(searchView)
                if (keyword.isNullOrEmpty()) {
                    UiUtils.show(this, R.string.input_key_words)
                } else {
                    mPresenter.saveSearch(keyword)
                }
            }
            false
        }
        mBackIv.setOnClickListener { finish() }
        searchView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Passes true when the text is empty or null.
                UiUtils.setViewVisibility(searchIv, s?.isEmpty() ?: true)
                // Non-empty text clears the stale rows at once. It searches only while the box is
                // focused, so text changes made without focus just clear the list.
                if ((s?.length ?: 0) > 0) {
                    mHistoryAdapter.items.clear()
                    mHistoryAdapter.notifyDataSetChanged()
                    if (searchView.isFocused)
                        performSearch(this@SingleSearchActivity, s.toString())
                } else {
                    setSearchMode(false)
                    mPresenter.loadSearchHistory()
                }

            }
        })
        // Regaining focus repeats the logic for the current text: a search for non-empty text, the
        // history list for empty text.
        searchView.setmFocusListener(object : ClearEditText.OnFocusListener {
            override fun onFocus(v: Boolean) {
                if (v) {
                    val text = UiUtils.getTextString(searchView)
                    if (text.isNotEmpty()) performSearch(this@SingleSearchActivity, text)
                    else {
                        setSearchMode(false)
                        mPresenter.loadSearchHistory()
                    }
                }
            }

        })
        // The emitted value is ignored, and any emission alone moves the screen to results. Focus
        // leaves the box, and searchLayout is made focusable so it can take focus.
        endModel.getData().observe(this, Observer { data ->
            hideKeyboard(searchView, this)
            searchView.clearFocus()
            searchLayout.isFocusable = true
            setSearchMode(true)
        })
        searchView.requestFocus()
    }

    companion object {
        /**
         * Kept in the companion, and takes the activity explicitly. It always shows the suggestion
         * side before asking the presenter for matching names.
         */
        private fun performSearch(singleSearchActivity: SingleSearchActivity, text: String) {
            singleSearchActivity.setSearchMode(false)
            singleSearchActivity.mPresenter.searSingleName(text)
        }

    }

    /**
     * Shows exactly one of the two containers: true shows searchLayout, and false shows keyLayout.
     */
    fun setSearchMode(isSearch: Boolean) {
        UiUtils.setViewVisibility(keyLayout, !isSearch)
        UiUtils.setViewVisibility(searchLayout, isSearch)
    }

    override fun onResume() {
        super.onResume()
        // A SingleMenuListFragment is added into searchLayout only when that container holds no
        // fragment yet, so repeated resumes keep a single list.
        if (supportFragmentManager.findFragmentById(R.id.searchLayout) == null)
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.searchLayout, SingleMenuListFragment())
                    .commit()
    }

    /**
     * Attaches the injected layout manager and adapter. The no-op listener keeps taps on the empty
     * list harmless.
     */
    override fun initData() {
        nameList.layoutManager = layoutManager
        nameList.adapter = mHistoryAdapter
        mHistoryAdapter.setOnItemClickListener(NoOpItemClickListener.instance)
        tv_cancel.setOnClickListener { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }
    }

    override fun onRetry() {
    }

    /**
     * Registration in onStart is paired with unregistering in onStop. Events therefore arrive only
     * while the activity is started, and a second register call, which EventBus would reject,
     * never happens.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Kodein注入
     */
    override val kodein = Kodein {
        bind<SearchPresenter>() with singleton { SearchPresenter(this@SingleSearchActivity) }
        bind<HistoryListAdapter>() with singleton {
            val nameList = mutableListOf<String>()
            HistoryListAdapter(this@SingleSearchActivity, nameList, R.layout.item_search_history_layout)
        }
        bind<LinearLayoutManager>() with singleton { LinearLayoutManager(this@SingleSearchActivity, LinearLayoutManager.VERTICAL, false) }

        bind<GetDataModel>() with provider { ViewModelProviders.of(this@SingleSearchActivity).get(GetDataModel::class.java) }

        bind<EndModel>() with provider { ViewModelProviders.of(this@SingleSearchActivity).get(EndModel::class.java) }

        bind<ChooseMenuModel>() with provider { ViewModelProviders.of(this@SingleSearchActivity).get(ChooseMenuModel::class.java) }
    }

    private class NoOpItemClickListener : OnItemClickListener {

        companion object {
            val instance = NoOpItemClickListener()
        }

        override fun onItemClick(view: View?, id: Int, position: Int) {
            // Do nothing.
        }
    }
}
