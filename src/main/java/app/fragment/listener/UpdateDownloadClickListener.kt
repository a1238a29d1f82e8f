/*
 * Handles the confirm button of the update prompt. It stores the url on the checker, shows a
 * downloading toast, and binds the update service. On API 26 and later, if the app may not yet
 * request package installs, it first opens the unknown-sources settings.
 */
package app.fragment.listener

import android.content.Context
import android.os.Build
import android.widget.Toast
import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindTwoButtonLeftDialog
import com.pelralia.lexy.ui.fragment.UpdateChecker

class UpdateDownloadClickListener(
    private val context: Context,
    private val checker: UpdateChecker,
    private val url: String
) : RemindTwoButtonLeftDialog.onDialogButtonClickListener {

    override fun onYesButtonClick() {
        checker.downloadUrl = url
        Toast.makeText(context, checker.getString(R.string.downloading_msg), Toast.LENGTH_SHORT)
            .show()
        // canRequestPackageInstalls exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (context.packageManager.canRequestPackageInstalls()) {
                checker.bindUpdateService()
            } else {
                // The service is bound right after the settings open, without waiting for the user
                // to grant the permission.
                checker.openUnknownSourcesSettings()
                checker.bindUpdateService()
            }
        } else {
            checker.bindUpdateService()
        }
    }
}
