/*
 * Runs a name search screen: a text field feeds a presenter that saves searches and loads the
 * keyword history, and a hosted StdMenuListFragment shows the results. Non-empty typed text calls
 * saveSearch, while empty text or focus on an empty field calls loadSearchList, whose answer comes
 * back through showNameItems. When showNameMessage receives a name it stores it in GetDataModel
 * and switches to the result layout, and each EndModel emission does the same switch. Dependencies
 * come from a Kodein container local to this activity, and EventBus messages about downloads and
 * updates are received only between onStart and onStop.
 */
package com.pelralia.lexy.ui.activity.standardization

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.ClearEditText
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import app.view.standard.StdNameView
import com.pelralia.lexy.mvp.model.ChooseMenuModel
import com.pelralia.lexy.mvp.model.EndModel
import com.pelralia.lexy.mvp.model.bean.GetDataModel
import app.cook.presenter.SearchHistoryPresenter
import com.pelralia.lexy.ui.adapter.HistoryListAdapter
import com.pelralia.lexy.ui.fragment.standradization.StdMenuListFragment
import app.common.StatusBarUtils

import app.util.UiUtils.setVisible
import app.util.UiUtils.showToast
import app.util.UiUtils.textString as textOf

import kotlinx.android.synthetic.main.activity_std_search.*

import org.byteam.superadapter.OnItemClickListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

class StdSearchActivity : BaseActivity(), StdNameView {

    /**
     * Each field is resolved lazily from kodein100 on first access, so none may be touched before
     * the activity is attached.
     */
    private val mPresenter by instance<SearchHistoryPresenter>()
    private val mHistoryAdapter by instance<HistoryListAdapter>()
    private val layoutManager by instance<LinearLayoutManager>()
    private val dataModel by instance<GetDataModel>()
    private val idsModel by instance<ChooseMenuModel>()
    private val endModel by instance<EndModel>()
    private var categoryId: Int = 0

    /**
     * Holds the text last submitted with the keyboard search action.
     */
    private var searchKeyword = ""

    override fun getLayoutId(): Int = R.layout.activity_std_search

    override val kodein: Kodein
        get() = kodein100

    /**
     * The presenter, adapter and layout manager are singletons within this container, so every
     * access returns the same object. The view models use provider, but
     * ViewModelProviders.of(activity).get returns the same instance for the activity's store each
     * time.
     */
    private val kodein100 = Kodein.lazy {
        bind<SearchHistoryPresenter>() with singleton { SearchHistoryPresenter(this@StdSearchActivity) }
        bind<HistoryListAdapter>() with singleton { HistoryListAdapter(this@StdSearchActivity, arrayListOf(), R.layout.item_search_history_layout) }
        bind<LinearLayoutManager>() with singleton { LinearLayoutManager(this@StdSearchActivity) }
        bind<GetDataModel>() with provider { ViewModelProviders.of(this@StdSearchActivity).get(GetDataModel::class.java) }
        bind<EndModel>() with provider { ViewModelProviders.of(this@StdSearchActivity).get(EndModel::class.java) }
        bind<ChooseMenuModel>() with provider { ViewModelProviders.of(this@StdSearchActivity).get(ChooseMenuModel::class.java) }
    }

    override fun onRetry() {
    }

    override fun showNameMessage(name: String) {
        // The name goes into the first field of MenuBean and the other two are left empty.
        dataModel.setData(GetDataModel.MenuBean(name, "", ""))
        setSearchMode(true)
    }


    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Replaces the adapter's list with the presenter's result, then installs the real click
     * listener in place of the no-op one set in initData, so taps act only once a list has
     * arrived.
     */
    override fun showNameItems(names: List<String>) {
        mHistoryAdapter.data.clear()
        mHistoryAdapter.data = names
        mHistoryAdapter.notifyDataSetChanged()
        mHistoryAdapter.setOnItemClickListener(itemClickListener)
    }

