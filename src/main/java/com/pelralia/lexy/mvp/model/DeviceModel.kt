/*
 * Serves as the device data layer. It wraps remote calls for devices, menus, products, adverts,
 * help pages and weather as Rx observables, and it keeps local ORMLite tables of gateways,
 * templates, second pages, properties and menu-version records. The constructor resolves each
 * table's DAO and builders once, and the local methods reuse those shared builders, filtering rows
 * by the mac or productId column. The weather and PM2.5 calls chain two requests: they first join
 * the weather service and save its token. The MQTT login replaces the shared client and reports
 * each connection outcome through its observable.
 */
package com.pelralia.lexy.mvp.model

import android.content.Context

import com.pelralia.lexy.mvp.model.bean.AdBean
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.DeployInfoDb
import com.pelralia.lexy.mvp.model.bean.DeviceBean
import com.pelralia.lexy.mvp.model.bean.DeviceDB
import com.pelralia.lexy.mvp.model.bean.MenuInfoPicBean
import com.pelralia.lexy.mvp.model.bean.PMBean
import com.pelralia.lexy.mvp.model.bean.ProductDetailBean
import com.pelralia.lexy.mvp.model.bean.PropertyBean
import com.pelralia.lexy.mvp.model.bean.RangeRelationBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.WeatherBean
import com.pelralia.lexy.mvp.model.bean.WebInfoBean
import com.pelralia.lexy.mvp.model.bean.single.CourseBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdProductInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.lexy.mvp.model.bean.standradization.StdResponseBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdSecondPageDB
import com.pelralia.lexy.mvp.model.bean.standradization.StdTemplateTypeDB

import app.mvp.base.ServiceProvider
import app.net.ApiException
import app.rx.SchedulerTransformer
import app.rx.SchedulerTransformers
import app.common.DatabaseHelper
import app.common.MqttManager
import app.common.PrefProperty

import mqtt.client.MqttClient
import mqtt.client.TopicRegistry

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.UpdateBuilder

import okhttp3.ResponseBody

/**
 * Takes the context that the database helper is opened with, and that the MQTT login falls back
 * from for its application context.
 */
class DeviceModel(val mContext: Context) : ServiceProvider() {

    /**
     * Delegated to PrefProperty with the key "token" and the default ""; getWeather and getPM
     * assign it the token from each successful join.
     */
    var token_weather: String by PrefProperty("token", "")

    /**
     * 网关数据库操作对象
     */
    private var mDao: Dao<DeviceDB, Int>? = null
    /**
     * Builders created once in init and reused by every gateway query below; they stay null when
     * the helper is null, so each dependent method then does nothing, returns -1 or emits nothing.
     */
    private var mQueryBuilder: QueryBuilder<DeviceDB, Int>? = null
    private var mUpdateBuilder: UpdateBuilder<DeviceDB, Int>? = null
    private var mDeleteBuilder: DeleteBuilder<DeviceDB, Int>? = null

    /**
     * 模板数据库操作对象
     */
    private var templateDao: Dao<StdTemplateTypeDB, Int>? = null
    private var templateQueryBuilder: QueryBuilder<StdTemplateTypeDB, Int>? = null
    private var templateUpdateBuilder: UpdateBuilder<StdTemplateTypeDB, Int>? = null
    private var templateDeleteBuilder: DeleteBuilder<StdTemplateTypeDB, Int>? = null

    /**
     * 第二页数据库操作对象
     */
    private var secondPageDao: Dao<StdSecondPageDB, Int>? = null
    private var secondPageQueryBuilder: QueryBuilder<StdSecondPageDB, Int>? = null
    private var secondPageUpdateBuilder: UpdateBuilder<StdSecondPageDB, Int>? = null
    private var secondPageDeleteBuilder: DeleteBuilder<StdSecondPageDB, Int>? = null

