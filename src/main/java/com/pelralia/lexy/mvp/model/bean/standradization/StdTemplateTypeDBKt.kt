package com.pelralia.lexy.mvp.model.bean.standradization

import com.google.gson.Gson

/**
 * Returns the keys of the parsed items map. Gson yields null for empty or null JSON, which gives
 * no keys.
 */
fun ToPotPropertyList(db: StdTemplateTypeDB): List<String> {
    val mStdPotProperty = Gson().fromJson(db.potProperty, StdPotProperty::class.java)
    return mStdPotProperty?.items.orEmpty().keys.toList()
}

/**
 * Parses three JSON columns separately; any empty column makes fromJson return null and the .list
 * access throws.
 */
fun ToStdDeviceDetailBean(db: StdTemplateTypeDB): StdDeviceDetailBean {
    val mList1 = Gson().fromJson(db.workingState, StdWorkingStateList::class.java).list
    val mListA = Gson().fromJson(db.funcAreaAList, StdFuncAreaList::class.java).list
    val mListB = Gson().fromJson(db.funcAreaBList, StdFuncAreaList::class.java).list
    // The trailing field is always set to an empty string because no value for it is stored in
    // this table.
    return StdDeviceDetailBean(db.productId, db.templateTypeId, db.innerImageFilename, db.outerImageFilename, mList1, mListA, mListB, "")
}

/**
 * The trailing field is always empty here too; only productId and buttons come from the row.
 */
fun ToStdMoreDetailBean(db: StdTemplateTypeDB): StdMoreDetailBean {
    val mList = Gson().fromJson(db.btnList, StdMoreBtnList::class.java).list
    return StdMoreDetailBean(db.productId, mList, "")
}
