package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.ChildStepModel
import o.d.a.b0

/**
 * Type token for ChildStepModel; duplicate token for a separate binding.
 */
class ChildStepTypeRefM : b0<ChildStepModel>()
