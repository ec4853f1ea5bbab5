// Stand-in for the Weibo SSO AIDL interface (not the vendor's code): an AIDL-style interface with Stub and Proxy; binding fails where Weibo is absent.
package com.sso.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWeiboService extends IInterface {
    String getPackageName() throws RemoteException;

    String getActivityName() throws RemoteException;

    abstract class Stub extends Binder implements IWeiboService {
        private static final String DESCRIPTOR = "com.sso.remote.IWeiboService";
        static final int TRANSACTION_getPackageName = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getActivityName = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWeiboService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWeiboService) {
                return (IWeiboService) local;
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
                case TRANSACTION_getPackageName:
                    data.enforceInterface(DESCRIPTOR);
                    reply.writeNoException();
                    reply.writeString(getPackageName());
                    return true;
                case TRANSACTION_getActivityName:
                    data.enforceInterface(DESCRIPTOR);
                    reply.writeNoException();
                    reply.writeString(getActivityName());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWeiboService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getPackageName() throws RemoteException {
                return call(TRANSACTION_getPackageName);
            }

            @Override
            public String getActivityName() throws RemoteException {
                return call(TRANSACTION_getActivityName);
            }

            private String call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
