/*
 * Defines a Binder interface that carries four calls across processes: setting a list of process
 * names, setting one process name, adding process names and releasing. The nested stub is extended
 * by the serving side and decodes each incoming transaction into one of those methods. asInterface
 * gives a client either that local stub or a proxy that writes each call into a parcel and sends
 * it. Proxy and stub have to agree on the descriptor string, the transaction codes and the order
 * in which arguments are written and read.
 */
package org.welmero;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Interface for Neptune.
 */
public interface INeptune extends IInterface {

    /**
     * Set process names.
     */
    void setProcessNames(List<String> processNames) throws RemoteException;

    /**
     * Set process name.
     */
    void setProcessName(String processName) throws RemoteException;

    /**
     * Add process names.
     */
    void addProcessNames(List<String> processNames) throws RemoteException;

    /**
     * Release service
     */
    void release() throws RemoteException;

    abstract class INeptuneStub extends Binder implements INeptune {

        /** Construct the stub and attach it to the interface. */
        public INeptuneStub() {
            // Registering under the descriptor lets queryLocalInterface find this object when the
            // caller shares its process, so those calls skip parceling entirely.
            this.attachInterface(this, "org.welmero.INeptune");
        }

        /** Cast an IBinder object into an INeptune interface, generating
         * a proxy if needed. */
        public static INeptune asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A match means the binder lives in this process. Otherwise every call goes through a
            // proxy that parcels it across the process boundary.
            IInterface iface = binder.queryLocalInterface("org.welmero.INeptune");
            if (iface != null && iface instanceof INeptune) {
                return (INeptune)iface;
            }
            return new INeptuneProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("org.welmero.INeptune");
                    return true;
                case TRANSACTION_setProcessNames:
                    // Checks the token that the proxy writes first. A parcel carrying another
                    // descriptor is rejected with an exception before any argument is read.
                    data.enforceInterface("org.welmero.INeptune");
                    // A list the proxy wrote as null is read back as null, so implementations can
                    // receive null here.
                    this.setProcessNames(data.createStringArrayList());
                    // The empty exception header lets the proxy's readException return normally.
                    // If the implementation throws, this method is left before the header is
                    // written.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setProcessName:
                    data.enforceInterface("org.welmero.INeptune");
                    this.setProcessName(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_addProcessNames:
                    data.enforceInterface("org.welmero.INeptune");
                    this.addProcessNames(data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_release:
                    data.enforceInterface("org.welmero.INeptune");
                    this.release();
                    reply.writeNoException();
                    return true;

            }
            // Unknown codes fall through to Binder's default handling, which covers system
            // transactions and otherwise reports the code as unhandled.
            return super.onTransact(code, data, reply, flags);
        }

        @SuppressWarnings("all")
        private static class INeptuneProxy implements INeptune {
            private IBinder remote;

            INeptuneProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setProcessNames(List<String> processNames) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come first because the stub checks it before reading any
                    // argument.
                    data.writeInterfaceToken("org.welmero.INeptune");
                    data.writeStringList(processNames);
                    // Flags 0 make this a blocking call that waits for the stub's reply, not a
                    // one-way send.
                    remote.transact(TRANSACTION_setProcessNames, data, reply, 0);
                    // Rethrows an exception that the serving side wrote into the reply; on success
                    // it just reads past the empty header.
                    reply.readException();
                } finally {
                    // Parcels come from a shared pool, so both are returned in finally even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setProcessName(String processName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("org.welmero.INeptune");
                    data.writeString(processName);
                    remote.transact(TRANSACTION_setProcessName, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addProcessNames(List<String> processNames) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("org.welmero.INeptune");
                    data.writeStringList(processNames);
                    remote.transact(TRANSACTION_addProcessNames, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void release() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("org.welmero.INeptune");
                    remote.transact(TRANSACTION_release, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }

    /**
     * Codes are numbered upward from FIRST_CALL_TRANSACTION. A client and a service built with
     * different numbering would run the wrong method.
     */
    static final int TRANSACTION_setProcessNames = (IBinder.FIRST_CALL_TRANSACTION);
    static final int TRANSACTION_setProcessName = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_addProcessNames = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_release = (IBinder.FIRST_CALL_TRANSACTION + 3);
}
