package com.pelralia.lexy.ui.fragment

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import o.d.a.b0

/**
 * Key token for the delete dialog binding.
 */
class DeleteDialogTypeRef : b0<RemindTwoButtonDialog>()
