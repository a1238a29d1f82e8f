/*
 * Type token for RemindTwoButtonDialog, given as the bind-dialog singleton's created type.
 */
package com.pelralia.lexy.ui.fragment

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import org.kodein.di.TypeReference

class BindDialogTypeRefAlt : TypeReference<RemindTwoButtonDialog>()
