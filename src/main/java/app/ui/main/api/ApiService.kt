/*
 * Declares the backend endpoints as a Retrofit interface, which Retrofit implements at runtime.
 * Each method becomes one HTTP request whose result arrives through an RxJava Observable, and the
 * request runs once that Observable is subscribed. Paths without a leading "/" resolve under the
 * base URL the Retrofit instance was built with. Paths starting with "/" resolve from the host
 * root. Arguments fill query parameters, whole query maps or {id} path segments. Replies are
 * converted into bean types, except where the raw ResponseBody is handed back for the caller to
 * parse. Several methods share one path and differ only in verb, argument type or the bean the
 * reply is parsed into.
 */
package app.ui.main.api

import com.pelralia.lexy.mvp.model.bean.AdBean
import com.pelralia.lexy.mvp.model.bean.AddDeviceBean
import com.pelralia.lexy.mvp.model.bean.AddShareBean
import com.pelralia.lexy.mvp.model.bean.CaptchaCheckIt
import com.pelralia.lexy.mvp.model.bean.CaptchaCheckOt
import com.pelralia.lexy.mvp.model.bean.CaptchaGetIt
import com.pelralia.lexy.mvp.model.bean.CaptchaGetOt
import com.pelralia.lexy.mvp.model.bean.CheckSnBean
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.CollectionBean
import com.pelralia.lexy.mvp.model.bean.CollectionStateBean
import com.pelralia.lexy.mvp.model.bean.ConnectInfoBean
import com.pelralia.lexy.mvp.model.bean.DataListBean
import com.pelralia.lexy.mvp.model.bean.DataStringBean
import com.pelralia.lexy.mvp.model.bean.DeviceBean
import com.pelralia.lexy.mvp.model.bean.DeviceDetailInfoBean
import com.pelralia.lexy.mvp.model.bean.DeviceHelpBean
import com.pelralia.lexy.mvp.model.bean.DeviceInfoBean
import com.pelralia.lexy.mvp.model.bean.DeviceNextMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.FileBean
import com.pelralia.lexy.mvp.model.bean.HomeBean
import com.pelralia.lexy.mvp.model.bean.LoginBean
import com.pelralia.lexy.mvp.model.bean.MenuInfoBean
import com.pelralia.lexy.mvp.model.bean.MenuInfoPicBean
import com.pelralia.lexy.mvp.model.bean.MenuListInfoBean
import com.pelralia.lexy.mvp.model.bean.MoreInfoBean
import com.pelralia.lexy.mvp.model.bean.NameBean
import com.pelralia.lexy.mvp.model.bean.NextMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.PMBean
import com.pelralia.lexy.mvp.model.bean.PasswordBean
import com.pelralia.lexy.mvp.model.bean.PressureDetailBean
import com.pelralia.lexy.mvp.model.bean.PressureMenuBean
import com.pelralia.lexy.mvp.model.bean.PressureMenuDetailBean
import com.pelralia.lexy.mvp.model.bean.PressureMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.PressureMenuListBean
import com.pelralia.lexy.mvp.model.bean.ProductDetailBean
import com.pelralia.lexy.mvp.model.bean.PropertyBean
import com.pelralia.lexy.mvp.model.bean.PropertyListBean
import com.pelralia.lexy.mvp.model.bean.RangeRelationBean
import com.pelralia.lexy.mvp.model.bean.RecordBean
import com.pelralia.lexy.mvp.model.bean.SMSBean
import com.pelralia.lexy.mvp.model.bean.SearchBean
import com.pelralia.lexy.mvp.model.bean.ShareManageBean
import com.pelralia.lexy.mvp.model.bean.ShortcutBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuTypeBean
import com.pelralia.lexy.mvp.model.bean.SingleNameBean
import com.pelralia.lexy.mvp.model.bean.SingleStateBean
import com.pelralia.lexy.mvp.model.bean.ThirdAccountInfo
import com.pelralia.lexy.mvp.model.bean.TokenBean
import com.pelralia.lexy.mvp.model.bean.UpdateBean
import com.pelralia.lexy.mvp.model.bean.UserInfoBean
import com.pelralia.lexy.mvp.model.bean.VersionBean
import com.pelralia.lexy.mvp.model.bean.WeatherBean
import com.pelralia.lexy.mvp.model.bean.WebInfoBean
import com.pelralia.lexy.mvp.model.bean.single.CourseBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdDeviceDetailBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdMenuBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdMoreDetailBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenuCategoryBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdProductInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty
import com.pelralia.lexy.mvp.model.bean.standradization.StdResponseBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdSecondDetailBean

