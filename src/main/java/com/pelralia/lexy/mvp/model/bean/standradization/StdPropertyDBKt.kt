@file:JvmName("StdPropertyDBKt")

package com.pelralia.lexy.mvp.model.bean.standradization

import com.google.gson.Gson

/**
 * Rebuilds the model from a stored row; its id is the stored server id, db.propertyId.
 */
fun ToStdProperty(db: StdPropertyDB): StdProperty {

    // An empty subProperties string makes Gson return null, and the safe call turns that into a
    // null list rather than throwing.
    val list = Gson().fromJson(db.subProperties, StdPropertyList::class.java)?.list
    return StdProperty(list, db.productId, db.editable, db.propertyType, db.propertyName, db.cmdId, db.byteLen, db.identify, db.type, db.bounds, db.multiple, db.unit, db.rw, db.description, db.step, db.dataProcess, db.charcodec, db.cmdIdString, db.propertyId)
}
