package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.ControlModel

import o.d.a.b0

/**
 * Second ControlModel type subclass on the Providers side. The body is empty.
 */
class ProvidersControlModelType2 :b0<ControlModel>(){

}
