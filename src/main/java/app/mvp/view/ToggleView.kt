package app.mvp.view

/**
 * Control-view contract that receives a named Boolean result and a data-free completion callback.
 */
interface ToggleView : ControlView {
    fun onResult(name: String, toggle: Boolean)

    fun onComplete()
}
