/*
 * Holds the wire format that both result managers share. A nullable Parcelable travels as an int
 * flag: 1 followed by its fields, or 0 alone. read and write must stay mirror images of each
 * other. call is the proxy side of one transaction, whose layout Stub.onTransact unpacks in the
 * same order.
 */
package com.xc.market;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * 单方法AIDL接口共用的打包：可空的Parcelable参数的写入与读出，以及代理端的一次调用
 */
public final class AidlParcels {

    public static <T> T read(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
    }

    public static void write(Parcel parcel, Parcelable value, int flags) {
        if (value != null) {
            parcel.writeInt(1);
            value.writeToParcel(parcel, flags);
        } else {
            parcel.writeInt(0);
        }
    }

    /**
     * Sends the interface's one call with its argument; the reply's value, or null for a method
     * without one (result null).
     */
    public static <R> R call(IBinder remote, String descriptor, Parcelable argument,
                             Parcelable.Creator<R> result) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            write(data, argument, 0);
            // FIRST_CALL_TRANSACTION equals each Stub's TRANSACTION_getResult, and flag 0 makes
            // the call wait for the reply.
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Rethrows an exception the remote Stub reported via writeException, before any value
            // is read.
            reply.readException();
            return result == null ? null : read(reply, result);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