    /**
     * 属性数据库操作对象
     */
    private var propertyDao: Dao<StdPropertyDB, Int>? = null
    private var propertyQueryBuilder: QueryBuilder<StdPropertyDB, Int>? = null
    private var propertyUpdateBuilder: UpdateBuilder<StdPropertyDB, Int>? = null
    private var propertyDeleteBuilder: DeleteBuilder<StdPropertyDB, Int>? = null

    /**
     * 菜谱信息版本数据库对象
     */
    private var deployDao: Dao<DeployInfoDb, Int>? = null
    private var deployQueryBuilder: QueryBuilder<DeployInfoDb, Int>? = null

    /**
     * Each block fetches the helper again and fills one table's DAO and builders; a null helper
     * leaves that table's fields null rather than throwing.
     */
    init {
        DatabaseHelper.getHelper(mContext)?.apply {
            mDao = getDao(DeviceDB::class.java)
            mQueryBuilder = mDao?.queryBuilder()
            mUpdateBuilder = mDao?.updateBuilder()
            mDeleteBuilder = mDao?.deleteBuilder()
        }

        DatabaseHelper.getHelper(mContext)?.apply {
            templateDao = getDao(StdTemplateTypeDB::class.java)
            templateQueryBuilder = templateDao?.queryBuilder()
            templateUpdateBuilder = templateDao?.updateBuilder()
            templateDeleteBuilder = templateDao?.deleteBuilder()
        }

        DatabaseHelper.getHelper(mContext)?.apply {
            secondPageDao = getDao(StdSecondPageDB::class.java)
            secondPageQueryBuilder = secondPageDao?.queryBuilder()
            secondPageDeleteBuilder = secondPageDao?.deleteBuilder()
        }

        DatabaseHelper.getHelper(mContext)?.apply {
            propertyDao = getDao(StdPropertyDB::class.java)
            propertyQueryBuilder = propertyDao?.queryBuilder()
            propertyUpdateBuilder = propertyDao?.updateBuilder()
            propertyDeleteBuilder = propertyDao?.deleteBuilder()
        }

        DatabaseHelper.getHelper(mContext)?.apply {
            deployDao = getDao(DeployInfoDb::class.java)
            deployQueryBuilder = deployDao?.queryBuilder()
        }
    }

    /**
     * 删除设备
     * @param id String
     * @return Observable<CodeBean>
     */
    fun deletDeivce(id: String): Observable<CodeBean> {
        // The server-side delete is returned unchanged apart from being composed with
        // SchedulerTransformer, and no local gateway row is touched here.
        return myService.deleteDevice(id).compose(SchedulerTransformer())
    }

    /**
     * 取消分享
     * @param id String
     * @return Observable<CodeBean>
     */
    fun deletShare(id: String): Observable<CodeBean> {
        return myService.deleteSharedDevice(id).compose(SchedulerTransformer())
    }

    /**
     * 删除网关信息
     * @param mac String
     */
    fun deleteData(mac: String) {
        // Deletes only the first row whose mac equals the argument, by that row's id; when nothing
        // matches, nothing is deleted, and further rows with the same mac are kept.
        mQueryBuilder?.run {
            where().eq("mac", mac)
            val bean = queryForFirst()
            bean?.let {
                mDao?.deleteById(it.id)
            }
        }
    }

    /**
     * 删除菜品属性
     * @param data MutableList<StdPropertyDB>
     */
    fun deleteProperty(data: MutableList<StdPropertyDB>) {
        // Deletes row by row, so an exception part way through leaves the earlier rows already
        // deleted; an empty list does nothing.
        for (i in 0 until data.size) {
            propertyDao?.delete(data[i])
        }
    }

    /**
     * 删除日常养护信息
     * @param data MutableList<StdSecondPageDB>
     */
    fun deleteSecondPage(data: MutableList<StdSecondPageDB>) {
        // Same one-by-one deletion as deleteProperty, applied to second-page rows.
        for (i in 0 until data.size) {
            secondPageDao?.delete(data[i])
        }
    }


    /**
     * 解绑
     * @param id String
     * @return Observable<CodeBean>
     */
    fun deleteSingle(id: String): Observable<CodeBean> {
        return myService.deleteDeviceV2(id).compose(SchedulerTransformer())
    }

