package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.NoButtonDialog

import o.d.a.b0

/**
 * A third NoButtonDialog type subclass, distinct from the other two. The body is empty.
 */
class NoButtonDialogType3 : b0<NoButtonDialog>() {

}
