/*
 * Forwards onSure to onOkClick and onCancel to onCancelClick, so a subclass only implements the
 * two abstract methods.
 */
package com.pelralia.lexy.common.dialog

/**
 * Two-button listener with ok/cancel callbacks, for [BaseCustomDialog.setOnDialogButtonClickListener].
 */
abstract class BaseDialogListener : BaseCustomDialog.OnDialogButtonClickListener {

    abstract fun onOkClick()

    abstract fun onCancelClick()

    override fun onSure() {
        onOkClick()
    }

    override fun onCancel() {
        onCancelClick()
    }
}
