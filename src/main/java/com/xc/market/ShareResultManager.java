/*
 * Defines the one-method binder interface for share results and both of its ends. A service
 * subclasses Stub to implement getResult, and Stub unpacks each incoming transaction. A caller in
 * another process gets a Proxy from asInterface, which packs calls through AidlParcels.call.
 * DESCRIPTOR and the transaction code must match on both ends.
 */
package com.xc.market;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * 分享结果接口（AIDL）：另一个应用绑定本应用的ShareResultService后，把分享结果交回来。
 * Written as the plain Java the aidl tool makes from a one-method interface.
 */
public interface ShareResultManager extends IInterface {

    ShareResult getResult(ShareResult info) throws RemoteException;

    abstract class Stub extends Binder implements ShareResultManager {
        private static final String DESCRIPTOR = "com.xc.market.ShareResultManager";
        static final int TRANSACTION_getResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering this object under DESCRIPTOR lets asInterface return it directly to
            // same-process callers, skipping parcels.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same process: the Stub itself; another process: a Proxy that sends each call as a parcel.
         */
        public static ShareResultManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ShareResultManager) {
                return (ShareResultManager) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers a request for the interface name with DESCRIPTOR.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getResult:
                    // A parcel carrying another interface token makes enforceInterface throw
                    // SecurityException before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    ShareResult info = AidlParcels.read(data, ShareResult.CREATOR);
                    ShareResult result = getResult(info);
                    // The no-exception marker must precede the value, since the proxy's
                    // readException reads it first.
                    reply.writeNoException();
                    // A null result goes out as the 0 flag, which AidlParcels.read turns back into
                    // null.
                    AidlParcels.write(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ShareResultManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder that the proxy sends through.
                return remote;
            }

            @Override
            public ShareResult getResult(ShareResult info) throws RemoteException {
                return AidlParcels.call(remote, DESCRIPTOR, info, ShareResult.CREATOR);
            }
        }
    }
}
