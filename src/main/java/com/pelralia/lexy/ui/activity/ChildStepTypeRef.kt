package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.ChildStepModel
import o.d.a.b0

/**
 * Type token for ChildStepModel, keeping the generic type for binding lookups.
 */
class ChildStepTypeRef : b0<ChildStepModel>()
