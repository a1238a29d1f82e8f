/*
 * Another Kodein type token class that names the ChildStepModel type.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.ChildStepModel

import org.kodein.di.TypeReference

class ProvidersChildStepModelType2 : TypeReference<ChildStepModel>() {

}
