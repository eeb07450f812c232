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
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getResult:
                    data.enforceInterface(DESCRIPTOR);
                    ShareResult info = data.readInt() != 0
                            ? ShareResult.CREATOR.createFromParcel(data) : null;
                    ShareResult result = getResult(info);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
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
                return remote;
            }

            @Override
            public ShareResult getResult(ShareResult info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_getResult, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? ShareResult.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
