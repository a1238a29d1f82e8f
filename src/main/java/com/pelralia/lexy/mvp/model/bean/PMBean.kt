package com.pelralia.lexy.mvp.model.bean

/** The air quality reply of the weather service; nothing reads its fields yet. */
class PMBean
