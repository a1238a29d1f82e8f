/*
 * Maps one row of the OrmLite table historyDb, which stores content text with a user name, a
 * device MAC string and a creation time; every column except id rejects null.
 */
package com.pelralia.lexy.mvp.model.bean

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "historyDb")
class SearchHistoryDB {
    @DatabaseField(columnName = "createTime", canBeNull = false, dataType = DataType.LONG)
    var createTime: Long = 0

    /**
     * The database generates the id on insert, so the default of 0 only marks an object that has
     * not been saved.
     */
    @DatabaseField(generatedId = true, unique = true, columnName = "id", dataType = DataType.INTEGER)
    var id: Int = 0

    @DatabaseField(columnName = "userName", canBeNull = false, dataType = DataType.STRING)
    var userName: String = ""

    @DatabaseField(columnName = "content", canBeNull = false, dataType = DataType.STRING)
    var content: String = ""

    @DatabaseField(columnName = "deviceMac", canBeNull = false, dataType = DataType.STRING)
    var deviceMac: String = ""
}
