/*
 * Shared singleton whose click handler discards every click.
 */
package app.adapter.listener

import android.view.View

/**
 * No-op click listener.
 */
object NoOpClickListener : View.OnClickListener {
    override fun onClick(p0: View?) { }
}
