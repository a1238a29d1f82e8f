/*
 * Rebuilds the secondWv wheel's data whenever the listened wheel changes its selection.
 */
package app.ui

import com.pelralia.lexy.common.wheel.WheelView
import com.pelralia.lexy.ui.activity.KneadDoughActivity
import kotlinx.android.synthetic.main.activity_knead_dough.*

class SecondWheelListener constructor(private val activity: KneadDoughActivity) : WheelView.OnItemSelectedListener {

    override fun onItemSelected(wheelView: WheelView, t: Any?, i: Int) {
        // Position 5 limits secondWv to the single value "00"; any other position restores the
        // list built from 59.
        if (i == 5) {
            activity.secondWv.setData(listOf("00"))
        } else {
            activity.secondWv.setData(activity.buildNumberList(59))
        }
    }
}
