// Stand-in for the com.darvin magisk-detection library (not served by the registry): the binder
// interface of IsolatedService. The host runs the service in the caller's process, so the Stub is a
// plain in-process binder and asInterface hands back the service's own Stub.
package com.darvin.security.detectmagiskhide;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IIsolatedService extends IInterface {
    boolean isMagiskPresent() throws RemoteException;

    abstract class Stub extends Binder implements IIsolatedService {
        /**
         * Casts only, with no proxy for a remote binder.
         */
        public static IIsolatedService asInterface(IBinder binder) {
            return (IIsolatedService) binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
