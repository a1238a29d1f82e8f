package com.pelralia.lexy.ui.activity.single

import com.pelralia.lexy.common.dialog.RemindPhotoDialog
import o.d.a.b0

/**
 * Subclass of b0 fixed to RemindPhotoDialog. It adds no members.
 */
class XRemindPhotoTypeB : b0<RemindPhotoDialog>()
