/*
 * A third Kodein type token for the RemindTwoButtonDialog type.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import org.kodein.di.TypeReference

class RemindTwoButtonDialogTypeRefV : TypeReference<RemindTwoButtonDialog>()
