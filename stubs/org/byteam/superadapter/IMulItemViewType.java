// Stand-in for SuperAdapter (org.byteam.superadapter, not served by any registry): multi-layout selector.
package org.byteam.superadapter;

public interface IMulItemViewType<T> {
    int getViewTypeCount();

    int getItemViewType(int position, T t);

    int getLayoutId(int viewType);
}
