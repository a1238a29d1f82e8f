/*
 * Kodein type token capturing RemindPhotoDialog for bindings and lookups.
 */
package com.pelralia.lexy.ui.activity.single

import com.pelralia.lexy.common.dialog.RemindPhotoDialog
import org.kodein.di.TypeReference

class RemindPhotoDialogType : TypeReference<RemindPhotoDialog>()
