package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.RemindSkipDialog

import o.d.a.b0

/**
 * Second RemindSkipDialog type subclass on the Providers side. The body is empty.
 */
class ProvidersRemindSkipDialogType2 : b0<RemindSkipDialog>() {

}