import com.google.gson.JsonObject as r
import com.google.gson.JsonObject

import java.util.HashMap

import io.reactivex.Observable as l_2

import okhttp3.MultipartBody as a0
import okhttp3.ResponseBody as j0
import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * l_2 is the import alias for io.reactivex.Observable and a0 for okhttp3.MultipartBody, so every
 * return type below is an Observable of the named bean.
 */
interface ApiService {

    /**
     * Both keys go out as query parameters in the request URL, each value percent-encoded by
     * Retrofit.
     */
    @GET("join")
    fun joinApp(@Query("access_key") accessKey: String, @Query("app_name") appName: String): l_2<TokenBean>

    /**
     * The path already ends in "?", and num is appended after it as a query parameter, so num=10
     * requests v2/feed?num=10 under the base URL.
     */
    @GET("v2/feed?")
    fun getHomeFeed(@Query("num") num: Int): l_2<HomeBean>


    @GET
    fun getFeedByUrl(@Url url: String): l_2<HomeBean>

    /**
     * The path "/" names the host root, so this goes to the base URL's scheme and host with an
     * empty path, whatever path the base URL itself carries.
     */
    @GET("/")
    fun getUserInfo(): l_2<UserInfoBean>

    /**
     * Shares its path with getMenuDetail but sends only id. Retrofit passes the full generic type
     * StdResponseBean<StdMenuBean> to the converter, so the inner data is parsed as StdMenuBean.
     */
    @GET("lexy/api/app/menu/menu")
    fun getStdMenuDetail(@Query("id") id: String): l_2<StdResponseBean<StdMenuBean>>

    /**
     * Like getUserInfo, this targets the host root, with menu_name as its only query parameter.
     */
    @GET("/")
    fun searchMenu(@Query("menu_name") menu_name: String): l_2<SearchBean>

    /**
     * Parsed into the same DeviceBean as getDeviceList, which uses the api2 path instead.
     */
    @GET("lexy/api/app/device/devices")
    fun getDevices(): l_2<DeviceBean>

    /**
     * Both share lists, sent and received, are parsed into the same ShareManageBean type.
     */
    @GET("lexy/api2/app/share/shareDevices")
    fun getSharedDevices(): l_2<ShareManageBean>

    @GET("lexy/api2/app/share/receiveDevices")
    fun getReceivedDevices(): l_2<ShareManageBean>

    /**
     * Every map entry becomes one query parameter. Their order in the URL follows HashMap
     * iteration and is not fixed, and an empty map sends no parameters.
     */
    @GET("lexy/api/app/device/deviceSnCheck")
    fun checkDeviceSn(
        @QueryMap params: HashMap<String, String>
    ): l_2<CheckSnBean>

    /**
     * Sends its argument under the name deviceSN, even though the path is deviceMacCheck.
     */
    @GET("lexy/api/app/device/deviceMacCheck")
    fun checkSN(@Query("deviceSN") sn: String): l_2<CheckSnBean>

    /**
     * Overload of the map-based addDevice on the same POST path. A call with two Strings picks
     * this one, sending deviceName and id as query parameters with no body content.
     */
    @POST("lexy/api/app/device/device")
    fun addDevice(
        @Query("deviceName") deviceName: String,
        @Query("id") id: String
    ): l_2<CodeBean>

