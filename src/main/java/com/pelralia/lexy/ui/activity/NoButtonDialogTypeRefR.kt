package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.NoButtonDialog
import o.d.a.b0

/**
 * Type token for NoButtonDialog; duplicate token for a separate binding.
 */
class NoButtonDialogTypeRefR : b0<NoButtonDialog>()