    override fun showError(msg: String, errorCode: Int) {

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Each non-empty list gives its own long toast, e.g. successList ["a","b"] shows "a,b"
        // followed by the success text. Both toasts can appear for one event.
        if (!event.successList.isEmpty()) {
            showToast(0, "${event.successList.joinToString(",")}${getString(R.string.download_success)}", 1)
        }
        if (!event.errorList.isEmpty()) {
            showToast(0, "${event.errorList.joinToString(",")}${getString(R.string.download_failed)}", 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Every update message opens a new RemindDialog with the text built by formatUpdateResult.
        RemindDialog(this, formatUpdateResult(event)).show();
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means events posted while the activity is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        mPresenter.attachView(this)
        // Falls back to 0 when the intent has no "categoryId", and the value becomes the
        // fragment's requestMode below.
        categoryId = intent.getIntExtra("categoryId", 0);
        StatusBarUtils.setStatusBarColor(this, resources.getColor(R.color.std_color_background), 1.0f, true)
        searchView.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    // Empty text only shows a toast. Returning false leaves the action to the
                    // default handling as well.
                    EditorInfo.IME_ACTION_SEARCH -> {
                        hideKeyboard(searchView, this@StdSearchActivity)
                        searchKeyword = searchView.textOf()
                        if (searchKeyword.isEmpty()) {
                            this@StdSearchActivity.showToast(R.string.input_key_words)

                        } else {
                            mPresenter.saveSearch(searchKeyword)
                        }
                    }
                }
                return false
            }
        })
        mBackIv.setOnClickListener {
            finish()
        }
        searchView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Elvis binds tighter than <=, so this is (length or 0) <= 0: the search icon
                // shows only for an empty field, e.g. "ab" hides it.
                searchIv.setVisible(s?.length ?: 0 <= 0)
                // Any non-empty text empties the shown history list, whether or not the field has
                // focus.
                if (s?.length ?: 0 > 0) {
                    mHistoryAdapter.data.clear()
                    mHistoryAdapter.notifyDataSetChanged()
                    // Only search while the user is typing in the field
                    if (searchView.isFocused) {
                        val keyword = s.toString()
                        setSearchMode(false)
                        mPresenter.saveSearch(keyword)
                    }
                } else {
                    // Clearing the field returns to the keyword layout and reloads the history.
                    setSearchMode(false)
                    mPresenter.loadSearchList()
                }
            }
        })
        searchView.setmFocusListener(object : ClearEditText.OnFocusListener {
            override fun onFocus(hasFoucs: Boolean) {
                // Gaining focus reloads history only when the field is empty; with text present
                // the current layout stays.
                if (hasFoucs && searchView.text.isNullOrEmpty()) {
                    setSearchMode(false)
                    mPresenter.loadSearchList()
                }
            }
        })

        val fragment = StdMenuListFragment()
        // Both settings are applied before the transaction is committed, so they are in place when
        // the fragment starts.
        fragment.requestMode = categoryId
        fragment.searching = true
        supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment).commit()
        // The emitted Int is ignored, so any emission hides the keyboard, drops focus from the
        // field and shows the result layout.
        endModel.getData().observe(this, Observer<Int> {
            hideKeyboard(searchView, this)
            searchView.clearFocus()
            searchLayout.isFocusable = true
            setSearchMode(true)
        })
        searchView.requestFocus()
    }

    override fun initData() {

        // The history list is wired here with a no-op click listener until showNameItems replaces
        // it.
        nameList.layoutManager = layoutManager
        nameList.adapter = mHistoryAdapter
        mHistoryAdapter.setOnItemClickListener(NoOpItemClickListener)
        tv_cancel.setOnClickListener { finish() }
    }

    // Shows the result list while searching, the keyword list otherwise
    fun setSearchMode(isSearch: Boolean) {
        // The two layouts always get opposite visibility, so exactly one of them shows.
        keyLayout.setVisible(!isSearch)
        searchLayout.setVisible(isSearch)

    }

    private object NoOpItemClickListener : OnItemClickListener {
        override fun onItemClick(itemView: View?, viewType: Int, position: Int) {

        }
    }

    /**
     * A tapped history name is saved through the presenter and then written into the field. That
     * setText runs the text watcher with non-empty text, which clears the history list and hides
     * the search icon.
     */
    private val itemClickListener = OnItemClickListener { _, _, position ->
        val name = mHistoryAdapter.data.get(position)
        mPresenter.saveSearch(name)
        searchView.setText(name)
    }

}
