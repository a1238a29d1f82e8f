package com.pelralia.lexy.ui.activity.single

import com.pelralia.lexy.common.dialog.RemindContinueDialog
import o.d.a.b0

/**
 * Subclass of b0 fixed to RemindContinueDialog. It adds no members.
 */
class XRemindContinueTypeB : b0<RemindContinueDialog>()
