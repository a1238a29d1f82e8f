/*
 * Kodein type token capturing RemindContinueDialog, matching RemindContinueDialogType.
 */
package com.pelralia.lexy.ui.activity.single

import com.pelralia.lexy.common.dialog.RemindContinueDialog
import org.kodein.di.TypeReference

class XRemindContinueTypeB : TypeReference<RemindContinueDialog>()