    /** Adds a scanned/provisioned device to the account: deviceSN and the location as query parameters. */
    @POST("lexy/api/app/device/device")
    fun addDevice(@QueryMap params: java.util.HashMap<String, String>): l_2<CodeBean>

    /**
     * PUT on the path that addDevice POSTs to. The values to change travel only as query
     * parameters.
     */
    @PUT("lexy/api/app/device/device")
    fun updateDevice(
        @QueryMap params: java.util.HashMap<String, String>
    ): l_2<CodeBean>

    /**
     * The id fills the {id} segment, percent-encoded, so "42" yields
     * lexy/api/app/device/device/42.
     */
    @DELETE("lexy/api/app/device/device/{id}")
    fun deleteDevice(
        @Path("id") id: String
    ): l_2<CodeBean>

    @GET("lexy/api2/app/share/selectShareDevice")
    fun getSelectShareDevice(): l_2<AddShareBean>

    /**
     * Each id string goes out verbatim, apart from encoding, as a single query parameter. The
     * reply is parsed as DataStringBean.
     */
    @POST("lexy/api2/app/share/getSharingCode")
    fun getSharingCode(
        @Query("tslDeviceIds") tslIds: String,
        @Query("deviceIds") ids: String
    ): l_2<DataStringBean>

    /**
     * The leading "/" resolves this from the host root, so it lands beside the relative lexy paths
     * only when the base URL's own path is the root.
     */
    @PUT("/lexy/api2/app/share/encryptShareDevice")
    fun encryptShareDevice(
        @Query("sharingCode") sharingCode: String,
        @Query("brand") brand: String
    ): l_2<DataListBean>

    /**
     * Uses the api path, while deleteSharedDeviceV2 uses api2 for the same resource name.
     */
    @DELETE("lexy/api/app/share/shareDevice/{id}")
    fun deleteSharedDevice(
        @Path("id") id: String
    ): l_2<CodeBean>

    /**
     * isSecond is sent as "true" or "false" and isFry as a decimal number, for example fry=1.
     * getCookingRecords takes the same three parameters.
     */
    @GET("lexy/api/app/collect/menuDevices")
    fun getMenuDevicesCollection(
        @Query("deviceId") deviceId: String,
        @Query("second") isSecond: Boolean,
        @Query("fry") isFry: Int
    ): l_2<CollectionBean>

    @GET("lexy/api/app/cooking/cookingRecords")
    fun getCookingRecords(
        @Query("deviceId") deviceId: String,
        @Query("second") isSecond: Boolean,
        @Query("fry") isFry: Int
    ): l_2<RecordBean>

    /**
     * GET on this path returns a CollectionStateBean. updateMenuDeviceCollection (PUT) and
     * cancelCollection (DELETE) reuse the same path and the same two query parameters, so only the
     * verb tells the three apart.
     */
    @GET("lexy/api/app/collect/menuDevice")
    fun getMenuDeviceCollectionStatus(
        @Query("deviceId") deviceId: String,
        @Query("menuId") menuId: String
    ): l_2<CollectionStateBean>

    @PUT("lexy/api/app/collect/menuDevice")
    fun updateMenuDeviceCollection(
        @Query("deviceId") deviceId: String,
        @Query("menuId") menuId: String
    ): l_2<CodeBean>

    @DELETE("lexy/api/app/collect/menuDevice")
    fun cancelCollection(
        @Query("deviceId") deviceId: String,
        @Query("menuId") menuId: String
    ): l_2<CodeBean>

    /**
     * The record id fills {id} the same way deleteDevice fills its device id.
     */
    @DELETE("lexy/api/app/cooking/cookingRecord/{id}")
    fun deleteCookingRecord(
        @Path("id") id: String
    ): l_2<CodeBean>

    @GET("lexy/api2/app/device/list")
    fun getDeviceList(): l_2<DeviceBean>

