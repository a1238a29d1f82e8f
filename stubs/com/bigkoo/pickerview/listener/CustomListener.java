// Stand-in for Android-PickerView (com.bigkoo.pickerview, contrarywind; not served by any registry):
// hands the inflated custom layout (setLayoutRes) to the caller.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
