/*
 * Fetches menu data. getMenuInfo asks for categories by classify and deviceModel, and getMenuType
 * asks for a menu model by classify and a numeric type. Both are composed with
 * SchedulerTransformer. The remaining methods take okdownload DownloadTask arguments, along with
 * header maps, block indexes, byte counts or end causes.
 */
package com.pelralia.lexy.mvp.model

import android.content.Context
import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.MenuInfoBean
import com.pelralia.lexy.mvp.model.bean.MenuInfoPicBean
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import io.reactivex.Observable

/**
 * mContext is kept as a public read-only property from construction.
 */
class MenuTypeModel(val mContext: Context) : ServiceProvider() {

    fun getMenuInfo(classify: String, deviceModel: String): Observable<MenuInfoPicBean> {
        return myService.getMenuCategories(classify, deviceModel).compose(SchedulerTransformer())
    }

    fun getMenuType(classify: String, type: Int): Observable<MenuInfoBean> {
        return myService.selectMenuModel(classify, type).compose(SchedulerTransformer())
    }

    // download progress callbacks, intentionally empty
    fun connectEnd(task: DownloadTask, index: Int, code: Int, responseHeaderFields: Map<String, List<String>>) {
    }

    fun connectStart(task: DownloadTask, index: Int, requestHeaderFields: Map<String, List<String>>) {
    }

    fun connectTrialEnd(task: DownloadTask, code: Int, responseHeaderFields: Map<String, List<String>>) {
    }

    fun connectTrialStart(task: DownloadTask, requestHeaderFields: Map<String, List<String>>) {
    }

    fun downloadFromBeginning(task: DownloadTask, info: BreakpointInfo, cause: ResumeFailedCause) {
    }

    fun downloadFromBreakpoint(task: DownloadTask, info: BreakpointInfo) {
    }

    /**
     * fetchStart, fetchProgress and fetchEnd share one signature: the task, a block index and a
     * byte count as Long.
     */
    fun fetchEnd(task: DownloadTask, index: Int, bytes: Long) {
    }

    fun fetchProgress(task: DownloadTask, index: Int, bytes: Long) {
    }

    fun fetchStart(task: DownloadTask, index: Int, bytes: Long) {
    }

    /**
     * exception is nullable, so a task end can arrive with or without one alongside its EndCause.
     */
    fun taskEnd(task: DownloadTask, cause: EndCause, exception: Exception?) {
    }

    fun taskStart(task: DownloadTask) {
    }
}
