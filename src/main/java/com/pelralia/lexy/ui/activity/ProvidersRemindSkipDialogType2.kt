/*
 * Another Kodein type token class that names the RemindSkipDialog type.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.RemindSkipDialog

import org.kodein.di.TypeReference

class ProvidersRemindSkipDialogType2 : TypeReference<RemindSkipDialog>() {

}