    @GET("lexy/api2/app/device")
    fun getDeviceDetail(@Query("id") id: String): l_2<DeviceDetailInfoBean>

    /**
     * api2 counterpart of the two-String addDevice. addSingleDevice is its map-based overload on
     * the same path.
     */
    @POST("lexy/api2/app/device")
    fun addDeviceV2(
        @Query("deviceName") deviceName: String,
        @Query("id") id: String
    ): l_2<CodeBean>

    /** The standardized device's add: sn and the location as query parameters. */
    @POST("lexy/api2/app/device")
    fun addSingleDevice(@QueryMap params: java.util.HashMap<String, String>): l_2<CodeBean>

    /**
     * updateDeviceV2, deleteDeviceV2 and deleteSharedDeviceV2 mirror their api counterparts on
     * api2 paths with identical parameters.
     */
    @PUT("lexy/api2/app/device")
    fun updateDeviceV2(
        @QueryMap params: java.util.HashMap<String, String>
    ): l_2<CodeBean>

    @DELETE("lexy/api2/app/device/{id}")
    fun deleteDeviceV2(
        @Path("id") id: String
    ): l_2<CodeBean>

    @DELETE("lexy/api2/app/share/shareDevice/{id}")
    fun deleteSharedDeviceV2(
        @Path("id") id: String
    ): l_2<CodeBean>

    @GET("lexy/api2/app/product/v2/list")
    fun getAddDeviceList(@Query("source") source: String): l_2<AddDeviceBean>

    /**
     * Shares its path with getProductDetail, which takes a String id and returns
     * ProductDetailBean. Here the Int id is written in decimal, the path's trailing "/" is kept,
     * and the reply is parsed through the generic StdResponseBean.
     */
    @GET("lexy/api2/app/product/")
    fun getProductInfo(@Query("id") id: Int): l_2<StdResponseBean<StdProductInfo>>

    @GET("lexy/api2/app/product/")
    fun getProductDetail(@Query("id") id: String): l_2<ProductDetailBean>

    @GET("lexy/api/app/menu/menus")
    fun getMenuList(
        @QueryMap params: HashMap<String, String>
    ): l_2<MenuListInfoBean>

    @GET("lexy/api/app/menu/menuNames")
    fun searchName(
        @QueryMap params: HashMap<String, String>
    ): l_2<NameBean>

    @GET("lexy/api/app/menu/menuCategorys")
    fun getMenuCategories(
        @Query("classify") classify: String,
        @Query("deviceModel") deviceModel: String
    ): l_2<MenuInfoPicBean>

    /**
     * isFry is an Int here, sent as its decimal value, unlike the Boolean flags elsewhere.
     */
    @GET("lexy/api/app/menu/selectMenuModel")
    fun selectMenuModel(
        @Query("classify") classify: String,
        @Query("fry") isFry: Int
    ): l_2<MenuInfoBean>

    @GET("lexy/api/app/menu/quickMenus")
    fun getQuickMenus(
        @QueryMap params: java.util.HashMap<String, String>
    ): l_2<ShortcutBean>

    /**
     * Returns the raw ResponseBody, so no bean conversion runs. The caller must read and parse the
     * body itself, and getMenuByKey works the same way.
     */
    @GET("lexy/api/app/menu/menu")
    fun getMenuDetail(
        @Query("id") id: String,
        @Query("second") isSecond: Boolean,
        @Query("mac") mac: String
    ): l_2<ResponseBody>

    @GET("lexy/api/app/menu/byKey")
    fun getMenuByKey(
        @Query("key") key: String,
        @Query("deviceType") deviceType: String,
        @Query("deviceModel") deviceModel: String,
        @Query("second") isSecond: Boolean,
        @Query("mac") mac: String
    ): l_2<ResponseBody>

    /**
     * Same path as getMoreTemplateDetail, which takes an Int productId and wraps the reply in
     * StdResponseBean.
     */
    @GET("lexy/api2/app/template/more/detail")
    fun getMoreInfo(@Query("productId") productId: String): l_2<MoreInfoBean>

