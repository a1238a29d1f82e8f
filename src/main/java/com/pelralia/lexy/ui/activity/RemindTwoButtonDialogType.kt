/*
 * Kodein type token that keeps RemindTwoButtonDialog's type at runtime for bindings.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog

import org.kodein.di.TypeReference

class RemindTwoButtonDialogType : TypeReference<RemindTwoButtonDialog>() {

}
