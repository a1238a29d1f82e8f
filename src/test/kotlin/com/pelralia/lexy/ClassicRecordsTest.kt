/*
 * Tests the classic cooker's favourites list and its cooking history. Each list is seeded on the
 * backend, opened from the detail screen by its row, opened to a recipe, and emptied. Favourites
 * are added by a direct PUT to the backend, and history records through backend.addCookingRecord.
 * Removal is checked by polling for each screen's empty state.
 */
package com.pelralia.lexy

import android.view.View
import android.widget.TextView
import com.pelralia.lexy.ui.activity.CookDetailActivity2
import com.pelralia.lexy.ui.activity.CookHistoryActivity
import com.pelralia.lexy.ui.activity.MyCollectionActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** The classic cooker's favourite recipes and its cooking history, listed, opened and removed. */
@RunWith(RobolectricTestRunner::class)
class ClassicRecordsTest : ClassicTestBase() {

    @Test
    fun theFavouritesAreListedOpenedAndRemoved() {
        val opened = Classic.openDetail("C100SN0115", "A0B1C2000115")
        // The favourite is put on the backend before the list opens, so the list's first fetch
        // already holds it.
        favourite(opened.phone, "C100SN0115", "102")
        // Row 52 of the detail screen leads to the favourites, and row 51 leads to the history.
        val favourites = Classic.openRow<MyCollectionActivity>(opened.detail, 52)
        Classic.tapRow(favourites, R.id.dishTv, "Pumpkin soup")
        showsRecipe(Hosts.next<CookDetailActivity2>(favourites), "Pumpkin soup")

        var row: View = Classic.textView(favourites, R.id.dishTv, "Pumpkin soup")!!
        // Climbs from the dish text to the long-clickable row. A long press on that row asks
        // whether to remove the favourite.
        while (!row.isLongClickable) row = row.parent as View
        row.performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sureTv).performClick()
        // Once the only favourite is removed, dataNullLayout becomes visible.
        Hosts.await { true.takeIf { favourites.findViewById<View>(R.id.dataNullLayout).visibility == View.VISIBLE } }
    }

    @Test
    fun theHistoryListsWhatWasCookedOpensItAndDeletesIt() {
        val opened = Classic.openDetail("C100SN0116", "A0B1C2000116")
        backend.addCookingRecord(opened.phone, "C100SN0116", "101")
        val history = Classic.openRow<CookHistoryActivity>(opened.detail, 51)
        Classic.tapRow(history, R.id.dishTv, "Tomato soup")
        showsRecipe(Hosts.next<CookDetailActivity2>(history), "Tomato soup")

        val delete = history.getString(R.string.delete) // the row's swipe menu
        // The delete item is looked up anywhere under the decor view by its text, since it has no
        // id here.
        Hosts.views(history.window.decorView).first { it is TextView && it.text.toString() == delete }.performClick()
        Hosts.awaitToast(history.getString(R.string.delete_success1))
        val empty = history.getString(R.string.status_empty)
        // Only a shown status_empty text counts, so a hidden empty view does not end the wait.
        Hosts.await { Hosts.views(history.window.decorView).firstOrNull { it is TextView && it.text.toString() == empty && it.isShown } }
    }


    private fun showsRecipe(recipe: CookDetailActivity2, name: String) =
        Hosts.await { true.takeIf { recipe.findViewById<TextView>(R.id.dishNameTv).text.toString() == name } }

    /** Marks recipe [menuId] a favourite of [phone]'s machine [sn] on the backend. */
    private fun favourite(phone: String, sn: String, menuId: String) {
        // The token header carries the phone's session from the backend. A reply without
        // "success":true makes check throw.
        val connection = URL(backend.baseUrl() + "lexy/api/app/collect/menuDevice?deviceId=$sn&menuId=$menuId").openConnection() as HttpURLConnection
        connection.requestMethod = "PUT"
        connection.setRequestProperty("token", backend.tokenOf(phone))
        check(connection.inputStream.reader().readText().contains("\"success\":true"))
    }
}
