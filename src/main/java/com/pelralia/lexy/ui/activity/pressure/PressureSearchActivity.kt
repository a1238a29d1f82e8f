/*
 * Runs a search screen where the text in searchView decides what one shared list shows. With text
 * it shows name suggestions fetched through SearchPresenter; with none it shows the saved search
 * history. Results appear in a PressureMenuListFragment placed in searchLayout, and setSearchMode
 * switches between that layout and keyLayout, which holds the list. itemClickListener reads the
 * same text to tell a suggestion tap from a history tap. EventBus handlers for download and update
 * messages only run between onStart and onStop.
 */
package com.pelralia.lexy.ui.activity.pressure

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.pelralia.lexy.ui.fragment.pressure.PressureMenuListFragment
import app.view.cook.SingleNameView
import app.device.presenter.SearchNameSuggestConsumer
import app.device.presenter.SearchFailConsumer
import app.device.presenter.SearchPresenter
import app.common.StatusBarUtils
import app.util.UiUtils
import kotlinx.android.synthetic.main.activity_search.*
import org.byteam.superadapter.OnItemClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import kotlin.properties.Delegates

class PressureSearchActivity : BaseActivity(), SingleNameView {

    /**
     * The presenter, adapter and layout manager are singletons in this container, so every `by
     * instance()` gets the same object. The view models are looked up through ViewModelProviders
     * on this activity each time, which returns the activity-scoped instance.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<SearchPresenter>() with singleton { SearchPresenter(this@PressureSearchActivity) }
        bind<HistoryListAdapter>() with singleton { HistoryListAdapter(this@PressureSearchActivity, arrayListOf<String>(), R.layout.item_search_history_layout) }
        bind<LinearLayoutManager>() with singleton { LinearLayoutManager(this@PressureSearchActivity, RecyclerView.VERTICAL, false) }
        bind<GetDataModel>() with provider { ViewModelProviders.of(this@PressureSearchActivity).get(GetDataModel::class.java) }
        bind<EndModel>() with provider { ViewModelProviders.of(this@PressureSearchActivity).get(EndModel::class.java) }
        bind<ChooseMenuModel>() with provider {ViewModelProviders.of(this@PressureSearchActivity).get(ChooseMenuModel::class.java)}
    }

    private val mPresenter: SearchPresenter by instance()
    private val mHistoryAdapter: HistoryListAdapter by instance()
    private val layoutManager: LinearLayoutManager by instance()
    private val dataModel: GetDataModel by instance()
    private val idsModel: ChooseMenuModel by instance()
    private val endModel: EndModel by instance()
    /**
     * Set only in showSingleName, and reading it before then throws IllegalStateException. Its
     * indices line up with the adapter positions that showSingleName builds from it.
     */
    private var mNameList by Delegates.notNull<List<SingleNameBean.DatasBean>>()
    /**
     * Holds the last text sent with the keyboard search action.
     */
    private var keyword = ""


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }


    /**
     * Shows one long toast for each non-empty list, for example successes ["a","b"] give "a,b"
     * followed by the download_success string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            UiUtils.showToast(this, message = "${event.successList.joinToString(",") + getString(R.string.download_success)}", duration = Toast.LENGTH_LONG)
        }
        if (event.errorList.isNotEmpty()) {
            UiUtils.showToast(this, message = "${event.errorList.joinToString(",") + getString(R.string.download_failed)}", duration = Toast.LENGTH_LONG)
        }
    }

    /**
     * Each MessageEvent opens a new RemindDialog whose text is built from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    override fun onResume() {
        super.onResume()

        // A PressureMenuListFragment is added to R.id.searchLayout only when none is there yet, so
        // returning to this screen keeps the existing instance.
        if (supportFragmentManager.findFragmentById(R.id.searchLayout) == null) {
            supportFragmentManager.beginTransaction().add(R.id.searchLayout, PressureMenuListFragment()).commit()
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        resources.let {
            if (it.configuration.orientation == ORIENTATION_PORTRAIT) {
                super.onSaveInstanceState(outState)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initView() {
        // Attached first, so presenter callbacks made while wiring the views below can reach this
        // activity.
        mPresenter.attachView(this)

        StatusBarUtils.setTransparent(this@PressureSearchActivity)
        //搜索框的键盘搜索键点击回调

        searchView.setOnEditorActionListener(object: TextView.OnEditorActionListener{
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                // Only the search action is handled. Returning false leaves the editor's default
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    //隐藏软键盘
                    hideKeyboard(searchView,this@PressureSearchActivity)

                    keyword = UiUtils.getText(searchView)

                    // An empty field shows a prompt instead of saving an empty keyword.
                    if(keyword.isNullOrEmpty()){

                        UiUtils.showMessage(this@PressureSearchActivity,R.string.input_key_words)

                    }else{

                        mPresenter.saveSearch(keyword)



                    }

                }
                return false
            }

        })

        mBackIv.setOnClickListener {
            finish()
        }

        //搜索文字内容监听
        searchView.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {

            }

            @SuppressLint("CheckResult")
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            @SuppressLint("CheckResult")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The search icon is hidden whenever the field is empty.
                UiUtils.setViewHidden(searchIv, ((s?.length ?: 0) <= 0))
                // With text, the old list is cleared first. A lookup only runs while the field is
                // focused, so text changes made while it has no focus do not start one.
                if ((s?.length ?: 0) > 0) {
                    mHistoryAdapter.data.clear()
                    mHistoryAdapter.notifyDataSetChanged()
                    if (searchView.isFocused) {
                        search(s.toString())
                    }
                } else {
                    // Clearing the field brings back keyLayout and reloads the history.
                    setSearchMode(false)
                    mPresenter.loadSearchHistory()
                }
            }
        })
        //焦点
        searchView.setmFocusListener(object : ClearEditText.OnFocusListener {
            @SuppressLint("CheckResult")
            override fun onFocus(b: Boolean) {
                // On gaining focus, the same choice as in onTextChanged is made from the current
                // text.
                if (b) {
                    //是否打开显示推荐搜索列表
                    val text = UiUtils.getText(searchView)

                    if (text.isNotEmpty()) {
                        search(text)

                    } else {
                        setSearchMode(false)
                        mPresenter.loadSearchHistory()
                    }
                }
            }
        })
        // Each EndModel emission hides the keyboard, takes focus off the field and switches to the
        // results layout.
        endModel.getData().observe(this , Observer {
            hideKeyboard(searchView,this@PressureSearchActivity)
            searchView.clearFocus()
            searchLayout.isFocusable = true
            setSearchMode(true)
        })
        // Focus is requested only after the listeners above are attached.
        searchView.requestFocus()

    }
    override fun initData() {
        nameList.layoutManager = layoutManager
        nameList.adapter = mHistoryAdapter
        // This listener does nothing. It is replaced by itemClickListener once showSingleName or
        // showNameList fills the list.
        mHistoryAdapter.setOnItemClickListener(object: OnItemClickListener{
            override fun onItemClick(view: View, tagId: Int, position: Int) {

            }

        })
        tv_cancel.setOnClickListener {
            finish()
        }

    }
    /**
     * Sends the name to dataModel as a MenuBean with two empty strings, then shows the results
     * layout.
     */
    override fun showNameError(name: String) {
        dataModel.setData(GetDataModel.MenuBean(name, "", ""))
        setSearchMode(true)
    }

    @SuppressLint("CheckResult")
    private fun search(keyword: String) {
        // Shows keyLayout so suggestions can appear in the list. The subscription is handed to the
        // presenter through addDisposable, and the result goes to the presenter's consumers.
        setSearchMode(false)
        mPresenter.addDisposable(
            mPresenter.mSearchModel.searOtherName(keyword)
                .subscribe(SearchNameSuggestConsumer(mPresenter),
                    SearchFailConsumer(mPresenter)
                )
        )
    }


    /**
     * The two layouts are always shown one at a time. True shows searchLayout (results) and hides
     * keyLayout (history and suggestions). False does the reverse.
     */
    private fun setSearchMode(isSearch: Boolean) {
        UiUtils.setViewHidden(keyLayout, !isSearch)
        UiUtils.setViewHidden(searchLayout, isSearch)
    }

    /**
     * Builds the display strings in the same order as result.data. This lets itemClickListener map
     * adapter position i to mNameList[i].
     */
    override fun showSingleName(result: SingleNameBean) {
        mNameList = result.data
        var nameStrList = mutableListOf<String>()
        for (data in result.data) {
            nameStrList.add(data.name)
        }
        mHistoryAdapter.data.clear()
        mHistoryAdapter.data = nameStrList
        mHistoryAdapter.notifyDataSetChanged()
        // The click listener is set again on every delivery, so taps are always handled by
        // itemClickListener.
        mHistoryAdapter.setOnItemClickListener(itemClickListener)

    }

    /**
     * Replaces the list contents with plain strings, such as the search history.
     */
    override fun showNameList(list: List<String>) {
        mHistoryAdapter.data.clear()
        mHistoryAdapter.data = list
        mHistoryAdapter.notifyDataSetChanged()
        mHistoryAdapter.setOnItemClickListener(itemClickListener)
    }

    override fun showError(msg: String, type: Int) {
    }
    /**
     * Non-empty text means the list holds suggestions from showSingleName. Empty text means it
     * holds history entries.
     */
    private val itemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View, tagId: Int, position: Int) {
            if(searchView.length() > 0){
                // Tapping position 2 opens PressureCookDetailActivity with the menuId and id of
                // the third suggestion bean.
                val nameBean = mNameList[position]
                var intent = Intent(this@PressureSearchActivity, PressureCookDetailActivity::class.java)
                intent.putExtra("detail_id", nameBean.menuId)
                intent.putExtra("id",nameBean.id)
                startActivity(intent)
            }else{
                // The tapped history string is saved again and then put in the field. That runs
                // onTextChanged, which starts a lookup if the field has focus.
                var searhKey = mHistoryAdapter.data[position]
                mPresenter.saveSearch(searhKey)
                searchView.setText(searhKey)
            }
        }
    }
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * 覆写 retry 方法
     */
    override fun onRetry() {
    }
}
