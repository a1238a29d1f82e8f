/*
 * Runs the success callback only for request code 0 with a non-empty permission list that holds
 * both location permissions and the storage pair for the running API level. A missing permission
 * only logs, and any other request code does nothing.
 */
package app.common

import android.Manifest
import android.os.Build
import app.util.UiUtils

object PermissionChecker {

    fun checkPermissions(
        permissionRequestCode: Int,
        perms: List<String>,
        successCallback: () -> Unit
    ) {
        if (permissionRequestCode == 0 && perms.isNotEmpty()) {
            val hasLocationPermissions = perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)

            // From API 33 the media image and video permissions are checked in place of the
            // external storage pair.
            val hasStoragePermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                perms.contains(Manifest.permission.READ_MEDIA_IMAGES) && perms.contains(Manifest.permission.READ_MEDIA_VIDEO)
            } else {
                perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
            }

            if (hasLocationPermissions && hasStoragePermissions) {
                successCallback()
            } else {
                UiUtils.log(this, this, "not-----------")
            }
        }
    }
}
