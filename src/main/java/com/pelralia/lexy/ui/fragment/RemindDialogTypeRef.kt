package com.pelralia.lexy.ui.fragment

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import o.d.a.b0

/**
 * Type token for RemindTwoButtonDialog.
 */
class RemindDialogTypeRef : b0<RemindTwoButtonDialog>()
