/*
 * Adds nothing to CheckCodeModel and only exposes checkCode under this name.
 */
package com.pelralia.lexy.mvp.model

class CheckPhoneModel : CheckCodeModel()
