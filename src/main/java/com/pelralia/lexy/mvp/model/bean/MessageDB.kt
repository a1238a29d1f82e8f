/*
 * Maps one stored message to an ORMLite table row, with its read state, type, text, link, device
 * details and owning user. Only fields carrying @DatabaseField become columns; the other flags
 * live in memory only. The companion values give the codes stored in msgType.
 */
package com.pelralia.lexy.mvp.model.bean

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable(tableName = "messageDb")
class MessageDB : Serializable {

    /**
     * ORMLite fills this in on insert because generatedId is set, so a new object keeps 0 until it
     * is saved.
     */
    @DatabaseField(columnName = "id", generatedId = true, dataType = DataType.INTEGER, unique = true)
    var id: Int = 0

    @DatabaseField(columnName = "createTime", dataType = DataType.LONG, canBeNull = false)
    var createTime: Long = 0

    /**
     * Stored as an integer column rather than a Boolean, so callers compare it against numeric
     * values.
     */
    @DatabaseField(columnName = "isRead", dataType = DataType.INTEGER, canBeNull = false)
    var isRead: Int = 0

    /**
     * Not unique, so many rows can share a type; the expected values are TYPE_NORMAL, TYPE_MENU
     * and TYPE_ALARM below.
     */
    @DatabaseField(columnName = "msgType", dataType = DataType.INTEGER, unique = false)
    var msgType: Int = 0

    @DatabaseField(columnName = "content", dataType = DataType.STRING, canBeNull = false)
    var content: String = ""

    @DatabaseField(columnName = "url", dataType = DataType.STRING, canBeNull = true)
    var url: String = ""

    @DatabaseField(columnName = "time", dataType = DataType.STRING, canBeNull = true)
    var time: String = ""

    @DatabaseField(columnName = "title", dataType = DataType.STRING, canBeNull = true)
    var title: String = ""

    @DatabaseField(columnName = "deviceModel", dataType = DataType.STRING, canBeNull = true)
    var deviceModel: String = ""

    @DatabaseField(columnName = "brand", dataType = DataType.STRING, canBeNull = true)
    var brand: String = ""

    /**
     * Required column, so every saved message must have a user name, even if it is the empty
     * default.
     */
    @DatabaseField(columnName = "userName", dataType = DataType.STRING, canBeNull = false)
    var userName: String = ""

    var isCheck: Boolean = false
    var isOpen: Boolean = false
    companion object {
        var TYPE_NORMAL = 1
        var TYPE_MENU = 2
        var TYPE_ALARM = 3
    }
}
