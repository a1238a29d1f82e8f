/*
 * Walks the classic cooker's recipe screens under Robolectric and checks the results on the
 * machine from ClassicTestBase, reading back its recipes and properties. Each test opens the
 * device detail screen for its own serial and MAC through open. It then reaches each following
 * screen with Hosts.next. sendTomatoSoup, confirmCook and showsRecipe are shared steps, and their
 * awaits retry until the app has heard from the machine. DeviceStandIn.recipeFetcher is static, so
 * the test that sets it puts null back in finally.
 */
package com.pelralia.lexy

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.pelralia.lexy.common.dialog.NoButtonDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.CookDetailActivity2
import com.pelralia.lexy.ui.activity.CookHistoryActivity
import com.pelralia.lexy.ui.activity.CookSureActivity
import com.pelralia.lexy.ui.activity.CookingActivity
import com.pelralia.lexy.ui.activity.DeviceDetailActivity
import com.pelralia.lexy.ui.activity.MenuListActivity
import com.pelralia.lexy.ui.activity.MenuTypeActivity
import com.pelralia.lexy.ui.activity.SearchActivity
import com.pelralia.lexy.ui.activity.ShortcutControlActivity
import com.pelralia.lexy.ui.activity.ShortcutSureActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import standin.DeviceStandIn

/** The classic cooker's recipes: browse and search its recipes, send them to it, and cook one. */
@RunWith(RobolectricTestRunner::class)
class ClassicRecipeTest : ClassicTestBase() {

    @Test
    fun aCategorysRecipesAreListedSentToTheMachineAndOneGoesToTheBasket() {
        val list = sendTomatoSoup("C100SN0117", "A0B1C2000117")
        // The toast is the recipe's name directly followed by the download-success text.
        Hosts.awaitToast("Tomato soup" + list.getString(R.string.download_success))
        // Only the ticked recipe reaches the machine, so its recipe keys must be exactly M0101.
        assertEquals(setOf("M0101"), machine.recipes.keys)

        // Tapping the row opens the recipe's detail. One click on the basket label must turn it to
        // the remove text.
        Classic.tapRow(list, R.id.tvMenuName, "Tomato soup")
        val recipe = Hosts.next<CookDetailActivity2>(list)
        showsRecipe(recipe, "Tomato soup")
        val basket = recipe.findViewById<TextView>(R.id.basketTv)
        basket.performClick()
        assertEquals(recipe.getString(R.string.remove_basket), basket.text.toString())
    }

    @Test
    fun aRecipeTheMachineCannotGetIsToldAsFailed() {
        // A fetcher that returns false makes the machine fail to get the recipe, and the app must
        // report that with the download-failed toast. Resetting it in finally keeps a failed wait
        // from leaving it set for later tests.
        DeviceStandIn.recipeFetcher = { false }
        try {
            val list = sendTomatoSoup("C100SN0116", "A0B1C2000116")
            Hosts.awaitToast("Tomato soup" + list.getString(R.string.download_failed))
        } finally {
            DeviceStandIn.recipeFetcher = null
        }
    }

    @Test
    fun theRecipeCategoriesShowAgainWhenTheScreenIsTurned() {
        val detail = open("C100SN0113", "A0B1C2000113")
        // Calls the adapter's click listener directly, with a null view, on the first operation of
        // type 0, which opens the recipe categories.
        detail.mOperationAdapter.onItemClickListener!!.onItemClick(null, 0, detail.mOperationAdapter.data.indexOfFirst { it.type == 0 })
        // Takes started intents until one is for MenuTypeActivity, skipping any others the detail
        // screen started, and sets that screen up.
        val screen = Robolectric.buildActivity(MenuTypeActivity::class.java, Hosts.await { generateSequence { shadowOf(detail).nextStartedActivity }.firstOrNull { it.component!!.className == MenuTypeActivity::class.java.name } }).setup()
        Hosts.await { Classic.textView(screen.get(), R.id.typeNameText, "Soups") }
        // recreate runs the destroy and create of a turned screen, and the Soups category must
        // show again afterwards.
        screen.recreate()
        Hosts.await { Classic.textView(screen.get(), R.id.typeNameText, "Soups") }
    }

