/*
 * Kodein type token class that names the RemindSkipDialog type for bindings.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.RemindSkipDialog

import org.kodein.di.TypeReference

class ProvidersRemindSkipDialogType : TypeReference<RemindSkipDialog>() {

}
