/*
 * Kodein type token that keeps the RemindTwoButtonDialog type at runtime.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import org.kodein.di.TypeReference

class RemindTwoButtonDialogTypeRef : TypeReference<RemindTwoButtonDialog>()
