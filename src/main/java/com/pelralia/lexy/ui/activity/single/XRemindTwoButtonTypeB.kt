/*
 * Kodein type token capturing RemindTwoButtonDialog, matching RemindTwoButtonDialogType.
 */
package com.pelralia.lexy.ui.activity.single

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import org.kodein.di.TypeReference

class XRemindTwoButtonTypeB : TypeReference<RemindTwoButtonDialog>()
