/*
 * Kodein type token that keeps ControlModel's type at runtime for bindings.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.ControlModel

import org.kodein.di.TypeReference

class ControlModelType : TypeReference<ControlModel>() {

}
