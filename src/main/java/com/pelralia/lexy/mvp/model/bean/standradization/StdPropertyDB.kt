/*
 * Stores one StdProperty as an OrmLite row in table StdPropertyDb, flattening it into columns.
 * Every column has a non-null default, while several matching StdProperty fields may be null.
 * Nested sub-properties are kept as a single JSON string, which ToStdProperty parses back with
 * Gson into a StdPropertyList.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "StdPropertyDb")
class StdPropertyDB {
    /**
     * Local row key that OrmLite generates on insert; ToStdProperty never reads it, since the
     * model's id comes from propertyId.
     */
    @DatabaseField(columnName = "id", dataType = DataType.INTEGER, generatedId = true, unique = true)
    var id: Int = 0
    /**
     * Server id of the property, declared unique and not null; ToStdProperty copies it into
     * StdProperty.id.
     */
    @DatabaseField(columnName = "propertyId", dataType = DataType.INTEGER, unique = true, canBeNull = false)
    var propertyId: Int = 0
    @DatabaseField(columnName = "productId", dataType = DataType.INTEGER)
    var productId: Int = 0
    @DatabaseField(columnName = "editable", dataType = DataType.BOOLEAN)
    var editable: Boolean = false
    @DatabaseField(columnName = "propertyType", dataType = DataType.INTEGER)
    var propertyType: Int = 0
    @DatabaseField(columnName = "propertyName", dataType = DataType.STRING)
    var propertyName: String = ""
    @DatabaseField(columnName = "cmdId", dataType = DataType.INTEGER)
    var cmdId: Int = 0
    @DatabaseField(columnName = "byteLen", dataType = DataType.INTEGER)
    var byteLen: Int = 0 // 占用几个字节
    @DatabaseField(columnName = "identify", dataType = DataType.STRING)
    var identify: String = ""
    @DatabaseField(columnName = "type", dataType = DataType.INTEGER)
    var type: Int = 0
    @DatabaseField(columnName = "bounds", dataType = DataType.STRING)
    var bounds: String = ""
    @DatabaseField(columnName = "multiple", dataType = DataType.FLOAT)
    var multiple: Float = 0F
    @DatabaseField(columnName = "unit", dataType = DataType.STRING)
    var unit: String = ""
    @DatabaseField(columnName = "rw", dataType = DataType.INTEGER)
    var rw: Int = 0 // 1：只读  3：可读可写
    @DatabaseField(columnName = "description", dataType = DataType.STRING)
    var description: String = "" // 描述
    @DatabaseField(columnName = "step", dataType = DataType.STRING)
    var step: String = "" // 步长
    @DatabaseField(columnName = "dataProcess", dataType = DataType.INTEGER)
    var dataProcess: Int = 0
    @DatabaseField(columnName = "charcodec", dataType = DataType.STRING)
    var charcodec: String = "" // 编码
    @DatabaseField(columnName = "cmdIdString", dataType = DataType.STRING)
    var cmdIdString: String = ""
    /**
     * If this keeps its empty default, Gson's fromJson returns null, so ToStdProperty builds the
     * model with null subProperties.
     */
    @DatabaseField(columnName = "subProperties", dataType = DataType.STRING)
    var subProperties: String = "" // StdPropertyList 的 JSON 字符串
}
