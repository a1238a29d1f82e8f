/*
 * Kodein type token that keeps NoButtonDialog's type at runtime for bindings.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.NoButtonDialog

import org.kodein.di.TypeReference

class NoButtonDialogType : TypeReference<NoButtonDialog>() {

}
