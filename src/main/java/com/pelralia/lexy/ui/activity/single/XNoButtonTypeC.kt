package com.pelralia.lexy.ui.activity.single

import com.pelralia.lexy.common.dialog.NoButtonDialog
import o.d.a.b0

/**
 * Subclass of b0 fixed to NoButtonDialog. It adds no members.
 */
class XNoButtonTypeC : b0<NoButtonDialog>()
