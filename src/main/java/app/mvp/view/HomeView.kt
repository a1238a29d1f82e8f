/*
 * Page contract that receives HomeBean data and issue items, and restates PageView's
 * showError(msg, code).
 */
package app.mvp.view

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.HomeBean

interface HomeView : PageView {
    fun showHome(home : HomeBean)

    /**
     * Redeclared abstract here, so every HomeView implementation must supply its own body.
     */
    override fun showError(msg : String, code : Int)

    fun showIssueItems(items : ArrayList<HomeBean.Issue.Item>)
}
