/*
 * Binder interface with one call that hands a ShareInfo_For_FIVE_EIGHT_FOUR across processes. A
 * service extends Stub and implements the call. A client passes the bound IBinder to
 * Stub.asInterface, which returns the Stub itself in the same process or a Proxy otherwise. The
 * Proxy sends the info through AidlParcels.call under the interface descriptor. Stub.onTransact
 * checks that descriptor, rebuilds the info with its CREATOR and invokes the implementation.
 */
package com.xc.app.five_eight_four;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xc.market.AidlParcels;

/**
 * 分享接口（AIDL）：绑定另一个应用的分享服务后，把分享内容交给它。
 * Written as the plain Java the aidl tool makes from a one-method interface.
 */
public interface ShareInfoManager_For_FIVE_EIGHT_FOUR extends IInterface {

    void getShareInfo_For_FIVE_EIGHT_FOUR(ShareInfo_For_FIVE_EIGHT_FOUR info) throws RemoteException;

    abstract class Stub extends Binder implements ShareInfoManager_For_FIVE_EIGHT_FOUR {
        private static final String DESCRIPTOR = "com.xc.app.five_eight_four.ShareInfoManager_For_FIVE_EIGHT_FOUR";
        /**
         * Code of the only call. Any other code except INTERFACE_TRANSACTION falls through to
         * Binder's default handling.
         */
        static final int TRANSACTION_getShareInfo = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when caller and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same process: the Stub itself; another process: a Proxy that sends each call as a parcel.
         */
        public static ShareInfoManager_For_FIVE_EIGHT_FOUR asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ShareInfoManager_For_FIVE_EIGHT_FOUR) {
                return (ShareInfoManager_For_FIVE_EIGHT_FOUR) local;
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
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getShareInfo:
                    // Throws SecurityException when the parcel was written for a different
                    // interface token, so no data is read.
                    data.enforceInterface(DESCRIPTOR);
                    ShareInfo_For_FIVE_EIGHT_FOUR info = AidlParcels.read(data, ShareInfo_For_FIVE_EIGHT_FOUR.CREATOR);
                    getShareInfo_For_FIVE_EIGHT_FOUR(info);
                    // Writes the no-exception header that the caller's side reads before
                    // returning.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ShareInfoManager_For_FIVE_EIGHT_FOUR {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void getShareInfo_For_FIVE_EIGHT_FOUR(ShareInfo_For_FIVE_EIGHT_FOUR info) throws RemoteException {
                AidlParcels.call(remote, DESCRIPTOR, info, null);
            }
        }
    }
}
