package com.pelralia.lexy.mvp.model.bean.standradization

/** A standardized product's template version and how it joins the network (5: no Wi-Fi set-up). */
data class StdProductInfo(val version: Int = 0, val networkWay: Int = 0)
