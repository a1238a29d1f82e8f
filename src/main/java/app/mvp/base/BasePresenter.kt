package app.mvp.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware

/**
 * 代表MVP模型中Presenter的基类，同时实现了KodeinAware
 */
open class BasePresenter<T> : KodeinAware {
    var rootView: T? = null
    /**
     * A CompositeDisposable cannot be reused once disposed; anything added after detachView is
     * disposed at once, so a presenter is not reattachable.
     */
    private val disposables = CompositeDisposable()

    open fun attachView(mRootView: T) {
        this.rootView = mRootView
    }

    /**
     * Drops the view reference and cancels every subscription added through addDisposable, so
     * callbacks no longer reach a finished page.
     */
    open fun detachView() {
        rootView = null
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    /**
     * Called when the presenter's page starts; presenters override it to begin their work.
     */
    open fun onStart() {
    }

    /**
     * 添加 Rx 订阅，在detachView时统一取消
     */
    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override val kodein = Kodein {
    }

    /**
     * Same as [addDisposable], in the form `subscribe(...).addToDispose()`.
     */
    fun Disposable.addToDispose() = addDisposable(this)
}
