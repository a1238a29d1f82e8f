// Stand-in for Android-PickerView (com.bigkoo.pickerview, contrarywind; not served by any registry):
// the time picker; the app only names the type (no time wheels are offered).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;

public class TimePickerView extends BasePickerView {
    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
    }

    @Override
    protected View createContentView() {
        return new LinearLayout(context);
    }
}