    /**
     * 取消标准品分享
     * @param id String
     * @return Observable<CodeBean>
     */
    fun deleteStdShare(id: String): Observable<CodeBean> {
        return myService.deleteSharedDeviceV2(id).compose(SchedulerTransformer())
    }

    /**
     * 删除模版
     * @param data StdTemplateTypeDB
     */
    fun deleteTemplate(data: StdTemplateTypeDB) {
        // Deletes by the entity passed in, so the caller must hold a row whose id matches the
        // stored one.
        templateDao?.delete(data)
    }

    /**
     * 取缓存设备
     * @param id String
     * @param isLocalData Boolean
     * @return Observable<j0>
     */
    fun getDetail(id: String, isLocalData: Boolean): Observable<ResponseBody> =
        myService.getMenuByKey(id, UserInfo.device.deviceType,
                UserInfo.device.deviceTypeName, isLocalData, UserInfo.device.mac)
            .compose(SchedulerTransformer())

    /**
     * 设备详情
     * @param id String
     * @return Observable<ProductDetailBean>
     */
    fun getDeviceDetail(id: String): Observable<ProductDetailBean> =
        myService.getProductDetail(id).compose(SchedulerTransformer())


    /**
     *设备列表
     */
    fun getDeviceList(): Observable<DeviceBean> =
        myService.getDevices().compose(SchedulerTransformer())

    /**
     * 菜单列表
     * @param classify String
     * @param deviceModel String
     * @return Observable<MenuInfoPicBean>
     */
    fun getMenuInfo(classify: String, deviceModel: String): Observable<MenuInfoPicBean> =
            myService.getMenuCategories(classify, deviceModel).compose(SchedulerTransformer())

    /**
     *公式参数
     * @param id String
     * @return Observable<RangeRelationBean>
     */
    fun getRelationship(id: String): Observable<RangeRelationBean> =
            myService.getPropertyRelationship(id).compose(SchedulerTransformer())

    /**
     *新设备列表
     */
    fun getNewDeviceList(): Observable<DeviceBean> =
        myService.getDeviceList().compose(SchedulerTransformers.createTransformer())

    /**
     *广告
     */
    fun getAd(): Observable<AdBean> {
        // The fixed argument "1" is passed on every call, and the result goes through
        // SchedulerTransformers.createTransformer() rather than SchedulerTransformer().
        return myService.getAdvertisement("1").compose(SchedulerTransformers.createTransformer())
    }


    /**
     *token
     * @param userName String
     * @param password String
     */
    fun loginMQtt(userName: String, password: String, context: Context): Observable<Boolean> {
        // Emits true after each connect or reconnect and false after a failed connect, and it
        // never completes by itself, so a later reconnect gives a still-subscribed observer
        // another true.
        return Observable.create<Boolean> { emitter ->
            MqttManager.apply {
                // Uses the application context for the client; this local name shadows the class's
                // mContext property inside the lambda.
                val mContext = context.applicationContext
                val userNameFlag = userName
                val passwordFlag = password
                // The credentials are stored on MqttManager rather than passed to the client
                // constructor below.
                MqttManager.userName = userNameFlag
                MqttManager.password = passwordFlag
                // The id joins the user name and the current time in milliseconds, e.g. user u1 at
                // 12345 ms gives APP:APP_u1_12345, so successive logins get different ids.
                val clientIdFlag = "APP:APP_${userName}_${System.currentTimeMillis()}"

                TopicRegistry.apply {
                    // Empties the registered topics before the new client is built, dropping
                    // whatever the previous login recorded.
                    topics.clear()
                }

                // Replaces the shared client instance with one bound to AppSettings.brokerUri and
                // the new id.
                MqttClient.instance = MqttClient(
                    mContext,
                    app.net.AppSettings.brokerUri,
                    clientIdFlag
                )
                connect(object : MqttClient.ConnectionCallback {
                    override fun afterConnected() {
                        emitter.onNext(true)
                    }

                    override fun afterReconnected() {
                        emitter.onNext(true)
                    }

                    override fun connectFailed() {
                        emitter.onNext(false)
                    }
                })
            }
        }.compose(SchedulerTransformers.createTransformer())
    }

