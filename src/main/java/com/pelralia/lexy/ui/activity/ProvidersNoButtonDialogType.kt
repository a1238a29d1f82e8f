package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.NoButtonDialog

import o.d.a.b0

/**
 * NoButtonDialog type subclass used on the Providers side. The body is empty.
 */
class ProvidersNoButtonDialogType : b0<NoButtonDialog>(){

}
