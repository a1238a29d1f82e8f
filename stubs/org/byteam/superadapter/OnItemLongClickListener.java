// Stand-in for SuperAdapter (org.byteam.superadapter, not served by any registry): item long-click callback.
package org.byteam.superadapter;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View itemView, int viewType, int position);
}
