/*
 * A view-less fragment that asks a presenter for the latest app version and, if the server's
 * version is newer than the installed one, prompts the user to update. show2 adds it with a "show"
 * flag; onAttach reads that flag, keeps the host context and sends the request; the presenter then
 * calls back into showUpdate. Forced updates get a single-button dialog that cannot be cancelled,
 * and optional ones get a two-button dialog; both hand the download url to a listener. A
 * permission result either binds UpdateService with downloadUrl or opens the unknown-sources
 * settings screen.
 */
package com.pelralia.lexy.ui.fragment

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.common.VersionUtils
import app.fragment.listener.UpdateDialogListener
import app.fragment.listener.UpdateDownloadClickListener
import app.mvp.view.UpdateView
import app.presenter.UpdateVersionPresenter
import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindLeftDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonLeftDialog
import com.pelralia.lexy.mvp.model.bean.UpdateBean
import com.pelralia.lexy.utils.UpdateService
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

@SuppressLint("CommitTransaction")
class UpdateChecker : Fragment(), KodeinAware, UpdateView {

    /**
     * Each fragment builds its own container, so the singleton binding gives one presenter per
     * UpdateChecker instance.
     */
    override val kodein = Kodein {
        bind<UpdateVersionPresenter>() with singleton { UpdateVersionPresenter() }
    }

    private val mPresenter by instance<UpdateVersionPresenter>()

    private var hostContext: Context? = null

    /**
     * Set from the "show" argument in onAttach; false means an up-to-date result shows nothing.
     */
    private var showLatestToast: Boolean = false
    private var updateService: UpdateService? = null
    var downloadUrl = ""
    private var updateMessage = ""
    /**
     * onRequestPermissionsResult ignores results whose request code differs from this value.
     */
    private val permissionRequestCode = 8

    companion object {
        /**
         * The fragment is added with no container and a null tag, so it has no view. Each call
         * adds a fresh instance and runs another check.
         */
        fun show2(
            fragmentActivity: FragmentActivity,
            showLatestToast: Boolean
        ) {
            val fragmentTransaction = fragmentActivity.supportFragmentManager.beginTransaction()
            val fragment = UpdateChecker()
            val bundle = Bundle()
            bundle.putBoolean("show", showLatestToast)
            fragment.arguments = bundle
            fragmentTransaction.add(fragment, null).commit()
        }
    }

    /**
     * Keeps the service once it is bound, and bindUpdateService checks it to skip a second bind.
     * The safe cast leaves updateService null if the binder is of another type.
     */
    private inner class UpdateServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = service as? UpdateService.Binder
            updateService = binder?.getUpdateService()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    private val serviceConnection = UpdateServiceConnection()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mPresenter.attachView(this)
        arguments?.let {
            showLatestToast = it.getBoolean("show")
        }
        hostContext = context
        // The version code is scaled by 100, so code 123 is sent as "1.23".
        mPresenter.requestUpdate( VersionUtils.currentVersionCode(context).div(100.0).toString(),false)
    }

    override fun showError(msg: String, code: Int) {

    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showUpdate(result: UpdateBean) {
        val newVersion: Double = result.data.version.toDouble()
        val url = result.data.url
        hostContext?.also {
            updateMessage = result.data.note ?: ""
            val currentVersion = VersionUtils.currentVersionCode(it) / 100.0
            if (newVersion > currentVersion) {
                if (result.data.force) {
                    var dialog: RemindLeftDialog? = null
                    if (hostContext != null) {
                        // activity!! throws if the fragment has lost its activity by the time the
                        // response arrives.
                        dialog = RemindLeftDialog(
                            activity!!,
                            if (updateMessage.isEmpty()) getString(R.string.find_update) else updateMessage,
                            getString(R.string.find_update), true
                        )
                        dialog.setSure(getString(R.string.update_now))
                        // Back and outside taps cannot dismiss a forced update.
                        dialog.setCancelable(false)
                        dialog.setmClickListener(
                            UpdateDialogListener(
                                this@UpdateChecker,
                                url
                            )
                        )
                        dialog.show()
                    }
                } else {
                    hostContext?.let {
                        val dialog = RemindTwoButtonLeftDialog(
                            hostContext!!,
                            if (updateMessage.isEmpty()) hostContext!!.getString(R.string.find_update) else updateMessage,
                            hostContext!!.getString(R.string.find_update)
                        )
                        dialog.setSure(getString(R.string.update_now))
                        dialog.setCancel(getString(R.string.cancel_update))
                        dialog.setOnDialogButtonClickListener(
                            UpdateDownloadClickListener(
                                it,
                                this@UpdateChecker,
                                url
                            )
                        )
                        dialog.show()
                    }
                }
            } else {
                // The toast only appears when the caller asked for it. Otherwise an up-to-date
                // result is silent.
                if (showLatestToast) {
                    Toast.makeText(
                        hostContext,
                        getString(R.string.new_version_now),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in onAttach, so the presenter stops calling this view.
        mPresenter.detachView()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // Only the first result is checked. An empty array, as from a cancelled request, falls
            // through to the settings screen.
            if (grantResults.isNotEmpty() && grantResults[0] == PERMISSION_GRANTED) {
                bindUpdateService()
            } else {
                openUnknownSourcesSettings()
            }
        }
    }

    fun bindUpdateService() {
        val intent = Intent(activity, UpdateService::class.java)
        intent.putExtra("url", downloadUrl)

        // The url goes in the "url" extra. Binding is skipped once a service is already connected.
        if (updateService == null) {
            getActivity()?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun openUnknownSourcesSettings() {
        // If hostContext is null, the uri reads "package:null", but startActivity is then skipped
        // as well.
        val uri = Uri.parse("package:" + hostContext?.getPackageName())
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
        // The settings screen is launched in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        hostContext?.startActivity(intent)
    }
}
