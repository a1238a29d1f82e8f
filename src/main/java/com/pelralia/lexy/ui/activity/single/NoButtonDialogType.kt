/*
 * Kodein type token capturing NoButtonDialog for bindings and lookups.
 */
package com.pelralia.lexy.ui.activity.single

import com.pelralia.lexy.common.dialog.NoButtonDialog
import org.kodein.di.TypeReference

class NoButtonDialogType : TypeReference<NoButtonDialog>()
