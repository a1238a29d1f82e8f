package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.RemindSkipDialog

import o.d.a.b0

/**
 * Empty subclass with RemindSkipDialog as the type argument. Only the type argument matters.
 */
class RemindSkipDialogType : b0<RemindSkipDialog>() {

}
