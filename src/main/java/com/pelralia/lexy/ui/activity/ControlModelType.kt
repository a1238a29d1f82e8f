package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.ControlModel

import o.d.a.b0

/**
 * Empty subclass with ControlModel as the type argument. Only the type argument matters.
 */
class ControlModelType : b0<ControlModel>() {

}
