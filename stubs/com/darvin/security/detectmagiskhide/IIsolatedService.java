// Stand-in for the com.darvin magisk-detection library (not served by the registry): the binder
// interface of IsolatedService, written by hand (no AIDL tool). Stub is the service side; asInterface
// gives callers in the same process the Stub itself and callers elsewhere a Proxy that transacts.
package com.darvin.security.detectmagiskhide;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIsolatedService extends IInterface {
    boolean isMagiskPresent() throws RemoteException;

    abstract class Stub extends Binder implements IIsolatedService {
        static final String DESCRIPTOR = "com.darvin.security.detectmagiskhide.IIsolatedService";
        static final int TRANSACTION_IS_MAGISK_PRESENT = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Null for a null binder. */
        public static IIsolatedService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IIsolatedService) {
                return (IIsolatedService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_IS_MAGISK_PRESENT) {
                data.enforceInterface(DESCRIPTOR);
                boolean present = isMagiskPresent();
                reply.writeNoException();
                reply.writeInt(present ? 1 : 0);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IIsolatedService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isMagiskPresent() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_IS_MAGISK_PRESENT, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
