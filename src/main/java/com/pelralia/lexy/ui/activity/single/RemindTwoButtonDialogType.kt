package com.pelralia.lexy.ui.activity.single

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import o.d.a.b0

/**
 * Subclass of b0 fixed to RemindTwoButtonDialog. It adds no members.
 */
class RemindTwoButtonDialogType : b0<RemindTwoButtonDialog>()
