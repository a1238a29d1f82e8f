/*
 * Declares the callbacks a screen implements to receive account values, info, errors, flags,
 * status text, hints and tips, on top of ControlView.
 */
package app.mvp.view

interface AccountView : ControlView {
    fun showAccount(name : String, value : String)

    fun showAccountInfo(name : String, value : String)

    fun showAccountError(message: String)

    fun setAccountFlag(name : String, flag : Boolean)

    fun showAccountStatus(status: String)

    fun showAccountHint(message: String)

    fun showAccountTip(message: String)
}
