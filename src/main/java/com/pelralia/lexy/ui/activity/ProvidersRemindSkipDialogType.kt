package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.RemindSkipDialog

import o.d.a.b0

/**
 * RemindSkipDialog type subclass used on the Providers side. The body is empty.
 */
class ProvidersRemindSkipDialogType : b0<RemindSkipDialog>() {

}
