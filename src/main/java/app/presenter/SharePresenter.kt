/*
 * Drives the data-sharing screen. It loads the records this user has shared out and the records
 * received from others, and it deletes shares. The two load calls fetch flat records from
 * ShareManageModel and regroup them into one ShareBean per counterpart user, each holding that
 * user's devices in arrival order, before handing the list to the view. Every call shows loading
 * first and hides it on both success and error. Errors become an ApiException code, or -1
 * otherwise, and each subscription is registered with addDisposable.
 */
package app.presenter

import app.mvp.base.BasePresenter
import app.mvp.base.PageView
import app.mvp.view.ShareListView
import app.net.ApiException
import com.pelralia.lexy.mvp.model.ShareManageModel
import com.pelralia.lexy.mvp.model.bean.ShareBean
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * @Desc 数据分享
 */
class SharePresenter : BasePresenter<ShareListView>() {
    /**
     * The container is per presenter, so shareModel is one ShareManageModel for this instance.
     */
    override val kodein = Kodein {
        bind<ShareManageModel>() with singleton { ShareManageModel() }
    }

    private val shareModel: ShareManageModel by instance()

    fun loadShareList() {
        (rootView as PageView?)?.showLoading()
        val disposable = shareModel.getShareList()
                .subscribe(Consumer {
                    rootView?.let { view ->
                        view.hideLoading()
                        // A fresh list is built for each response, so groups never carry over
                        // between loads.
                        val userList = ArrayList<ShareBean>()
                        // Grouping example: entries (alice, oven), (bob, fryer), (alice, steamer)
                        // yield [alice: oven, steamer] and [bob: fryer], ordered by each user's
                        // first appearance.
                        it.data.forEach { value ->
                            val userName = value.user.userName
                            // A missing nickname falls back to the user name.
                            val nickName = value.user.nickName ?: userName
                            val name = value.deviceName
                            // device takes priority over tslDevice, and the chosen one is stored
                            // on the record as realDevice.
                            var realDevice = value.device ?: value.tslDevice
                            if (realDevice != null) {
                                value.realDevice = realDevice
                            } else {
                                // A record with neither device ends the loop here, so
                                // showShareHistory is not reached for this response.
                                throw NullPointerException()
                            }
                            // A device without an image name gets an empty string.
                            val imageName = value.realDevice.imageName ?: ""
                            val timestamp = value.timestamp
                            val userIndex = findUserIndex(userName, userList)
                            val id = value.id
                            val menuTagId = value.menuTagId
                            // An existing group is extended in place; the reassignments that
                            // follow keep the same objects.
                            if (userIndex >= 0) {
                                val item = userList[userIndex]
                                val deviceList = item.deviceList
                                deviceList.add(ShareBean.DeviceBean(name, imageName, timestamp, id, menuTagId))
                                item.deviceList = deviceList
                                userList[userIndex] = item
                            } else {
                                val list = ArrayList<ShareBean.DeviceBean>()
                                list.add(ShareBean.DeviceBean(name, imageName, timestamp, id, menuTagId))
                                userList.add(ShareBean(userName, nickName, list))
                            }
                        }
                        view.showShareHistory(userList)
                    }
                }, Consumer {
                    rootView?.let { view ->
                        view.hideLoading()
                        if (it is ApiException) {
                            view.showError("", it.code)
                        } else {
                            view.showError("", -1)
                        }
                    }
                })
        addDisposable(disposable)
    }

    fun loadReceiveList() {
        (rootView as PageView?)?.showLoading()
        val disposable = shareModel.getReceiveList()
                .subscribe(Consumer {
                    rootView?.let { view ->
                        view.hideLoading()
                        val userList = ArrayList<ShareBean>()
                        it.data.forEach { value ->
                            val userName = value.shareUser.userName
                            val nickName = value.shareUser.nickName ?: userName
                            val name = value.deviceName
                            var realDevice = value.device ?: value.tslDevice
                            if (realDevice != null) {
                                value.realDevice = realDevice
                            } else {
                                throw NullPointerException()
                            }
                            val imageName = value.realDevice.imageName ?: ""
                            val timestamp = value.timestamp
                            val id = value.id
                            val userIndex = findUserIndex(userName, userList)
                            val menuTagId = value.menuTagId
                            if (userIndex >= 0) {
                                val item = userList[userIndex]
                                val deviceList = item.deviceList
                                deviceList.add(ShareBean.DeviceBean(name, imageName, timestamp, id, menuTagId))
                                item.deviceList = deviceList
                                userList.set(userIndex, item)
                            } else {
                                val list = ArrayList<ShareBean.DeviceBean>()
                                list.add(ShareBean.DeviceBean(name, imageName, timestamp, id, menuTagId))
                                userList.add(ShareBean(userName, nickName, list))
                            }
                        }
                        // The grouped received list goes to showShareList, while outgoing shares
                        // go to showShareHistory.
                        view.showShareList(userList)
                    }
                }, Consumer {
                    rootView?.let { view ->
                        view.hideLoading()
                        if (it is ApiException) {
                            view.showError("", it.code)
                        } else {
                            view.showError("", -1)
                        }
                    }
                })
        addDisposable(disposable)
    }

    fun deleteShare(id: String) {
        (rootView as PageView?)?.showLoading()
        // The response object is passed to showShareCode unchanged.
        val disposable = shareModel.deletShare(id)
                .subscribe(Consumer {
                    rootView?.let { view ->
                        view.hideLoading()
                        view.showShareCode(it)
                    }
                }, Consumer {
                    rootView?.let { view ->
                        view.hideLoading()
                        if (it is ApiException) {
                            view.showError("", it.code)
                        } else {
                            view.showError("", -1)
                        }
                    }
                })
        addDisposable(disposable)
    }

    /**
     * This follows the same flow as deleteShare but calls the model's deleteSingle.
     */
    fun deleteSingleShare(id: String) {
        (rootView as PageView?)?.showLoading()
        val disposable = shareModel.deleteSingle(id)
                .subscribe(Consumer {
                    rootView?.let { view ->
                        view.hideLoading()
                        view.showShareCode(it)
                    }
                }, Consumer {
                    rootView?.let { view ->
                        view.hideLoading()
                        if (it is ApiException) {
                            view.showError("", it.code)
                        } else {
                            view.showError("", -1)
                        }
                    }
                })
        addDisposable(disposable)
    }

    /**
     * Index of the last entry with the given user name, or -1 if there is none.
     */
    fun findUserIndex(userName: String, shareList: List<ShareBean>): Int {
        // The grouping loops add a name only when this returns -1, so each name appears at most
        // once. The scan still visits every element, which makes it linear in the number of
        // groups.
        var index = -1
        shareList.forEachIndexed { tmpIndex, shareBean ->
            if (userName == shareBean.userName) {
                index = tmpIndex
            }
        }
        return index
    }
}
