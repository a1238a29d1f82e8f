/*
 * Status bar helpers built around setStatusBarColor, which the transparent, white and alias entry
 * points call with fixed colour, opacity and icon mode. Icon mode follows isDarkMode, read from
 * the application context's configuration. The other helpers size views by the status bar height
 * or read framework resources.
 */
package app.common

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import app.util.UiUtils
import com.pelralia.lexy.main.MyApplication

/**
 * 状态栏工具：状态栏颜色与图标模式、透明状态栏、toolbar 顶部留白
 */
object StatusBarUtils {

    fun getStatusBarHeight(context: Context): Int = UiUtils.getStatusBarHeight(context)

    /**
     * Colours the status bar with [color] at opacity [alpha] (0 to 1). Below full opacity the
     * content is laid out under the status bar. [lightMode] asks for dark status bar icons.
     */
    fun setStatusBarColor(activity: Activity, color: Int, alpha: Float, lightMode: Boolean) {
        val window = activity.window
        // A translucent-status flag would override statusBarColor, so it is cleared first; drawing
        // the bar background is needed for the colour to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // alpha 0.5 gives alpha byte 127, since 127.5 is truncated; values outside 0 to 1 are not
        // clamped.
        window.statusBarColor = Color.argb((alpha * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color))
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (alpha < 1f) {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // The light-icon flag exists only from API 23; below that the icons stay light whatever
        // lightMode asks.
        if (lightMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // The whole visibility value is replaced, so flags set earlier by other code, such as
        // hiding the navigation bar, are cleared.
        window.decorView.systemUiVisibility = flags
    }

    /**
     * 透明状态栏，内容延伸到状态栏下面
     */
    fun setTransparent(activity: Activity) {
        setStatusBarColor(activity, Color.TRANSPARENT, 0f, !isDarkMode())
    }

    /**
     * Sets the top padding of [view] to the status bar height, so a toolbar drawn under a
     * transparent status bar keeps its content below it. Calling it twice gives the same padding.
     */
    fun setToolbarPadding(activity: Activity, view: View) {
        view.setPadding(view.paddingLeft, getStatusBarHeight(activity), view.paddingRight, view.paddingBottom)
    }

    /**
     * 系统是否处于深色模式
     */
    fun isDarkMode(): Boolean {
        val uiMode = MyApplication.context.resources.configuration.uiMode
        return (uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * 系统是否显示虚拟导航栏
     */
    fun isNavigationBarShown(): Boolean {
        val resources = MyApplication.context.resources
        // The framework's config flag; when the resource is missing the id is 0 and the answer is
        // false.
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return id > 0 && resources.getBoolean(id)
    }

    /**
     * MediaStore.Images.Media.insertImage is deprecated from Android 10 on.
     */
    fun canInsertImage(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q

    fun setColor(activity: Activity, color: Int, alpha: Float, lightMode: Boolean) =
        setStatusBarColor(activity, color, alpha, lightMode)

    /** True while the status bar shows light icons, i.e. the system is in dark mode. */
    fun isLightMode(): Boolean = isDarkMode()

    /** Opaque white status bar with dark icons (light icons in dark mode). */
    fun setStatusColor(activity: Activity) = setStatusBarColor(activity, Color.WHITE, 1f, !isDarkMode())

    /** Pushes [view] below the status bar by its top margin, for content drawn under it. */
    fun setMarginTopForStatus(activity: Activity, view: View) {
        // A view whose layout params carry no margins is left unchanged.
        val params = view.layoutParams as? android.view.ViewGroup.MarginLayoutParams ?: return
        params.topMargin = getStatusBarHeight(activity)
        // Setting the params back is what makes the view lay out again with the new margin.
        view.layoutParams = params
    }
}
