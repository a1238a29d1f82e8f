/*
 * Adds no members, so implementers take on exactly the PageView contract.
 */
package app.mvp.view

import app.mvp.base.PageView

interface CommonView : PageView {
}
