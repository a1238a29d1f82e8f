/*
 * A third Kodein type token for the ChildStepModel type.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.ChildStepModel
import org.kodein.di.TypeReference

class ChildStepTypeRefM : TypeReference<ChildStepModel>()
