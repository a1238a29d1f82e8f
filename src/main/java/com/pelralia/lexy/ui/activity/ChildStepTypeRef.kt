/*
 * Kodein type token that keeps the ChildStepModel type at runtime.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.ChildStepModel
import org.kodein.di.TypeReference

class ChildStepTypeRef : TypeReference<ChildStepModel>()
