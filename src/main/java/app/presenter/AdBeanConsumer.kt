/*
 * Copies an ad reply's status, display seconds, click type and URL into the DevicePresenter. When
 * an image name is given, it then downloads that image into the app's external downloads directory
 * under cookapp/img.
 */
package app.presenter

import android.os.Environment
import app.common.PhoneUtil
import com.pelralia.lexy.mvp.model.bean.AdBean
import io.reactivex.functions.Consumer
import java.io.File

class AdBeanConsumer (private val presenter: DevicePresenter) : Consumer<AdBean> {
    override fun accept(t: AdBean) {
        presenter.adStatus = t.data.status
        presenter.adTime = t.data.second
        presenter.adType = t.data.clickType
        // A null URL or image name becomes empty, and an empty image name skips the download.
        presenter.adUrl = t.data.url ?: ""
        var imageName = t.data.imageName ?: ""
        if (imageName.isNotEmpty()) {
            val imageUrl = PhoneUtil.getImageUrl(imageName)
            val savePath = StringBuilder().append(presenter.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path).append(File.separator).append("cookapp/img").toString()
            presenter.downloadHelper.download(imageUrl, savePath, imageName)
        }
    }
}