    @Test
    fun aSearchFindsARecipeAndIsKeptInTheHistory() {
        // Row 0 of the detail's operations opens the categories screen, whose search bar starts
        // the search.
        val menuType = Classic.openRow<MenuTypeActivity>(open("C100SN0118", "A0B1C2000118"), 0)
        val search = Hosts.next<SearchActivity>(menuType, R.id.searchTv)
        val field = search.findViewById<EditText>(R.id.searchView)
        field.requestFocus()
        field.setText("rice")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH) // the recipes found, in place of the names typed so far
        Classic.tapRow(search, R.id.tvMenuName, "Plain rice")
        showsRecipe(Hosts.next<CookDetailActivity2>(search), "Plain rice")

        // An empty field shows the history instead of results, and the term searched above must
        // now be listed there.
        field.setText("")
        Hosts.await { Classic.textView(search, R.id.tv_history, "rice") }
    }

    @Test
    fun aRecipeIsCookedFromItsDetailToItsFinishAndRecorded() {
        val detail = open("C100SN0119", "A0B1C2000119")
        // The detail intent is started by hand, skipping the list. Id 101 is the recipe whose
        // detail must read Tomato soup.
        val recipe = Hosts.next<CookDetailActivity2>(detail.also { it.startActivity(recipeIntent(it, "101")) })
        showsRecipe(recipe, "Tomato soup")
        val sure = Hosts.next<CookSureActivity>(recipe.also { confirmCook(it) })
        val cooking = Hosts.next<CookingActivity>(sure) // the machine fetched the recipe and runs its step 1
        assertEquals(1, machine.properties.get("cookingType").asInt)
        cooking.findViewById<View>(R.id.nextBt).performClick() // on to step 2, sent as a set with cookbookStep
        // The pager reaching index 1 means step 2 was taken: the page index is zero-based, while
        // cookbookStep.step reads 2 for it.
        Hosts.await { true.takeIf { cooking.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem == 1 } }
        assertEquals(2, machine.properties.getAsJsonObject("cookbookStep").get("step").asInt)

        cooking.findViewById<View>(R.id.finishBt).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sureTv).performClick()
        // the detail screen below may open the running recipe again on a late report before it is back
        val intent = Hosts.await { generateSequence { shadowOf(cooking).nextStartedActivity }.firstOrNull { it.component!!.className == DeviceDetailActivity::class.java.name } }
        // The screen gone back to is built from the matching intent. The machine must then be in
        // STANDBY, and row 51 of that screen opens the history listing the finished soup.
        val back = Robolectric.buildActivity(DeviceDetailActivity::class.java, intent).setup().get()
        assertEquals(DeviceStandIn.STANDBY, machine.properties.get("cookingType").asInt)
        Hosts.await { Classic.textView(Classic.openRow<CookHistoryActivity>(back, 51), R.id.dishTv, "Tomato soup") }
    }

    @Test
    fun aQuickMenuRunsPausesGoesOnAndEnds() {
        val detail = open("C100SN0112", "A0B1C2000112")
        machine.properties.addProperty("cookingTime", 12) // the time the machine runs this quick menu for
        val recipe = Hosts.next<CookDetailActivity2>(detail.also { it.startActivity(recipeIntent(it, "103")) })
        showsRecipe(recipe, "Plain rice")
        // Recipe 103 leads through the shortcut confirmation to its control screen, and the
        // machine's cookbookStep must name menu M0103.
        val control = Hosts.next<ShortcutControlActivity>(Hosts.next<ShortcutSureActivity>(recipe.also { confirmCook(it) }))
        assertEquals("M0103", machine.properties.getAsJsonObject("cookbookStep").get("menuId").asString)
        val button = control.findViewById<TextView>(R.id.controlTv)
        Hosts.await { button.performClick(); (ShadowDialog.getLatestDialog() as? NoButtonDialog)?.takeIf { it.isShowing } } // sent once the machine is online
        // The accepted tap turns the label to continue and leaves switch at 2. Tapping again must
        // turn the label back to pause.
        Hosts.await { true.takeIf { button.text.toString() == control.getString(R.string.continue_) } }
        assertEquals(2, machine.properties.get("switch").asInt)
        button.performClick()
        Hosts.await { true.takeIf { button.text.toString() == control.getString(R.string.pause) } }
        Hosts.next<DeviceDetailActivity>(control) // the machine ends the menu and is back in standby
    }

    @Test
    fun aBusyMachineRefusesARecipe() {
        val detail = open("C100SN0114", "A0B1C2000114")
        machine.properties.addProperty("cookingType", 10) // boiling water
        val recipe = Hosts.next<CookDetailActivity2>(detail.also { it.startActivity(recipeIntent(it, "101")) })
        showsRecipe(recipe, "Tomato soup")
        // Cook is tapped until the cook-error toast is seen, because the machine made busy above
        // must be refused rather than asked to confirm.
        Hosts.await {
            recipe.findViewById<View>(R.id.makeBtn).performClick()
            true.takeIf { org.robolectric.shadows.ShadowToast.showedToast(recipe.getString(R.string.cook_error)) }
        }
    }

    private fun open(sn: String, mac: String) = Classic.openDetail(sn, mac).detail

    /** Opens the soups of the machine [sn] ([mac]), picks Tomato soup and sends it to the machine; returns the list. */
    private fun sendTomatoSoup(sn: String, mac: String): MenuListActivity {
        val menuType = Classic.openRow<MenuTypeActivity>(open(sn, mac), 0)
        Classic.tapRow(menuType, R.id.typeNameText, "Soups")
        val list = Hosts.next<MenuListActivity>(menuType)
        assertEquals("Soups", list.findViewById<TextView>(R.id.mTitleTv).text.toString())

        // The name is a text view inside the list item. Climbing parents to the first
        // long-clickable view reaches the item, whose long click starts edit mode.
        var row = Hosts.await { Classic.textView(list, R.id.tvMenuName, "Tomato soup") }
        while (!row.isLongClickable) row = row.parent as View
        row.performLongClick() // edit mode: pick recipes to send to the machine
        // Idling lets the list redraw in edit mode before the check box is looked for. The name's
        // view is found again after that redraw.
        ShadowLooper.idleMainLooper()
        checkBoxOf(Classic.textView(list, R.id.tvMenuName, "Tomato soup")!!).isChecked = true
        // Download asks for confirmation, and sureTv sends the ticked recipes.
        list.findViewById<View>(R.id.downloadBt).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sureTv).performClick()
        return list
    }

    /** The intent of a recipe's detail, as the recipe list builds it. */
    private fun recipeIntent(from: DeviceDetailActivity, id: String) =
        android.content.Intent(from, CookDetailActivity2::class.java).putExtra("detail_id", id)

    /** Taps "cook" until the machine has reported its state (standby), then confirms. */
    private fun confirmCook(recipe: CookDetailActivity2) {
        // Each try taps cook again until a showing RemindTwoButtonDialog is the latest dialog. No
        // dialog, or one of another kind, keeps the wait going.
        val dialog = Hosts.await {
            recipe.findViewById<View>(R.id.makeBtn).performClick()
            (ShadowDialog.getLatestDialog() as? RemindTwoButtonDialog)?.takeIf { it.isShowing }
        }
        dialog.findViewById<View>(R.id.sureTv).performClick()
    }

    /**
     * The lambda gives null until the name field reads name, which keeps Hosts.await trying.
     */
    private fun showsRecipe(recipe: CookDetailActivity2, name: String) =
        Hosts.await { true.takeIf { recipe.findViewById<TextView>(R.id.dishNameTv).text.toString() == name } }

    private fun checkBoxOf(dish: View): CheckBox {
        // Climbs from the dish's text view to the first ancestor holding an R.id.cb view, which is
        // the item row, and returns that check box.
        var row = dish.parent as View
        while (row.findViewById<View>(R.id.cb) == null) row = row.parent as View
        return row.findViewById(R.id.cb)
    }
}
