/*
 * Shows a help list from the InfoBean in the "content" extra: the entry titles fill a simple
 * ListView, and a tap reads back the entry at the same position. The adapter list and
 * info.infoDataBean must therefore keep one order.
 */
package com.pelralia.lexy.ui.activity

import android.content.Intent
import android.net.Uri
import android.widget.ArrayAdapter
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mvp.model.bean.InfoBean
import kotlinx.android.synthetic.main.activity_info_list.*

/**
 * 帮助列表: the InfoBean passed as "content" gives the title and the entries; an entry that is a link
 * opens in the browser, any other shows its text.
 */
class InfoListActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_info_list

    override fun initView() {
        backIv.setOnClickListener { finish() }
    }

    override fun initData() {
        // Without a usable "content" extra, the screen stays empty: it gets no title, no adapter
        // and no click handler.
        val info = intent.getSerializableExtra("content") as? InfoBean ?: return
        mTitleTv.text = info.title
        infoLv.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, info.infoDataBean.map { it.title })
        infoLv.setOnItemClickListener { _, _, position, _ ->
            val item = info.infoDataBean[position]
            if (item.isURL) {
                // Any app that handles ACTION_VIEW for the entry's content may open it.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.content)))
            } else {
                RemindDialog(this, item.content).show()
            }
        }
    }

    override fun onRetry() {}
}
