/*
 * Presents a user's cooking records by asking a CookRecordModel to list the records for the
 * current device or to delete one, then passing the outcome to the attached view. Each call shows
 * loading, subscribes to the model's stream, and on either outcome hides loading before reporting.
 * If no view is attached by then, the outcome is dropped. Failures reach the view as an error
 * code: the ApiException code when there is one, and -1 otherwise. Each subscription is handed to
 * the base presenter through addDisposable.
 */
package app.presenter

import app.mvp.base.BasePresenter
import app.mvp.base.PageView
import app.mvp.view.RecordView
import app.net.ApiException
import com.pelralia.lexy.mvp.model.CookRecordModel
import com.pelralia.lexy.mvp.model.bean.UserInfo
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * @Desc 烹饪记录
 */
class CookRecordPresenter:BasePresenter<RecordView>() {
    /**
     * The container belongs to this presenter instance, so the singleton binding gives mModel one
     * CookRecordModel per presenter.
     */
    override val kodein = Kodein {
        bind<CookRecordModel>() with singleton { CookRecordModel() }
    }

    private val mModel:CookRecordModel by instance()

    fun deleteRecord2(id:String){
        (rootView as PageView?)?.showLoading()
        val disposable = mModel.deleteRecord(id)
                .subscribe(Consumer {
                    rootView?.let {view->
                        view.hideLoading()
                        // A successful delete only sets the view's record-loading flag and does
                        // not reload the list.
                        view.setRecordLoading(true)
                    }
                },Consumer{
                    rootView?.let { view ->
                        view.hideLoading()
                        if (it is ApiException) {
                            view.showError("", it.code)
                        } else {
                            view.showError("", -1)
                        }
                    }
                })
        addDisposable(disposable)
    }

    fun loadRecordList(isLoading:Boolean){
        // isLoading only decides whether the spinner is shown; the request and hideLoading run
        // either way.
        if (isLoading){
            (rootView as PageView?)?.showLoading()
        }
        // Records are looked up by the device id held in UserInfo at the moment of the call.
        val disposable = mModel.getRecordList(UserInfo.device.deviceId)
                .subscribe(Consumer {
                    rootView?.let { view ->
                        view.hideLoading()
                        view.showRecords(it.datas)
                    }
                },Consumer{
                    rootView?.let { view ->
                        view.hideLoading()
                        if (it is ApiException) {
                            view.showError("", it.code)
                        } else {
                            view.showError("", -1)
                        }
                    }
                })
        addDisposable(disposable)
    }


}
