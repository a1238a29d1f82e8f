/*
 * Another Kodein type token for the NoButtonDialog type, variant F.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.NoButtonDialog
import org.kodein.di.TypeReference

class NoButtonDialogTypeRefF : TypeReference<NoButtonDialog>()
