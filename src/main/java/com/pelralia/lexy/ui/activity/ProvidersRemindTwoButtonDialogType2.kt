package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog

import o.d.a.b0

/**
 * Second RemindTwoButtonDialog type subclass on the Providers side. The body is empty.
 */
class ProvidersRemindTwoButtonDialogType2 : b0<RemindTwoButtonDialog>() {

}
