package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.NoButtonDialog
import o.d.a.b0

/**
 * Type token for NoButtonDialog; one of several identical tokens for separate bindings.
 */
class NoButtonDialogTypeRefH : b0<NoButtonDialog>()