    @GET("lexy/api2/app/networkCourse/detail")
    fun getNetworkCourseDetail(@Query("productId") productId: String): l_2<ConnectInfoBean>

    /**
     * This path backs three methods: getPressureSecondDetail, getSecondTemplateDetail and
     * getStdSecondDetail. All three send the same id and differ only in the bean the reply is
     * parsed into, so choosing a method chooses the shape.
     */
    @GET("lexy/api2/app/template/second/detail")
    fun getPressureSecondDetail(@Query("id") id: String): l_2<PressureMenuInfoBean>

    @GET("lexy/api2/app/template/second/detail")
    fun getSecondTemplateDetail(@Query("id") id: String): l_2<NextMenuInfoBean>

    @GET("lexy/api2/app/template/second/detail")
    fun getStdSecondDetail(@Query("id") id: String): l_2<StdResponseBean<StdSecondDetailBean>>

    /**
     * Same path as getOtherMenuList, which sends a fixed productId, keyWord and categoryId instead
     * of an open map.
     */
    @GET("lexy/api2/app/otherMenu/list")
    fun getPressureMenuListFiltered(
        @QueryMap params: HashMap<String, String>
    ): l_2<PressureMenuListBean>

    /**
     * Same path as getOtherMenuCategories, which takes an Int productId and a generic list result.
     */
    @GET("lexy/api2/app/otherMenu/categoryList")
    fun getPressureMenuCategories(@Query("productId") productId: String): l_2<PressureMenuBean>

    /**
     * Same path as getOtherMenu. Argument order differs, but the query names match, so both send
     * menuId and productId.
     */
    @GET("lexy/api2/app/otherMenu")
    fun getPressureMenuDetail(
        @Query("menuId") menuId: String,
        @Query("productId") productId: String
    ): l_2<PressureMenuDetailBean>

    @GET("lexy/api2/app/otherMenu/hc901/detail")
    fun getPressureHc901Detail(
        @Query("productId") productId: String,
        @Query("menuId") menuId: String
    ): l_2<PressureDetailBean>

    /**
     * Login values travel only as query parameters of the POST, and the request carries no body
     * content.
     */
    @POST("lexy/api/app/user/login")
    fun login(
        @QueryMap params: HashMap<String, String>
    ): l_2<LoginBean>

    @POST("lexy/api/app/user/user")
    fun createUser(@QueryMap params: HashMap<String, String>): l_2<CodeBean>

    @POST("lexy/api/app/user/modifyPassword")
    fun modifyPassword(@QueryMap params: HashMap<String, String>): l_2<CodeBean>

    @POST("lexy/api/app/user/forgetPassword")
    fun forgetPassword(@QueryMap params: HashMap<String, String>): l_2<CodeBean>

    /**
     * The third-party bind and login calls both return LoginBean, like login itself.
     */
    @POST("lexy/api/app/user/thirdPartBind")
    fun bindThirdParty(@QueryMap params: HashMap<String, String>): l_2<LoginBean>

    @POST("lexy/api/app/user/thirdPartLogin")
    fun loginThirdParty(@QueryMap params: HashMap<String, String>): l_2<LoginBean>

    @GET("lexy/api/app/user/thirdPartId")
    fun getThirdPartId(): l_2<ThirdAccountInfo>

    @POST("lexy/api/app/user/thirdPartUnbind")
    fun unbindThirdParty(@Query("type") type: Int): l_2<CodeBean>

    /**
     * forceBindAccount takes the same parameters on a different path. userName is sent under the
     * query name account.
     */
    @POST("lexy/api/app/user/accountBind")
    fun bindAccount(
        @Query("type") type: Int,
        @Query("account") userName: String,
        @Query("source") source: String
    ): l_2<CodeBean>

