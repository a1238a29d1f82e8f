// Stand-in for SuperAdapter (org.byteam.superadapter, not served by any registry): selector base class.
package org.byteam.superadapter;

public abstract class SimpleMulItemViewType<T> implements IMulItemViewType<T> {
    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
