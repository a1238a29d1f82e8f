/*
 * Kodein type token that keeps ChildStepModel's type at runtime for bindings.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.ChildStepModel

import org.kodein.di.TypeReference

class ChildStepModelType : TypeReference<ChildStepModel>() {

}
