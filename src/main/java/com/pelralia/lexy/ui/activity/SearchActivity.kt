/*
 * Runs a recipe search screen in which one field switches between a list of saved keys and live
 * name suggestions. Typing text clears the shared list and, while the field has focus, starts a
 * name search whose result is handled by NameConsumer and ErrorDisplayConsumer built on the
 * presenter. Clearing the field hides the results and reloads history through the presenter. A
 * single HistoryListAdapter in nameList shows either kind of row, and its click listener tells
 * them apart by whether the field holds text. MenuListFragment, added into searchLayout, shows
 * results, and EndModel emissions switch the screen to it.
 */
package com.pelralia.lexy.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.StatusBarUtils
import app.mvp.view.NameView
import app.presenter.ErrorDisplayConsumer
import app.presenter.NameConsumer
import app.presenter.SearchPresenter
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.ClearEditText
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.ChooseMenuModel
import com.pelralia.lexy.mvp.model.EndModel
import com.pelralia.lexy.mvp.model.bean.GetDataModel
import com.pelralia.lexy.mvp.model.bean.NameBean
import com.pelralia.lexy.ui.adapter.HistoryListAdapter
import com.pelralia.lexy.ui.fragment.MenuListFragment
import kotlinx.android.synthetic.main.activity_search.*
import kotlin.properties.Delegates
import org.byteam.superadapter.OnItemClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import app.util.UiUtils.getTextString
import app.util.UiUtils.setVisible
import app.util.UiUtils.showToast

/**
 * 搜菜谱
 */
class SearchActivity : BaseActivity(), NameView {

    override fun getLayoutId(): Int = R.layout.activity_search

    /**
     * The presenter, adapter and layout manager are singletons in this container, so every
     * delegate reading them gets the same object. The view models use provider, but
     * ViewModelProviders returns the one instance kept for this activity.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<SearchPresenter>() with singleton { SearchPresenter(this@SearchActivity) }
        bind<HistoryListAdapter>() with singleton {
            // The adapter starts with an empty mutable list. showNameList and showName later
            // replace that list.
            HistoryListAdapter(this@SearchActivity, ArrayList<String>(), R.layout.item_search_history_layout)
        }
        bind<LinearLayoutManager>() with singleton {
            LinearLayoutManager(this@SearchActivity, LinearLayoutManager.VERTICAL, false)
        }
        bind<GetDataModel>() with provider { ViewModelProviders.of(this@SearchActivity).get(GetDataModel::class.java) }
        bind<EndModel>() with provider { ViewModelProviders.of(this@SearchActivity).get(EndModel::class.java) }
        bind<ChooseMenuModel>() with provider { ViewModelProviders.of(this@SearchActivity).get(ChooseMenuModel::class.java) }
    }

    private val mPresenter: SearchPresenter by instance()
    private val mHistoryAdapter: HistoryListAdapter by instance()
    private val layoutManager: LinearLayoutManager by instance()
    private val dataModel: GetDataModel by instance()
    private val idsModel: ChooseMenuModel by instance()
    private val endModel: EndModel by instance()
    /**
     * Holds the last key submitted with the keyboard search action, after its whitespace has been
     * removed.
     */
    private var searchText = ""

    //菜谱名列表
    private var mNameList: List<NameBean.DatasBean> by Delegates.notNull()