    @POST("lexy/api/app/user/accountForceBind")
    fun forceBindAccount(
        @Query("type") type: Int,
        @Query("account") userName: String,
        @Query("source") source: String
    ): l_2<CodeBean>

    /**
     * checkUser sends the same three values on another path. The code argument is sent as
     * captchaVerification.
     */
    @GET("lexy/api2/app/user/checkForget")
    fun checkForgetUser(
        @Query("userName") userName: String,
        @Query("source") source: String,
        @Query("captchaVerification") code: String
    ): l_2<CodeBean>

    @GET("lexy/api2/app/user/checkUserName")
    fun checkUser(
        @Query("userName") userName: String,
        @Query("source") source: String,
        @Query("captchaVerification") code: String
    ): l_2<CodeBean>

    @POST("lexy/api/app/user/changeUserName")
    fun changeUserName(
        @Query("newUserName") newUserName: String,
        @Query("source") source: String
    ): l_2<CodeBean>


    @POST("lexy/api/app/user/checkCode")
    fun checkSmsCode(@QueryMap params: HashMap<String, String>): l_2<SMSBean>

    /**
     * Unlike the query-based calls, this serializes the CaptchaGetOt object into the request body
     * using the Retrofit instance's converter. checkCaptcha does the same with CaptchaCheckOt.
     */
    @POST("lexy/api2/captcha/get")
    fun getCaptcha(@Body params: CaptchaGetOt): l_2<CaptchaGetIt>

    @POST("lexy/api2/captcha/check")
    fun checkCaptcha(@Body params: CaptchaCheckOt): l_2<CaptchaCheckIt>

    /**
     * updateUser and setUserInfo both PUT to this path with a map and differ only in the result
     * bean, PasswordBean versus CodeBean.
     */
    @PUT("lexy/api/app/user/user")
    fun updateUser(@QueryMap params: HashMap<String, String>): l_2<PasswordBean>

    @PUT("lexy/api/app/user/user")
    fun setUserInfo(@QueryMap params: HashMap<String, String>): l_2<CodeBean>

    /**
     * Logout is a GET carrying source and code as query parameters.
     */
    @GET("lexy/api2/app/user/logout")
    fun logout(@Query("source") source: String, @Query("code") code: String): l_2<SMSBean>

    @GET("lexy/api/app/system/systemLink")
    fun getWebUrl(@Query("source") source: String): l_2<WebInfoBean>

    @GET("lexy/api/app/system/deviceUseLink")
    fun getDeviceUseLink(): l_2<DeviceHelpBean>

    @GET("lexy/api/app/advertisement/advertisement")
    fun getAdvertisement(@Query("brand") brand: String): l_2<AdBean>

    @GET("lexy/api/app/version/binVersion")
    fun getVersion(@QueryMap params: HashMap<String, String>): l_2<VersionBean>

    @GET("lexy/api2/app/ota/appVersion")
    fun getAppVersion(@Query("version") version: String, @Query("source") source: String): l_2<UpdateBean>

    /**
     * The part has no name in its annotation, so it must be a complete MultipartBody.Part carrying
     * its own headers. oldFileName goes in the query string, not in the multipart body.
     */
    @Multipart
    @POST("lexy/api/common/file")
    fun uploadFile(
        @Part file: a0.Part,
        @Query("oldFileName") name: String
    ): l_2<FileBean>

    @PUT("lexy/api/app/message/feedback")
    fun submitFeedback(@QueryMap params: HashMap<String, String>): l_2<CodeBean>

    /**
     * The weather and pm25 paths have no lexy prefix and resolve directly under the base URL.
     */
    @GET("weather/last_data")
    fun getWeather(@QueryMap params: HashMap<String, String>): l_2<WeatherBean>

    @GET("pm25/last_data")
    fun getPm25Data(@QueryMap params: HashMap<String, String>): l_2<PMBean>


