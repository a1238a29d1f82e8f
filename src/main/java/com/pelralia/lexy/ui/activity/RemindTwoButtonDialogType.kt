package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog

import o.d.a.b0

/**
 * Empty subclass with RemindTwoButtonDialog as the type argument. Only the type argument matters.
 */
class RemindTwoButtonDialogType : b0<RemindTwoButtonDialog>() {

}
