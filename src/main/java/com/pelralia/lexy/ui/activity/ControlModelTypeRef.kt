package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.ControlModel
import o.d.a.b0

/**
 * Type token for ControlModel, keeping the generic type for binding lookups.
 */
class ControlModelTypeRef : b0<ControlModel>()
