package com.pelralia.lexy.mvp.model.bean.standradization

/** One pot of a multi-pot device: its name and picture. */
data class StdPotInfo(val name: String? = null, val image: String? = null)

/** The stored form of a device's pot list. */
data class StdPotInfoList(val list: List<StdPotInfo>)
