package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.ChildStepModel

import o.d.a.b0

/**
 * ChildStepModel type subclass used on the Providers side. The body is empty.
 */
class ProvidersChildStepModelType : b0<ChildStepModel>() {

}
