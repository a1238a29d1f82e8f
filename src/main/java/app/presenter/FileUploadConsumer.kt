/*
 * Collects the results of uploading feedback files one at a time. success and fileNames are shared
 * across calls: each result overwrites success and adds its file name to the list. Once the latest
 * upload has succeeded and there are as many names as infoFiles, the names are joined with #, e.g.
 * a.jpg and b.jpg give a.jpg#b.jpg, and the feedback is submitted. A failed upload ends loading
 * and shows the empty state.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.FileBean
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

/**
 * 文件上传
 */
class FileUploadConsumer<T>(private val presenter: FeedBackPresenter,
                            private val success: Ref.BooleanRef,
                            private val fileNames: ArrayList<String>,
                            private val infoFiles: List<Any>,
                            private val mac: String,
                            private val type: String,
                            private val path: String): Consumer<T> {

    override fun accept(t: T) {
        val fileBean = t as FileBean
        success.element = fileBean.success
        fileNames.add(fileBean.fileName)
        if (success.element && fileNames.size == infoFiles.size) {
            val files = fileNames.joinToString(separator = "#")
            presenter.submitFeedback(mac, type, files, path)
        }
        if (!success.element) {
            presenter.rootView?.hideLoading()
            presenter.rootView?.showEmpty()
        }
    }

}
