/*
 * Opens a non-cancelable UpdateDialog for the given url when the reminder dialog's button is
 * clicked.
 */
package app.fragment.listener

import com.pelralia.lexy.common.dialog.RemindLeftDialog
import com.pelralia.lexy.common.dialog.UpdateDialog
import com.pelralia.lexy.ui.fragment.UpdateChecker

class UpdateDialogListener(
    private val checker: UpdateChecker,
    private val url: String
) : RemindLeftDialog.OnButtonClickListener {

    override fun onButtonClick() {
        // The !! throws NullPointerException when checker.activity is null.
        UpdateDialog(checker.activity!!, url).apply {
            setCancelable(false)
        }.show()
    }
}
