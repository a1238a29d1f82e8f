/*
 * Kodein type token class that names the NoButtonDialog type for bindings.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.NoButtonDialog

import org.kodein.di.TypeReference

class ProvidersNoButtonDialogType : TypeReference<NoButtonDialog>(){

}