    override fun initView() {

        mPresenter.attachView(this)
        StatusBarUtils.setTransparent(this)
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after this.
        searchView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //隐藏键盘
                hideKeyboard(searchView, this)

                searchText = searchView.getTextString()
                if (searchText.isEmpty()) {
                    showToast(R.string.input_key_words)
                } else {
                    //去空
                    searchText = searchText.replace("\\s".toRegex(), "")
                    //保存搜索历史
                    mPresenter.saveSearchHistory(searchText)
                }
            }
            //返回false
            false
        }

        mBackIv.setOnClickListener { finish() }

        //输入关键字监听
        searchView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // The search icon shows only while the field is empty.
                searchIv.setVisible(s.isNullOrEmpty())
                if (!s.isNullOrEmpty()) {
                    // Old rows are cleared right away so stale history or suggestions do not stay
                    // visible while the new search runs.
                    mHistoryAdapter.data.clear()
                    mHistoryAdapter.notifyDataSetChanged()

                    // Programmatic text changes also reach this watcher; the focus check keeps
                    // them from starting a search when the field is unfocused.
                    if (searchView.isFocused) {
                        //联想功能
                        search(this@SearchActivity, s.toString())
                    }
                } else {
                    //无输入
                    setSearchVisible(false)
                    mPresenter.loadSearchHistory()
                }
            }
        })

        //焦点监听
        searchView.setmFocusListener(object : ClearEditText.OnFocusListener {
            override fun onFocus(isFocus: Boolean) {
                if (isFocus) {
                    //若有输入内容，则直接走搜索请求，否则展示搜索历史
                    val inputKey = searchView.getTextString()
                    if (inputKey.isNotEmpty()) {
                        search(this@SearchActivity, inputKey)
                    } else {
                        setSearchVisible(false)
                        mPresenter.loadSearchHistory()
                    }
                }
            }
        })

        // The results fragment is attached to searchLayout, which setSearchVisible(true) reveals.
        supportFragmentManager.beginTransaction().add(R.id.searchLayout, MenuListFragment())
            .commit()

        // The emitted Int is ignored; any emission hides the keyboard, drops focus from the field
        // and switches to the results layout.
        endModel.getData().observe(this, Observer<Int> { net ->
            this.hideKeyboard(searchView, this)
            searchView.clearFocus()
            searchLayout.isFocusable = true
            setSearchVisible(true)
        })

        searchView.requestFocus()
    }

    override fun initData() {
        //使用RecyclerView作为联想搜索的结果集展示列表。
        nameList.layoutManager = layoutManager
        //设置RecyclerView的适配器
        nameList.adapter = mHistoryAdapter
        // Rows do nothing until showNameList or showName installs itemClickListener.
        mHistoryAdapter.setOnItemClickListener(NoOpItemClickListener)

        tv_cancel.setOnClickListener {
            finish()
        }
    }

    //展示隐藏搜索历史和搜索结果，并指定一个Boolean类型的参数来控制
    fun setSearchVisible(visible: Boolean) {
        // The two layouts are exclusive: true shows the results layout, and false shows the key
        // list.
        keyLayout.setVisible(!visible)
        searchLayout.setVisible(visible)
    }

    //加载联想搜索结果
    private fun search(activity: SearchActivity, keys: String) {

        // Hides results first, so the key list is visible when suggestions arrive.
        activity.setSearchVisible(false)

        val disposable = mPresenter.getSearchModel().searchName(keys).subscribe(
            NameConsumer(mPresenter),
            ErrorDisplayConsumer(mPresenter)
        )
        // The presenter keeps the subscription through addDisposable.
        mPresenter.addDisposable(disposable)
    }

    //展示关键字列表
    override fun showNameList(list: List<String>) {

        // The adapter's current list is cleared before being swapped for the new one.
        mHistoryAdapter.data.clear()
        mHistoryAdapter.data = list
        mHistoryAdapter.notifyDataSetChanged()
        mHistoryAdapter.setOnItemClickListener(itemClickListener)
    }

    //通过一个包装类MenuBean传递名称，并展示搜索结果
    override fun showNameError(name: String) {

        // The name goes into a MenuBean with two empty strings, is published through dataModel,
        // and the results layout is shown.
        dataModel.setData(GetDataModel.MenuBean(name, "", ""))
        setSearchVisible(true)
    }

    //展示联想搜索结果
    override fun showName(result: NameBean) {

        //菜谱名列表
        mNameList = result.datas

        // Builds the displayed names in the order of result.datas, keeping row positions aligned
        // with mNameList.
        val nameList = arrayListOf<String>()
        result.datas.forEach {
            nameList.add(it.name)
        }
        mHistoryAdapter.data.clear()
        mHistoryAdapter.data = nameList
        mHistoryAdapter.notifyDataSetChanged()

        mHistoryAdapter.setOnItemClickListener(itemClickListener)
    }

    //关键字点击：根据输入框是否有内容，来处理点击事件
    private val itemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View?, viewType: Int, position: Int) {
            // Text in the field means the rows are suggestions, so the click opens
            // CookDetailActivity2 with the row's parentId as "id" and its id as "detail_id".
            if (searchView.getText()?.isNotEmpty() == true) {
                val intent = Intent(this@SearchActivity, CookDetailActivity2::class.java)
                intent.putExtra("id", mNameList[position].parentId)
                intent.putExtra("detail_id", mNameList[position].id)
                startActivity(intent)
            } else {
                //直接去搜索历史中，查询数据
                val searchKey = mHistoryAdapter.data[position]
                //保存搜索历史
                mPresenter.saveSearchHistory(searchKey)
                // Setting the text fires the text watcher, which clears the rows and starts a
                // suggestion search if the field is focused.
                searchView.setText(searchKey)
            }
        }
    }

    //空实现
    private object NoOpItemClickListener : OnItemClickListener {
        override fun onItemClick(view: View?, viewType: Int, position: Int) {
            //no-op
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(msg: String, errorCode: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * 下载食谱结果事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Each non-empty list becomes one long toast. For example, successList ["A", "B"] shows
        // "A,B" followed by the download_success string.
        if (event.successList.isNotEmpty()) {
            showToast(msg = event.successList.joinToString(",") + getString(R.string.download_success), duration = Toast.LENGTH_LONG)
        }
        if (event.errorList.isNotEmpty()) {
            showToast(msg = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = Toast.LENGTH_LONG)
        }
    }

    /**
     * 消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // The dialog text comes from formatUpdateResult applied to the event.
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and unregistered in onStop, so the two subscriber methods receive
        // events only while the activity is started, delivered on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onRetry() {
    }
}
