package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.ChildStepModel

import o.d.a.b0

/**
 * Second ChildStepModel type subclass on the Providers side. The body is empty.
 */
class ProvidersChildStepModelType2 : b0<ChildStepModel>() {

}
