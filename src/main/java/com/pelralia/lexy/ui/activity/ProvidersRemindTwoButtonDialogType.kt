/*
 * Kodein type token class that names the RemindTwoButtonDialog type for bindings.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog

import org.kodein.di.TypeReference

class ProvidersRemindTwoButtonDialogType : TypeReference<RemindTwoButtonDialog>() {

}
