/*
 * Kodein type token class that names the ChildStepModel type for bindings.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.ChildStepModel

import org.kodein.di.TypeReference

class ProvidersChildStepModelType : TypeReference<ChildStepModel>() {

}
