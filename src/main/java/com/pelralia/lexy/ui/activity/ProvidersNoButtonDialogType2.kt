package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.NoButtonDialog

import o.d.a.b0

/**
 * Second NoButtonDialog type subclass on the Providers side. The body is empty.
 */
class ProvidersNoButtonDialogType2 : b0<NoButtonDialog>() {

}
