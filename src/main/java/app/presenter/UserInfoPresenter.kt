package app.presenter

import app.mvp.base.BasePresenter
import app.mvp.view.PairView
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

}
