/*
 * Maps one row of the ORMLite table foodDb, where each property is a column of the same name. Only
 * id is generated by the database. Every other column rejects null, so the empty-string defaults
 * keep inserts valid when a field is left unset.
 */
package com.pelralia.lexy.mvp.model.bean

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "foodDb")
class FoodDb {
    /**
     * Stays 0 before insert, and ORMLite fills in the generated value on create.
     */
    @DatabaseField(columnName = "id", dataType = DataType.INTEGER, generatedId = true, unique = true) var id: Int = 0
    @DatabaseField(columnName = "userName", dataType = DataType.STRING, canBeNull = false) var userName: String = ""
    @DatabaseField(columnName = "menuId", dataType = DataType.STRING, canBeNull = false) var menuId: String = ""
    @DatabaseField(columnName = "menuName", dataType = DataType.STRING, canBeNull = false) var menuName: String = ""
    @DatabaseField(columnName = "foods", dataType = DataType.STRING, canBeNull = false) var foods: String = ""
    @DatabaseField(columnName = "deviceMac", dataType = DataType.STRING, canBeNull = false) var deviceMac: String = ""
    @DatabaseField(columnName = "deviceId", dataType = DataType.STRING, canBeNull = false) var deviceId: String = ""
    @DatabaseField(columnName = "deviceKey", dataType = DataType.STRING, canBeNull = false) var deviceKey: String = ""
}
