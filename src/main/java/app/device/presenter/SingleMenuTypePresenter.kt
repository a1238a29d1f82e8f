package app.device.presenter

import android.content.Context
import app.mvp.base.BasePresenter
import app.view.cook.SingleMenuTypeView
import com.pelralia.lexy.mvp.model.single.SingleMenuTypeModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * mContext is a plain constructor parameter and is not kept after construction.
 */
class SingleMenuTypePresenter(
        mContext: Context
) : BasePresenter<SingleMenuTypeView>() {
    override val kodein = Kodein {
        // The container belongs to this presenter, so the singleton model lasts only as long as
        // the presenter.
        bind<SingleMenuTypeModel>() with singleton { SingleMenuTypeModel() }
    }

    private val mMode: SingleMenuTypeModel by instance()
}
