/*
 * Defines a Binder interface for reading remote configuration values of three types (string, long
 * and double), each looked up by key with a default supplied by the caller. The nested stub is
 * extended by the serving process. It reads the key and the default from each incoming parcel,
 * calls the matching getter and writes the result back. asInterface gives a client the local stub
 * when it shares the process, or else a proxy that parcels each call and blocks for the reply. The
 * default is sent to the service along with the key, so the service implementation decides what a
 * missing key returns.
 */
package org.welmero;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote config interface for Neptune.
 */
public interface INeptuneRemoteConfig extends IInterface {

    String getRemoteString(String key, String defaultValue) throws RemoteException;
    long getRemoteLong(String key, long defaultValue) throws RemoteException;
    double getRemoteDouble(String key, double defaultValue) throws RemoteException;

    abstract class INeptuneRemoteConfigStub extends Binder implements INeptuneRemoteConfig {

        /** Construct the stub and attach it to the interface. */
        public INeptuneRemoteConfigStub() {
            // Attaching under this descriptor is what lets asInterface return the object itself to
            // callers in the same process.
            this.attachInterface(this, "org.welmero.INeptuneRemoteConfig");
        }

        /** Cast an IBinder object into an INeptuneRemoteConfig interface, generating
         * a proxy if needed. */
        public static INeptuneRemoteConfig asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface("org.welmero.INeptuneRemoteConfig");
            // A local match is returned directly, so in-process callers invoke the getters without
            // any parceling.
            if (iface != null && iface instanceof INeptuneRemoteConfig) {
                return (INeptuneRemoteConfig)iface;
            }
            return new INeptuneRemoteConfigProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Replies to the framework's descriptor query with the same string the proxy
                    // writes as its token.
                    reply.writeString("org.welmero.INeptuneRemoteConfig");
                    return true;
                case TRANSACTION_getRemoteString:
                    // Rejects a parcel whose leading token names a different interface before any
                    // field is read.
                    data.enforceInterface("org.welmero.INeptuneRemoteConfig");
                    String key1 = data.readString();
                    // The default is read after the key because the proxy writes them in that
                    // order. Swapping either side would misalign every field.
                    String default1 = data.readString();
                    String result = getRemoteString(key1, default1);
                    // The no-exception header goes before the value, matching the proxy, which
                    // calls readException before it reads the result.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case TRANSACTION_getRemoteLong:
                    data.enforceInterface("org.welmero.INeptuneRemoteConfig");
                    String key2 = data.readString();
                    // The default is read with the typed reader, so the proxy must write it with
                    // writeLong. The same holds for writeDouble in the next case.
                    long default2 = data.readLong();
                    long value = getRemoteLong(key2, default2);
                    reply.writeNoException();
                    reply.writeLong(value);
                    return true;
                case TRANSACTION_getRemoteDouble:
                    data.enforceInterface("org.welmero.INeptuneRemoteConfig");
                    String key3 = data.readString();
                    double default3 = data.readDouble();
                    double value3 = getRemoteDouble(key3, default3);
                    reply.writeNoException();
                    reply.writeDouble(value3);
                    return true;

            }
            // Codes not listed here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @SuppressWarnings("all")
        private static class INeptuneRemoteConfigProxy implements INeptuneRemoteConfig {
            private IBinder remote;

            INeptuneRemoteConfigProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getRemoteString(String key, String defaultValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("org.welmero.INeptuneRemoteConfig");
                    data.writeString(key);
                    data.writeString(defaultValue);
                    // Flags 0 make the caller block until the service has replied.
                    remote.transact(TRANSACTION_getRemoteString, data, reply, 0);
                    reply.readException();
                    // Once readException has consumed the header, the next field is the returned
                    // value, and a null string is passed through as null.
                    return reply.readString();
                } finally {
                    // Both pooled parcels are released even if the transaction or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getRemoteLong(String key, long defaultValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("org.welmero.INeptuneRemoteConfig");
                    data.writeString(key);
                    data.writeLong(defaultValue);
                    remote.transact(TRANSACTION_getRemoteLong, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public double getRemoteDouble(String key, double defaultValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("org.welmero.INeptuneRemoteConfig");
                    data.writeString(key);
                    data.writeDouble(defaultValue);
                    remote.transact(TRANSACTION_getRemoteDouble, data, reply, 0);
                    reply.readException();
                    return reply.readDouble();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }

    /**
     * Codes start again from FIRST_CALL_TRANSACTION here. They may repeat INeptune's codes because
     * each binder dispatches only its own descriptor's calls.
     */
    static final int TRANSACTION_getRemoteString = (IBinder.FIRST_CALL_TRANSACTION);
    static final int TRANSACTION_getRemoteLong = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getRemoteDouble = (IBinder.FIRST_CALL_TRANSACTION + 2);
}
