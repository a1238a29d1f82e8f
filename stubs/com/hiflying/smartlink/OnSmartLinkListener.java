// Stand-in for the HF SmartLink SDK (com.hiflying.smartlink, Hi-Flying vendor jar; not on any registry).
package com.hiflying.smartlink;

public interface OnSmartLinkListener {
    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
