package app.presenter

import app.mvp.base.BasePresenter
import app.mvp.view.PairView
import com.luck.picture.lib.entity.LocalMedia
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.FileBean
import io.reactivex.Observable
import java.io.File
import com.pelralia.lexy.mvp.model.UserInfoModel
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class UserInfoPresenter : BasePresenter<PairView>(), KodeinAware {

    /**
     * Each presenter builds its own container, so the singleton model is shared only within this
     * presenter instance.
     */
    override val kodein: Kodein = Kodein {

        bind<UserInfoModel>() with singleton { UserInfoModel() }

    }

    val model : UserInfoModel by instance()

    /**
     * Uploads the picked avatar (its compressed file) replacing oldImage, then stores the new file
     * name as the user's imageName; the result comes back as showPair(code, 0).
     */
    fun uploadUserImage(media: LocalMedia, oldImage: String) {
        rootView?.showLoading()
        val file = File(media.compressPath)
        addDisposable(model.uploadImage(file, file.name, oldImage)
            .flatMap(ImageUploadMapper<FileBean, Observable<CodeBean>>(this))
            .subscribe(CodeResultConsumer3(this, 0), CodeErrorConsumer2(this)))
    }

    /**
     * Sends the new nickname; the result comes back as showPair(code, 1).
     */
    fun setNickName(nickName: String) {
        rootView?.showLoading()
        addDisposable(model.setUserInfo("nickName", nickName)
            .subscribe(CodeResultConsumer3(this, 1), CodeErrorConsumer2(this)))
    }
}
