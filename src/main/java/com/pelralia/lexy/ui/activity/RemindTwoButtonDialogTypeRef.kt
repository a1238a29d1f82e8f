package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import o.d.a.b0

/**
 * Type token for RemindTwoButtonDialog, keeping the generic type for binding lookups.
 */
class RemindTwoButtonDialogTypeRef : b0<RemindTwoButtonDialog>()
