/*
 * Yet another Kodein type token class that names the NoButtonDialog type.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.NoButtonDialog

import org.kodein.di.TypeReference

class ProvidersNoButtonDialogType4 : TypeReference<NoButtonDialog>() {

}
