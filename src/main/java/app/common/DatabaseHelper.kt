/*
 * Builds a single OrmLite helper for lexy.db at schema version 8 and hands out cached DAOs for its
 * entity tables. getInstance creates the helper on first use, and getCachedDao builds each DAO
 * once and keeps it in mDaos. close clears the shared instance, so the next getInstance call
 * builds a new helper with an empty cache. Any version increase drops and recreates all nine
 * tables, so local rows do not survive an upgrade.
 */
package app.common

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.pelralia.lexy.mvp.model.bean.DeployInfoDb
import com.pelralia.lexy.mvp.model.bean.DeviceDB
import com.pelralia.lexy.mvp.model.bean.FoodDb
import com.pelralia.lexy.mvp.model.bean.MessageDB
import com.pelralia.lexy.mvp.model.bean.NextMenuInfoDb
import com.pelralia.lexy.mvp.model.bean.SearchHistoryDB
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.lexy.mvp.model.bean.standradization.StdSecondPageDB
import com.pelralia.lexy.mvp.model.bean.standradization.StdTemplateTypeDB
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.dao.DaoManager
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import java.sql.SQLException
import kotlin.properties.Delegates

/**
 * 数据库上下文
 */
class DatabaseHelper private constructor(context: Context) : OrmLiteSqliteOpenHelper(context, "lexy.db", null, 8) {
    
    // 表名 和 一些也关联的dao, 需要缓存
    var mDaos: MutableMap<String, Dao<*, *>> by Delegates.notNull()
        private set

    init {
        mDaos = HashMap()
    }

    /**
     * onUpgrade also calls this after dropping, so a new entity table belongs both here and in the
     * drop list there.
     */
    override fun onCreate(sqLiteDatabase: SQLiteDatabase, connectionSource: ConnectionSource) {
        TableUtils.createTable(connectionSource, MessageDB::class.java)
        TableUtils.createTable(connectionSource, SearchHistoryDB::class.java)
        TableUtils.createTable(connectionSource, DeviceDB::class.java)
        TableUtils.createTable(connectionSource, StdTemplateTypeDB::class.java)
        TableUtils.createTable(connectionSource, StdSecondPageDB::class.java)
        TableUtils.createTable(connectionSource, StdPropertyDB::class.java)
        TableUtils.createTable(connectionSource, DeployInfoDb::class.java)
        TableUtils.createTable(connectionSource, FoodDb::class.java)
        TableUtils.createTable(connectionSource, NextMenuInfoDb::class.java)
    }

    override fun close() {
        super.close()
        val iterator: Iterator<String> = mDaos.keys.iterator()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val dao = mDaos[key]
        }
        if (instance != null) {
            instance = null
        }
    }

    override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)
    }

    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        if (oldVersion < newVersion) {
            //版本升级时会删除表
            TableUtils.dropTable<MessageDB, Any>(connectionSource, MessageDB::class.java, true)
            TableUtils.dropTable<SearchHistoryDB, Any>(connectionSource, SearchHistoryDB::class.java, true)
            TableUtils.dropTable<DeviceDB, Any>(connectionSource, DeviceDB::class.java, true)
            TableUtils.dropTable<StdTemplateTypeDB, Any>(connectionSource, StdTemplateTypeDB::class.java, true)
            TableUtils.dropTable<StdSecondPageDB, Any>(connectionSource, StdSecondPageDB::class.java, true)
            TableUtils.dropTable<StdPropertyDB, Any>(connectionSource, StdPropertyDB::class.java, true)
            TableUtils.dropTable<DeployInfoDb, Any>(connectionSource, DeployInfoDb::class.java, true)
            TableUtils.dropTable<FoodDb, Any>(connectionSource, FoodDb::class.java, true)
            TableUtils.dropTable<NextMenuInfoDb, Any>(connectionSource, NextMenuInfoDb::class.java, true)
            onCreate(sqLiteDatabase, connectionSource)
        }
    }

    /**
     * Synchronized on the helper, so the check and the insert on the HashMap are not interleaved
     * between callers.
     */
    @Synchronized
    @Throws(SQLException::class)
    fun <T, D> getCachedDao(clazz: Class<T>): Dao<T, D> {
        val className = clazz.simpleName
        // Keyed by the class's simple name; for example, FoodDb is stored under "FoodDb". The cast
        // to Dao<T, D> is unchecked, so D is whatever id type the caller asks for.
        var dao: Dao<T, D>? = if (mDaos.containsKey(className)) mDaos[className] as Dao<T, D> else null
        if (dao == null) {
            // getConnectionSource comes from OrmLiteSqliteOpenHelper, and the new DAO is stored so
            // later calls for the same class reuse it.
            dao = DaoManager.createDao(getConnectionSource(), clazz)
            mDaos[className] = dao!!
        }
        return dao
    }

    companion object {
        private var instance: DatabaseHelper? = null

        /**
         * Synchronized on the companion so that concurrent first calls build one helper. The first
         * caller's context is used, and later contexts are ignored until close resets instance.
         */
        @Synchronized
        fun getInstance(context: Context): DatabaseHelper? {
            if (null == instance) {
                instance = DatabaseHelper(context)
            }
            return instance
        }

        fun getHelper(context: Context): DatabaseHelper? = getInstance(context)

    }

}