    /**
     * 查询网关
     * @param mac String
     */
    fun queryDevice(mac: String): Int {
        // Returns 0 when at least one gateway row has this mac, and -1 when none does or the
        // builder is null; e.g. an unknown mac gives -1.
        mQueryBuilder?.let {
            val where = it.where()
            where.eq("mac", mac)
            var query = where?.query()
            // The comparison with false holds only for a non-null, non-empty list, so a null
            // result also falls through to -1.
            if (query?.isNullOrEmpty() == false) {
                return 0
            }
        }

        return -1
    }

    /**
     * 查询网关是否在线
     * @param mac String
     * @return Observable<Boolean>
     */
    fun queryDeviceOnline(mac: String): Observable<Boolean> {
        // Emits the online flag of the first row with this mac and emits nothing when no row
        // matches; the query runs on the main thread because subscribeOn and observeOn both use
        // the Android main scheduler.
        return Observable.create<Boolean> { emitter ->
            mQueryBuilder?.let {
                it?.apply {
                    // Sets the mac filter on the shared builder, which it.query() on the next line
                    // then runs.
                    mQueryBuilder?.where()?.eq("mac", mac)
                    it?.query()?.let {
                        if (it.isNotEmpty()) {
                            emitter.onNext(it[0].online)
                        }
                    }
                }
            }
        }.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 设备状态（倒计时）
     * @param mac String
     * @return Observable<Int>
     */
    fun queryDeviceState(mac: String): Observable<Int> {
        // Same first-match lookup as queryDeviceOnline, but it emits deviceState; any exception
        // from the query is caught and discarded, so a failed query leads to no emission.
        return Observable.create<Int> { emitter ->
            try {
                mQueryBuilder?.let {
                    val where = it.where()
                    where.eq("mac", mac)
                    var query = where.query()
                    if (query.isNotEmpty()) {
                        emitter.onNext(query[0].deviceState)
                    }
                }
            } catch (e: Exception) {

            }
        }.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     *标准品信息
     * @param id String
     * @param type String
     * @param brand String
     * @return Observable<CourseBean>
     */
    fun getProductHelpInfo(id: String, type: String, brand: String): Observable<CourseBean> =
        myService.getProductHelpInfo(id, type, brand)
            .compose(SchedulerTransformers.createTransformer())

    /**
     * 查询模版信息
     * @param productId Int
     * @return Observable<StdResponseBean<StdProductInfo>>
     */
    fun getProductTemplateVersion(productId: Int): Observable<StdResponseBean<StdProductInfo>> =
            myService.getProductInfo(productId).compose(SchedulerTransformer())

    /**
     *普通品历史参数
     * @param name String
     * @param id String
     * @return Observable<PropertyBean>
     */
    fun getPropertyInfo(name: String, id: String): Observable<PropertyBean> =
            myService.getPropertyByIdentify(name, id).compose(SchedulerTransformer())

    /**
     * 城市
     * @param appKey String
     * @param appName String
     * @param cityMsg String
     * @return Observable<WeatherBean>
     */
    fun getWeather(appKey: String, appName: String, cityMsg: String): Observable<WeatherBean> {
        // Parameters for the weather request: app_type is always "1" and city carries the caller's
        // city text unchanged.
        val map = HashMap<String, String>()
        map["app_name"] = appName
        map["app_type"] = "1"
        map["city"] = cityMsg
        // Joins the app first; on success it saves the returned token before issuing the weather
        // request, and on failure it throws ApiException with the service's error_msg and code -1,
        // which flatMap delivers as onError.
        return weatherService.joinApp(appKey, appName).flatMap {
            if (it.success) {
                token_weather = it.data.token
                weatherService.getWeather(map)
            } else {
                throw ApiException(it.error_msg, -1)
            }
        }.compose(SchedulerTransformer())
    }

    /**
     *城市PM2.5
     * @param appKey String
     * @param appName String
     * @param cityMsg String
     * @return Observable<PMBean>
     */
    fun getPM(appKey: String, appName: String, cityMsg: String): Observable<PMBean> {
        // Same parameters and two-step join flow as getWeather, ending in the PM2.5 request.
        val map = HashMap<String, String>()
        map["app_name"] = appName
        map["app_type"] = "1"
        map["city"] = cityMsg
        return weatherService.joinApp(appKey, appName).flatMap {
            if (it.success) {
                token_weather = it.data.token
                weatherService.getPm25Data(map)
            } else {
                throw ApiException(it.error_msg, -1)
            }
        }.compose(SchedulerTransformer())
    }

    /**
     * 插入0网关信息
     * @param data DeviceDB
     */
    fun insertData(data: DeviceDB) {
        // Creates the row only when no row has the same mac yet, so repeated inserts for one
        // gateway keep the first record and ignore later field values.
        mQueryBuilder?.run {
            where().eq("mac", data.mac)
            if (query().isEmpty()) {
                mDao?.create(data)
            }
        }
    }

    /**
     * 插入模版
     * @param data StdTemplateTypeDB
     */
    fun insertTemplate(data: StdTemplateTypeDB) {
        // createOrUpdate inserts the row or updates the existing row with the same id; the query
        // builder is only checked for null here.
        templateQueryBuilder?.let {
            templateDao?.createOrUpdate(data)
        }
    }

    /**
     * 网关在线离线
     * @param mac String
     * @param online Boolean
     */
    fun updateDeviceOnline(mac: String, online: Boolean) {
        // Changes the online flag of only the first row with this mac and writes it back; a mac
        // with no row leaves the table untouched.
        mQueryBuilder?.run {

            val where = where()
            where.eq("mac", mac)
            val list = where.query()
            if (list.isNotEmpty()) {
                list[0].online = online

                mDao?.update(list[0])
            }
        }
    }

    /**
     * 更新设备状态（倒计时）
     * @param mac String
     * @param deviceState Int
     */
    fun updateDeviceState(mac: String, deviceState: Int) {
        // Same first-match read, change and update as updateDeviceOnline, writing deviceState
        // instead.
        mQueryBuilder?.run {
            val where = where()
            where.eq("mac", mac)
            val list = where.query()
            if (list.isNotEmpty()) {
                list[0].deviceState = deviceState

                mDao?.update(list[0])

            }
        }
    }




    /**
     * 更新Dtu版本号
     * @param mac String
     * @param version String
     */
    fun updateDtuVersion(mac: String, version: String) {
        // Same first-match update, storing the given DTU version string as is.
        mQueryBuilder?.run {
            val where = where()
            where.eq("mac", mac)
            val list = where.query()
            if (list.isNotEmpty()) {
                list[0].deviceDtuVersion = version
                mDao?.update(list[0])

            }
        }
    }

    /**
     * 更新Mcu版本号
     * @param mac String
     * @param version String
     */
    fun updateMcuVersion(mac: String, version: String) {
        // Same first-match update, storing the given MCU version string as is.
        mQueryBuilder?.run {
            val where = where()
            where.eq("mac", mac)
            val list = where.query()
            if (list.isNotEmpty()) {
                list[0].deviceMcuVersion = version
                mDao?.update(list[0])
            }
        }
    }


    /**
     * 根据标准品id查询属性
     * @param propertyId Int
     * @return MutableList<StdPropertyDB>?
     */
    fun queryProperty(propertyId: Int): MutableList<StdPropertyDB>? {
        // Returns every property row whose productId equals the argument, an empty list when none
        // match, and null only when the builder was never created.
        propertyQueryBuilder?.let {
            val where = it.where()
            where.eq("productId", propertyId)
            return where.query()
        }
        return null
    }

    /**
     * 根据标准品id查询第二页
     * @param propertyId Int
     * @return MutableList<StdSecondPageDB>?
     */
    fun querySecondPage(propertyId: Int): MutableList<StdSecondPageDB>? {
        // Same productId filter as queryProperty, applied to second-page rows.
        secondPageQueryBuilder?.let {
            val where = it.where()
            where.eq("productId", propertyId)
            return where.query()
        }
        return null
    }

    /**
     * 根据标准品id查询模版信息
     * @param propertyId Int
     * @return MutableList<StdTemplateTypeDB>?
     */
    fun queryTemplate(propertyId: Int): MutableList<StdTemplateTypeDB>? {
        // Same productId filter as queryProperty, applied to template rows.
        templateQueryBuilder?.let {
            val where = it.where()
            where.eq("productId", propertyId)
            return where.query()
        }
        return null
    }

    /**
     * 更新菜谱信息版本：没有记录时新建，版本变化或菜谱信息为空时标记为需要更新
     *
     * @param productId Int
     * @param state Int
     */
    @Synchronized
    fun updateDeployInfoVersion(productId: Int, state: Int) {
        // Stays null when the deploy builder is null, which sends the method into the insert
        // branch.
        var infoList: List<DeployInfoDb>? = null
        deployQueryBuilder?.apply {
            val where = where()
            where.eq("productId", productId)
            infoList = where.query()
        }

        // With no record, a new row is created with empty menuInfo, version set to state and
        // update set to true, so the menu info is flagged for refresh.
        if (infoList.isNullOrEmpty()) {

            val deployInfoDb = DeployInfoDb()
            deployInfoDb.productId = productId
            deployInfoDb.menuInfo = ""
            deployInfoDb.version = state
            deployInfoDb.update = true
            deployDao?.createOrUpdate(deployInfoDb)
        } else {
            // With an existing record, update becomes true when the stored version differs from
            // state or menuInfo is empty; e.g. stored 3 with state 4 gives true, and stored 4 with
            // state 4 and non-empty menuInfo gives false. The version is then overwritten with
            // state.
            infoList?.get(0)?.let { deployInfoDb ->
                deployInfoDb.update = deployInfoDb.version != state || deployInfoDb.menuInfo.isEmpty()
                deployInfoDb.version = state
                // The write runs on a newly started thread, so it can finish after this method
                // returns and outside the @Synchronized lock.
                Thread {
                    deployDao?.update(deployInfoDb)
                }.start()
            }
        }
    }

    /**
     *普通品对应的帮助
     * @return Observable<WebInfoBean>
     */
    fun getWebInfo(): Observable<WebInfoBean> {
        // Fetches the help page information with the fixed argument "1", composed like getAd.
        return myService.getWebUrl("1").compose(SchedulerTransformers.createTransformer())
    }

    /**
     * 下载开始
     * @param task DownloadTask
     */
    fun taskStart(task: DownloadTask) {
    }

    fun downloadFromBeginning(task: DownloadTask, info: BreakpointInfo, cause: ResumeFailedCause) {
    }

    fun downloadFromBreakpoint(task: DownloadTask, info: BreakpointInfo) {
    }

    fun connectStart(
        task: DownloadTask,
        blockIndex: Int,
        requestHeaderFields: MutableMap<String, MutableList<String>>
    ) {
    }

    fun connectTrialEnd(
        task: DownloadTask,
        responseCode: Int,
        responseHeaderFields: MutableMap<String, MutableList<String>>
    ) {
    }

    fun connectEnd(
        task: DownloadTask,
        blockIndex: Int,
        responseCode: Int,
        responseHeaderFields: MutableMap<String, MutableList<String>>
    ) {
    }

    fun connectTrialStart(
        task: DownloadTask,
        requestHeaderFields: MutableMap<String, MutableList<String>>
    ) {
    }

    fun fetchProgress(task: DownloadTask, blockIndex: Int, increaseBytes: Long) {
    }

    fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) {
    }

    fun fetchStart(task: DownloadTask, blockIndex: Int, contentLength: Long) {
    }

    fun fetchEnd(task: DownloadTask, blockIndex: Int, contentLength: Long) {
    }
}
