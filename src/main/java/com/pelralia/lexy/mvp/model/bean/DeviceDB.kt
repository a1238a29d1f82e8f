/*
 * One row per device in the local ORMLite table "deviceDb", keyed by a unique MAC, holding online
 * state, an operation state and two version strings.
 */
package com.pelralia.lexy.mvp.model.bean

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * 说明:本地数据库 记录一些用户操作记录
 */
@DatabaseTable(tableName = "deviceDb")
class DeviceDB {
    @DatabaseField(columnName = "id", generatedId = true, unique = true, dataType = DataType.INTEGER)
    var id: Int = 0

    @DatabaseField(columnName = "online", canBeNull = false, dataType = DataType.BOOLEAN)
    var online = false//设备在线状态

    /**
     * The unique constraint makes inserting a second row with the same MAC fail.
     */
    @DatabaseField(columnName = "mac", unique = true, canBeNull = false, dataType = DataType.STRING)
    var mac = ""

    @DatabaseField(columnName = "deviceState", canBeNull = false, dataType = DataType.INTEGER)
    var deviceState = 0//设备操作 是预约 还是 定时

    /**
     * The "0.0" default keeps this non-null column valid before any version is known.
     */
    @DatabaseField(columnName = "deviceMcuVersion", canBeNull = false, dataType = DataType.STRING)
    var deviceMcuVersion = "0.0"//设备版本号

    @DatabaseField(columnName = "deviceDtuVersion", canBeNull = false, dataType = DataType.STRING)
    var deviceDtuVersion = "0.0"//设备版本号
}
