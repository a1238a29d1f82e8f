package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.NoButtonDialog

import o.d.a.b0

/**
 * A second NoButtonDialog type subclass, kept distinct from NoButtonDialogType. The body is empty.
 */
class NoButtonDialogType2 : b0<NoButtonDialog>() {

}
