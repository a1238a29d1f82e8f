/*
 * Another Kodein type token class that names the ControlModel type.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.ControlModel

import org.kodein.di.TypeReference

class ProvidersControlModelType2 :TypeReference<ControlModel>(){

}