    /**
     * oneCollect and otherCollect are parallel endpoints. The status getters return
     * SingleStateBean, and the change calls below send status as "true" or "false".
     */
    @GET("lexy/api2/app/oneCollect/status")
    fun getSingleCollectStatus(
        @Query("deviceId") deviceId: String,
        @Query("menuId") menuId: String
    ): l_2<SingleStateBean>

    @GET("lexy/api2/app/otherCollect/status")
    fun getOtherCollectStatus(
        @Query("deviceId") deviceId: String,
        @Query("menuId") menuId: String
    ): l_2<SingleStateBean>

    @POST("lexy/api2/app/oneCollect")
    fun changeSingleCollection(
        @Query("deviceId") deviceId: String,
        @Query("menuId") menuId: String,
        @Query("status") status: Boolean
    ): l_2<CodeBean>

    @POST("lexy/api2/app/otherCollect")
    fun changeOtherCollection(
        @Query("deviceId") deviceId: String,
        @Query("menuId") menuId: String,
        @Query("status") status: Boolean
    ): l_2<CodeBean>


    /**
     * The leading "/" resolves from the host root, and the path is otherMenu. getSingleMenuNamesV2
     * uses the relative oneMenu path instead.
     */
    @GET("/lexy/api2/app/otherMenu/menuNames")
    fun getSingleMenuNames(@QueryMap params: HashMap<String, String>): l_2<SingleNameBean>

    @GET("lexy/api2/app/oneMenu/menuNames")
    fun getSingleMenuNamesV2(@QueryMap params: HashMap<String, String>): l_2<SingleNameBean>

    /**
     * Raw ResponseBody again, left for the caller to parse, as with getChildMenuList.
     */
    @GET("lexy/api2/app/oneMenu/detail")
    fun getSingleMenuDetail(
        @Query("productId") productId: String,
        @Query("menuId") menuId: String
    ): l_2<ResponseBody>

    @GET("lexy/api2/app/oneMenu/parentMenuList")
    fun getSingleMenuList(@QueryMap params: HashMap<String, String>): l_2<SingleMenuBean>

    /**
     * The argument is sent under the query name parentMenuId.
     */
    @GET("lexy/api2/app/oneMenu/childMenuList")
    fun getChildMenuList(@Query("parentMenuId") menuId: String): l_2<ResponseBody>

    @GET("lexy/api2/app/oneMenu/categoryList")
    fun getSingleMenuCategories(@Query("productId") productId: String): l_2<SingleMenuTypeBean>

    /**
     * These four list calls share SingleMenuInfoBean as their result type. getSingleCookingList is
     * keyed by mac rather than deviceId.
     */
    @GET("lexy/api2/app/oneCollect/list")
    fun getOneCollectList(@Query("deviceId") deviceId: String): l_2<SingleMenuInfoBean>

    @GET("lexy/api2/app/otherCollect/list")
    fun getOtherCollectList(@Query("deviceId") deviceId: String): l_2<SingleMenuInfoBean>

    @GET("lexy/api2/app/oneCooking/list")
    fun getSingleCookingList(@Query("mac") mac: String): l_2<SingleMenuInfoBean>

    @GET("lexy/api2/app/oneCloud/list")
    fun getOneCloudList(@Query("deviceId") deviceId: String): l_2<SingleMenuInfoBean>

    @DELETE("lexy/api2/app/oneCooking/{id}")
    fun deleteSingleCooking(
        @Path("id") id: String
    ): l_2<CodeBean>

    /**
     * Sets the cloud state with a Boolean status. getOneCloudStatus reads it back with the same
     * deviceId and menuId.
     */
    @POST("lexy/api2/app/oneCloud")
    fun setOneCloud(
        @Query("deviceId") deviceId: String,
        @Query("menuId") menuId: String,
        @Query("status") status: Boolean
    ): l_2<CodeBean>

    @GET("lexy/api2/app/oneCloud/status")
    fun getOneCloudStatus(
        @Query("deviceId") deviceId: String,
        @Query("menuId") menuId: String
    ): l_2<SingleStateBean>

