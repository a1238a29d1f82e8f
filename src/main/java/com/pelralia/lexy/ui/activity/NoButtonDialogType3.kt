/*
 * A third Kodein type token class for the NoButtonDialog type.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.NoButtonDialog

import org.kodein.di.TypeReference

class NoButtonDialogType3 : TypeReference<NoButtonDialog>() {

}
