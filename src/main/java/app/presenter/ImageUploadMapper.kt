/*
 * RxJava map step that turns an image upload result into the next profile update, or into a stream
 * error when the upload failed.
 */
package app.presenter

import app.net.ApiException
import com.pelralia.lexy.mvp.model.bean.FileBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import io.reactivex.functions.Function

class ImageUploadMapper<T, R>(private val presenter: UserInfoPresenter) : Function<T, R> {
    override fun apply(t: T): R {
        val fileBean = t as FileBean
        if (fileBean.success) {
            UserInfo.image = fileBean.fileName
            // The file name goes into UserInfo.image before the request to store it is made. The
            // setUserInfo("imageName", ...) result is cast unchecked to R.
            return presenter.model.setUserInfo("imageName", fileBean.fileName) as R
        } else {
            presenter.rootView?.apply {
                hideLoading()
                showPair(fileBean.code,0)
            }
            // Throwing an ApiException that carries the upload code sends the stream to its error
            // path after the view has been told.
            throw ApiException("上传图片失败", fileBean.code)
        }
    }
}
