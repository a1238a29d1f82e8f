package app.mvp.base

/**
 * 代表MVP模型中的View的基类，使用接口来进一步的解耦
 */
interface PageView {
    /**
     * 显示错误信息
     */
    fun showError(message: String, code: Int)

    /**
     * 显示加载中
     */
    fun showLoading()

    /**
     * 负责隐藏加载中的进度
     */
    fun hideLoading()
}
