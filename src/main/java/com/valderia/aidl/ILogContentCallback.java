package com.valderia.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Written by hand in the shape aidl generates: LogMonitorService tells the client how collecting
 * and saving went. One-way calls, so the service never waits on the client.
 */
public interface ILogContentCallback extends IInterface {
    void onStopCollectLog() throws RemoteException;

    void onSuccess() throws RemoteException;

    void onFail(String msg) throws RemoteException;

    void onFinish() throws RemoteException;

    abstract class Stub extends Binder implements ILogContentCallback {
        private static final String DESCRIPTOR = "com.valderia.aidl.ILogContentCallback";
        static final int TRANSACTION_onStopCollectLog = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onFail = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onFinish = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILogContentCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILogContentCallback) {
                return (ILogContentCallback) local;
            }
            return new Proxy(obj);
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
                case TRANSACTION_onStopCollectLog:
                    data.enforceInterface(DESCRIPTOR);
                    onStopCollectLog();
                    return true;
                case TRANSACTION_onSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    onSuccess();
                    return true;
                case TRANSACTION_onFail:
                    data.enforceInterface(DESCRIPTOR);
                    onFail(data.readString());
                    return true;
                case TRANSACTION_onFinish:
                    data.enforceInterface(DESCRIPTOR);
                    onFinish();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILogContentCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, String arg, boolean hasArg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (hasArg) {
                        data.writeString(arg);
                    }
                    remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onStopCollectLog() throws RemoteException {
                call(TRANSACTION_onStopCollectLog, null, false);
            }

            @Override
            public void onSuccess() throws RemoteException {
                call(TRANSACTION_onSuccess, null, false);
            }

            @Override
            public void onFail(String msg) throws RemoteException {
                call(TRANSACTION_onFail, msg, true);
            }

            @Override
            public void onFinish() throws RemoteException {
                call(TRANSACTION_onFinish, null, false);
            }
        }
    }
}
