package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog

import o.d.a.b0

/**
 * RemindTwoButtonDialog type subclass used on the Providers side. The body is empty.
 */
class ProvidersRemindTwoButtonDialogType : b0<RemindTwoButtonDialog>() {

}
