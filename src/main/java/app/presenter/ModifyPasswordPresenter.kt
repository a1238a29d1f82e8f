package app.presenter

import app.mvp.base.BasePresenter
import app.mvp.view.CodeResultView
import com.pelralia.lexy.mvp.model.ModifyPasswordModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ModifyPasswordPresenter : BasePresenter<CodeResultView>() {

    /**
     * Bindings are built only when mModifyModel is first read.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<ModifyPasswordModel>() with singleton { ModifyPasswordModel() }
    }

    //依赖注入
    private val mModifyModel: ModifyPasswordModel by instance()

}
