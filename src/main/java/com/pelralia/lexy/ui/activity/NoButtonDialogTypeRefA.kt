/*
 * Kodein type token that keeps the NoButtonDialog type at runtime.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.NoButtonDialog
import org.kodein.di.TypeReference

class NoButtonDialogTypeRefA : TypeReference<NoButtonDialog>()
