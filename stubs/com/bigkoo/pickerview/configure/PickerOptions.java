// Stand-in for Android-PickerView (com.bigkoo.pickerview, contrarywind; not served by any registry):
// the settings a picker is built from. Field names are the library's; the app's renamed accesses map as
// a=optionsSelectListener, e/f/g=label1..3, n/o/p=cyclic1..3, s=decorView, t=context, u=textContentConfirm,
// v=textContentCancel, w=textContentTitle, x=textColorConfirm, y=textColorCancel, z=textColorTitle,
// A=bgColorWheel, B=bgColorTitle, E=textSizeContent, F=textColorOut, G=textColorCenter, L=cancelable,
// M=isCenterLabel, P=itemsVisibleCount.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class PickerOptions {
    public static final int TYPE_PICKER_OPTIONS = 1;
    public static final int TYPE_PICKER_TIME = 2;

    public final int type;
    public OnOptionsSelectListener optionsSelectListener;
    public CustomListener customListener;
    public int layoutRes;

    public String label1;
    public String label2;
    public String label3;
    public int option1;
    public int option2;
    public int option3;
    public boolean cyclic1 = false;
    public boolean cyclic2 = false;
    public boolean cyclic3 = false;
    public boolean isRestoreItem = false;

    public ViewGroup decorView;
    public Context context;
    public String textContentConfirm;
    public String textContentCancel;
    public String textContentTitle;
    public int textColorConfirm = Color.BLUE;
    public int textColorCancel = Color.BLUE;
    public int textColorTitle = Color.BLACK;
    public int bgColorWheel = Color.WHITE;
    public int bgColorTitle = Color.LTGRAY;
    public int textSizeContent = 18;
    public int textColorOut = Color.GRAY;
    public int textColorCenter = Color.BLACK;
    public boolean cancelable = true;
    public boolean isCenterLabel = true;
    public int itemsVisibleCount = 9;
    public boolean isDialog;

    public PickerOptions(int type) {
        this.type = type;
    }
}
