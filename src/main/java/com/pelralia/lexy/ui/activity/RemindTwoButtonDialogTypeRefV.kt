package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import o.d.a.b0

/**
 * Type token for RemindTwoButtonDialog; duplicate token for a separate binding.
 */
class RemindTwoButtonDialogTypeRefV : b0<RemindTwoButtonDialog>()
