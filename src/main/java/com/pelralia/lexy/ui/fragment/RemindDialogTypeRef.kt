/*
 * Kodein type token capturing RemindTwoButtonDialog through TypeReference.
 */
package com.pelralia.lexy.ui.fragment

import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import org.kodein.di.TypeReference

class RemindDialogTypeRef : TypeReference<RemindTwoButtonDialog>()
