/*
 * On confirm, reads the feedback form from FeedBackActivity and shows a loading view. With no
 * selected media it submits the text directly. Otherwise it uploads each selected item through an
 * Rx chain whose FileUploadConsumer receives the form fields and collects the results. Upload
 * errors hide the loading view and show the empty state.
 */
package app.ui

import android.widget.RadioButton
import app.presenter.FileUploadConsumer
import app.presenter.ImageUploadMapper2
import app.rx.SchedulerTransformer
import app.util.UiUtils.textString
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.ui.activity.FeedBackActivity
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_feed_back.*
import kotlin.jvm.internal.Ref

class FeedBackDialogListener(private val activity: FeedBackActivity) : RemindTwoButtonDialog.onDialogButtonClickListener {

    override fun onYesButtonClick() {
        with(activity) {
            val p = presenterBy()
            // Requires a checked radio button whose tag is a String; that tag becomes the question
            // type.
            val questionType = findViewById<RadioButton>(suggestRg.checkedRadioButtonId)
                    .tag as String
            val content = questionEt.textString()
            val path = selectedMedia
            val email = mPhoneEt.textString()

            //展示等待dialog
            p.rootView?.showLoading()

            // Boxed so that FileUploadConsumer can change it; the check at the end reads whatever
            // value it holds when this method reaches it.
            val flag = Ref.BooleanRef()
            flag.element = true
            val urls: ArrayList<String> = ArrayList<String>()

            if (path.size > 0) {
                urls.clear()
                p.addDisposable(Observable.fromIterable(path)
                        .flatMap(ImageUploadMapper2(p))
                        .compose(SchedulerTransformer())
                        .subscribe(FileUploadConsumer(p, flag, urls, path, questionType, content, email), {
                            p.rootView?.hideLoading()
                            p.rootView?.showEmpty()
                        }))

            } else {
                p.submitFeedback(questionType, content, "", email)
            }
            if (!flag.element) {
                //提交失败，隐藏等待dialog
                p.rootView?.hideLoading()
                p.rootView?.showEmpty()
            }
        }
    }
}
