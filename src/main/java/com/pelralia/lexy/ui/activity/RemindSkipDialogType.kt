/*
 * Kodein type token that keeps RemindSkipDialog's type at runtime for bindings.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.RemindSkipDialog

import org.kodein.di.TypeReference

class RemindSkipDialogType : TypeReference<RemindSkipDialog>() {

}
