package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.ChildStepModel

import o.d.a.b0

/**
 * Empty subclass with ChildStepModel as the type argument. Only the type argument matters.
 */
class ChildStepModelType : b0<ChildStepModel>() {

}
