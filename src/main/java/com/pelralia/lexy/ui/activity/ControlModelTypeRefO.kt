package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.ControlModel
import org.kodein.di.TypeReference

/**
 * Type token for ControlModel; duplicate token for a separate binding.
 */
class ControlModelTypeRefO : TypeReference<ControlModel>()
