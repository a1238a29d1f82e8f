package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.ControlModel
import o.d.a.b0

/**
 * Type token for ControlModel; duplicate token for a separate binding.
 */
class ControlModelTypeRefO : b0<ControlModel>()
