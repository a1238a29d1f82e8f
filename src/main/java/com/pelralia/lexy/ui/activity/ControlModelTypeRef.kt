/*
 * Kodein type token that keeps the ControlModel type at runtime.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.ControlModel
import org.kodein.di.TypeReference

class ControlModelTypeRef : TypeReference<ControlModel>()
