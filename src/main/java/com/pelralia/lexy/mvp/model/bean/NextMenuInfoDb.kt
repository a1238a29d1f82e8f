/*
 * ORMLite mapping for one stored second-level menu, kept as a single string column keyed by
 * infoId.
 */
package com.pelralia.lexy.mvp.model.bean

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

// 二级菜单
@DatabaseTable(tableName = "NextMenuInfoDb")
class NextMenuInfoDb {
    /**
     * ORMLite fills this in after an insert, so it stays 0 before then.
     */
    @DatabaseField(columnName = "id", dataType = DataType.INTEGER, generatedId = true, unique = true)
    var id = 0

    @DatabaseField(canBeNull = true, columnName = "infoId", dataType = DataType.STRING)
    var infoId: String = ""

    // 二级菜单
    @DatabaseField(canBeNull = true, columnName = "nextMenuInfo", dataType = DataType.STRING)
    var nextMenuInfo: String = ""
}
