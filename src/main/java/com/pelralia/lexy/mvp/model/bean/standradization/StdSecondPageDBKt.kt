/*
 * Maps a stored StdSecondPageDB row to a StdSecondDetailBean, copying plain fields and decoding
 * JSON columns with Gson, lists via wrapper classes whose list property is taken.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

import com.google.gson.Gson

/**
 * Arguments are positional and many share a type, so their order must match the bean's constructor
 * exactly.
 */
fun ToStdSecondDetailBean(db: StdSecondPageDB): StdSecondDetailBean = StdSecondDetailBean(db.productId,db.templateTypeId,db.type,db.nvgName,db.inner,db.modelType,db.actionBtnName,db.hint,db.hinting,db.potNumber,
    Gson().fromJson<StdPotInfoList>(db.potInfos, StdPotInfoList::class.java).list,
    db.imageLeft,db.nameLeft,db.nameRight,db.imageRight,db.productImage,db.oneImageWorkingRight,db.twoImageWorkingRight,
    Gson().fromJson(db.workModelBtnCfg, StdWorkModelBtnCfg::class.java),
    Gson().fromJson<StdCustomerConfigList>(db.customerConfig, StdCustomerConfigList::class.java).list,
    Gson().fromJson(db.timeConfig, StdTimeConfig::class.java),
    Gson().fromJson<StdCustomerList>(db.oneCustomer, StdCustomerList::class.java).list,
    Gson().fromJson<StdCustomerList>(db.twoCustomer, StdCustomerList::class.java).list)