    /**
     * Retrofit keeps the full type StdResponseBean<MutableList<StdOtherMenuCategoryBean>>, so the
     * converter builds a list of that element type.
     */
    @GET("lexy/api2/app/otherMenu/categoryList")
    fun getOtherMenuCategories(@Query("productId") productId: Int): l_2<StdResponseBean<MutableList<StdOtherMenuCategoryBean>>>

    @GET("lexy/api2/app/otherMenu/list")
    fun getOtherMenuList(
        @Query("productId") productId: Int,
        @Query("keyWord") keyWord: String,
        @Query("categoryId") categoryId: Int
    ): l_2<StdResponseBean<MutableList<StdOtherMenu>>>

    /**
     * Int productId is written in decimal, and the reply is parsed into
     * StdResponseBean<StdOtherMenu>.
     */
    @GET("lexy/api2/app/otherMenu")
    fun getOtherMenu(
        @Query("menuId") menuId: String,
        @Query("productId") productId: Int
    ): l_2<StdResponseBean<StdOtherMenu>>

    @GET("lexy/api2/app/template/detail/pot/property")
    fun getPotProperty(@Query("productId") productId: Int): l_2<StdResponseBean<StdProperty>>

    /**
     * propertyIds is one string, sent as a single query parameter.
     */
    @GET("lexy/api2/app/productProperty/list")
    fun getPropertyList(@Query("propertyIds") propertyIds: String): l_2<PropertyListBean>

    /**
     * Same path as getPropertyInfoById, which takes a String id and returns PropertyBean.
     */
    @GET("lexy/api2/app/productProperty")
    fun getStdProperty(@Query("propertyId") propertyId: Int): l_2<StdResponseBean<StdProperty>>

    @GET("lexy/api2/app/productProperty")
    fun getPropertyInfoById(@Query("propertyId") propertyId: String): l_2<PropertyBean>

    @GET("lexy/api2/app/template/more/detail")
    fun getMoreTemplateDetail(@Query("productId") productId: Int): l_2<StdResponseBean<StdMoreDetailBean>>

    @GET("lexy/api2/app/template/detail/detail")
    fun getDeviceTemplateDetail(@Query("productId") productId: Int): l_2<StdResponseBean<StdDeviceDetailBean>>

    /**
     * The payload stays a Gson JsonObject tree instead of a bean, so the caller reads its fields
     * by name.
     */
    @GET("lexy/api2/app/template/second/page/list")
    fun getSecondPageList(
        @Query("productId") productId: Int,
        @Query("pageTypes") pageTypes: Int
    ): l_2<StdResponseBean<JsonObject>>

    /**
     * Same path as getDeviceTemplateDetail, which takes an Int productId and a generic
     * StdResponseBean result.
     */
    @GET("lexy/api2/app/template/detail/detail")
    fun getDeviceInfo(@Query("productId") productId: String): l_2<DeviceInfoBean>

    @GET("lexy/api2/app/productPropertyRelationship")
    fun getPropertyRelationship(@Query("productId") productId: String): l_2<RangeRelationBean>

    @GET("lexy/api2/app/productProperty/identify")
    fun getPropertyByIdentify(
        @Query("identify") identify: String,
        @Query("productId") productId: String
    ): l_2<PropertyBean>

    /**
     * cookMode is an Int sent in decimal alongside the String productId.
     */
    @GET("lexy/api2/app/template/second/detail/cookMode")
    fun getCookModeDetail(
        @Query("productId") productId: String,
        @Query("cookMode") cookMode: Int
    ): l_2<DeviceNextMenuInfoBean>

    /**
     * All three values are Strings sent as query parameters, and the reply is parsed as
     * CourseBean.
     */
    @GET("lexy/api2/app/course/list")
    fun getProductHelpInfo(
        @Query("productId") productId: String,
        @Query("type") type: String,
        @Query("source") source: String
    ): l_2<CourseBean>

}
