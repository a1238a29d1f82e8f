// Stand-in for Android-PickerView (com.bigkoo.pickerview, contrarywind; not served by any registry):
// shows the picker content in a plain Dialog (instead of the library's wheel overlay).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    protected Context context;
    private Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        this.mPickerOptions = options;
        this.context = options.context;
    }

    /** Builds the picker content each time the picker is shown. */
    protected abstract View createContentView();

    public void show() {
        if (isShowing()) {
            return;
        }
        if (context == null) {
            context = mPickerOptions.context;
        }
        dialog = new Dialog(context);
        dialog.setContentView(createContentView());
        dialog.setCancelable(mPickerOptions.cancelable);
        dialog.setCanceledOnTouchOutside(mPickerOptions.cancelable);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public Dialog getDialog() {
        return dialog;
    }
}
