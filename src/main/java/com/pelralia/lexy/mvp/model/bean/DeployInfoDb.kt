/*
 * Maps an OrmLite table that keeps one row per product, with its config version, menu text and an
 * update flag.
 */
package com.pelralia.lexy.mvp.model.bean

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Because productId is unique, the database rejects a second row for the same product.
 */
@DatabaseTable(tableName = "DeployInfoDb")
class DeployInfoDb {
    /**
     * With generatedId, the database assigns the key on create, so the starting value of 0 is only
     * a placeholder until insert.
     */
    @DatabaseField(columnName = "id", dataType = DataType.INTEGER, generatedId = true, unique = true)
    var id = 0

    //产品Id
    @DatabaseField(columnName = "productId", dataType = DataType.INTEGER, canBeNull = false, unique = true)
    var productId = 0

    //配置版本
    @DatabaseField(columnName = "version", dataType = DataType.INTEGER, canBeNull = false)
    var version = 0

    //菜单字段
    @DatabaseField(columnName = "menuInfo", dataType = DataType.STRING, canBeNull = false)
    var menuInfo = ""

    //是否需要更新菜单
    @DatabaseField(columnName = "update", dataType = DataType.BOOLEAN, canBeNull = false)
    var update = true

}
