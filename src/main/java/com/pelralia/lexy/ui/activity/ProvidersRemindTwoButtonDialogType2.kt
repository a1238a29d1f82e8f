/*
 * Another Kodein type token class that names the RemindTwoButtonDialog type.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog

import org.kodein.di.TypeReference

class ProvidersRemindTwoButtonDialogType2 : TypeReference<RemindTwoButtonDialog>() {

}
