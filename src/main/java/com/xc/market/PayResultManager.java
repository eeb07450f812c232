/*
 * Defines the one-method binder interface for payment results and both of its ends. Stub, which
 * the service subclasses to implement getResult, unpacks incoming transactions. Proxy, returned by
 * asInterface for a binder from another process, packs each call through AidlParcels.call. Both
 * ends must agree on DESCRIPTOR and on the transaction code.
 */
package com.xc.market;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * 支付结果接口（AIDL）：另一个应用绑定本应用的PayresultService后，把支付结果交回来。
 * Written as the plain Java the aidl tool makes from a one-method interface.
 */
public interface PayResultManager extends IInterface {

    PayResult getResult(PayResult info) throws RemoteException;

    abstract class Stub extends Binder implements PayResultManager {
        private static final String DESCRIPTOR = "com.xc.market.PayResultManager";
        static final int TRANSACTION_getResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // attachInterface lets queryLocalInterface in asInterface find this object, so a
            // caller in the same process gets it back without any parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same process: the Stub itself; another process: a Proxy that sends each call as a parcel.
         */
        public static PayResultManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PayResultManager) {
                return (PayResultManager) local;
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
                // INTERFACE_TRANSACTION asks for the descriptor that identifies the interface to
                // the other side.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getResult:
                    // enforceInterface rejects a parcel whose interface token is not this
                    // DESCRIPTOR by throwing SecurityException.
                    data.enforceInterface(DESCRIPTOR);
                    PayResult info = AidlParcels.read(data, PayResult.CREATOR);
                    PayResult result = getResult(info);
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value; a null
                    // result is written as the 0 flag alone.
                    AidlParcels.write(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                default:
                    // Other codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements PayResultManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // The proxy hands out the remote binder, not itself.
                return remote;
            }

            @Override
            public PayResult getResult(PayResult info) throws RemoteException {
                return AidlParcels.call(remote, DESCRIPTOR, info, PayResult.CREATOR);
            }
        }
    }
}
