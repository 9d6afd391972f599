package com.valderia.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Written by hand in the shape aidl generates: the client (JDTestHelperDelegate) hands log lines
 * and commands to LogMonitorService.
 */
public interface ILogContentInterface extends IInterface {
    void registerCallback(ILogContentCallback callback) throws RemoteException;

    void checkPermissionWithCrash() throws RemoteException;

    void sendLogContent(String log) throws RemoteException;

    void finishCollectLog() throws RemoteException;

    String getLogContent() throws RemoteException;

    abstract class Stub extends Binder implements ILogContentInterface {
        private static final String DESCRIPTOR = "com.valderia.aidl.ILogContentInterface";
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_checkPermissionWithCrash = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_sendLogContent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_finishCollectLog = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getLogContent = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILogContentInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILogContentInterface) {
                return (ILogContentInterface) local;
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
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(ILogContentCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_checkPermissionWithCrash:
                    data.enforceInterface(DESCRIPTOR);
                    checkPermissionWithCrash();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendLogContent:
                    data.enforceInterface(DESCRIPTOR);
                    sendLogContent(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_finishCollectLog:
                    data.enforceInterface(DESCRIPTOR);
                    finishCollectLog();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getLogContent:
                    data.enforceInterface(DESCRIPTOR);
                    String content = getLogContent();
                    reply.writeNoException();
                    reply.writeString(content);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILogContentInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends one call and waits for the reply; returns the reply's string when asked. */
            private String call(int code, String stringArg, boolean readString) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_sendLogContent) {
                        data.writeString(stringArg);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return readString ? reply.readString() : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(ILogContentCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void checkPermissionWithCrash() throws RemoteException {
                call(TRANSACTION_checkPermissionWithCrash, null, false);
            }

            @Override
            public void sendLogContent(String log) throws RemoteException {
                call(TRANSACTION_sendLogContent, log, false);
            }

            @Override
            public void finishCollectLog() throws RemoteException {
                call(TRANSACTION_finishCollectLog, null, false);
            }

            @Override
            public String getLogContent() throws RemoteException {
                return call(TRANSACTION_getLogContent, null, true);
            }
        }
    }
}
