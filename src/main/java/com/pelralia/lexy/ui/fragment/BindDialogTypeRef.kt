/*
 * Type token for RemindTwoButtonDialog, keying the bind-dialog binding in DialogSetupInitializer.
 */
package com.pelralia.lexy.ui.fragment

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import org.kodein.di.TypeReference

class BindDialogTypeRef : TypeReference<RemindTwoButtonDialog>()
