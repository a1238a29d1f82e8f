package com.pelralia.lexy.ui.fragment

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import o.d.a.b0

/**
 * Bound type token for the delete dialog.
 */
class RemindDialogTypeRefAlt : b0<RemindTwoButtonDialog>()
