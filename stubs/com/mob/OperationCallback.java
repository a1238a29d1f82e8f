// Stand-in for MobSDK core (com.mob, Mob; not served by any registry): result callback of an operation.
package com.mob;

public abstract class OperationCallback<T> {
    public void onComplete(T data) {
    }

    public void onFailure(Throwable t) {
    }
}
