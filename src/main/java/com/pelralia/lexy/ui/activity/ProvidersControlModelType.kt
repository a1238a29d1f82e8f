package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.ControlModel

import o.d.a.b0

/**
 * ControlModel type subclass used on the Providers side. The body is empty.
 */
class ProvidersControlModelType : b0<ControlModel>() {

}
