/*
 * Maps a picked LocalMedia to an upload Observable, sending its compressed file named after the
 * last path segment.
 */
package app.presenter

import com.luck.picture.lib.entity.LocalMedia
import com.pelralia.lexy.mvp.model.bean.FileBean
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.io.File

class ImageUploadMapper2(val presenter: FeedBackPresenter): Function<LocalMedia, Observable<FileBean>> {

    override fun apply(t: LocalMedia): Observable<FileBean> {
        val file = File(t.compressPath)
        val oldPath = t.compressPath
        // Trailing empty segments are dropped first. For example, "a/b/c.jpg/" splits to [a, b,
        // c.jpg, ""] and becomes [a, b, c.jpg], so the name is c.jpg.
        val pathArray = oldPath.split("/").run{
            subList(0, indexOfLast { it.isNotEmpty() } + 1)
        }.toTypedArray()
        val fileName = pathArray[pathArray.size - 1]
        return presenter.model.uploadImage(file, fileName, "")
    }

}
