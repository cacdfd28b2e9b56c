// Stand-in for play-services' com.google.android.gms.dynamic.ObjectWrapper (no registry here serves it).
package com.google.android.gms.dynamic;

public final class ObjectWrapper<T> implements IObjectWrapper {
    private ObjectWrapper(T wrapped) {
    }

    public static <T> IObjectWrapper wrap(T wrapped) {
        return new ObjectWrapper<>(wrapped);
    }
}
