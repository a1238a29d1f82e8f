/*
 * Maps one row of the ORMLite table menuDb, holding a menu entry's integer classify and type
 * codes, its unique menuId string and its name.
 */
package com.pelralia.lexy.mvp.model.bean

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.DataType
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "menuDb")
class MenuDB {
    /**
     * The database generates this value on insert, so 0 only means the row has not been saved yet.
     */
    @DatabaseField(columnName = "id", dataType = DataType.INTEGER, generatedId = true, unique = true)
    var id:Int = 0
    @DatabaseField(canBeNull = false, columnName = "classify", dataType = DataType.INTEGER)
    var classify: Int = 0
    @DatabaseField(canBeNull = false, columnName = "type", dataType = DataType.INTEGER)
    var type: Int = 0

    /**
     * The unique constraint makes inserting a second row with an existing menuId fail in the
     * database.
     */
    @DatabaseField(canBeNull = false, columnName = "menuId", dataType = DataType.STRING, unique = true)
    var menuId: String = ""

    @DatabaseField(canBeNull = false, columnName = "name", dataType = DataType.STRING)
    var name: String = ""
}
