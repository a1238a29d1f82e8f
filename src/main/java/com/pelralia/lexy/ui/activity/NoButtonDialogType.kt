package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.NoButtonDialog

import o.d.a.b0

/**
 * Empty subclass with NoButtonDialog as the type argument. All behaviour comes from the
 * superclass.
 */
class NoButtonDialogType : b0<NoButtonDialog>() {

}
