/*
 * Hands PictureSelector a Glide-backed image engine and a result listener whose callbacks have
 * empty bodies, so any media list or cancel it receives is discarded.
 */
package app.common

import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.engine.PictureSelectorEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.pelralia.lexy.utils.GlideEngine

/**
 * The engine PictureSelector asks the application for when it has to rebuild its state: images load
 * through Glide, and a result that arrives after the caller is gone is dropped.
 */
class AppEngine : PictureSelectorEngine {

    override fun createEngine(): ImageEngine = GlideEngine.createGlideEngine()

    /**
     * A new anonymous listener is made on each call; it keeps no state and ignores its argument,
     * including a null list.
     */
    override fun getResultCallbackListener(): OnResultCallbackListener<LocalMedia> =
        object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: MutableList<LocalMedia>?) {
            }

            override fun onCancel() {
            }
        }
}
