package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface of the app-exit monitor service: the config the app hands it. */
public interface IAppExitMonitor extends IInterface {
    String DESCRIPTOR = "unnamed.IAppExitMonitor";
    /**
     * Codes run consecutively from FIRST_CALL_TRANSACTION. onTransact relies on this range, so a
     * new code must follow T_SET_CONTACT_TOKEN and the range check must widen with it.
     */
    int T_SET_COUNT = IBinder.FIRST_CALL_TRANSACTION;
    int T_SET_NUMBER_TOKEN = IBinder.FIRST_CALL_TRANSACTION + 1;
    int T_SET_NUMBER_URL = IBinder.FIRST_CALL_TRANSACTION + 2;
    int T_SET_CONTACT_URL = IBinder.FIRST_CALL_TRANSACTION + 3;
    int T_SET_CONTACT_TOKEN = IBinder.FIRST_CALL_TRANSACTION + 4;

    void setCount(long count) throws RemoteException;

    void setNumberToken(String token) throws RemoteException;

    void setNumberUrl(String url) throws RemoteException;

    void setContactUrl(String url) throws RemoteException;

    void setContactToken(String token) throws RemoteException;

    abstract class Stub extends Binder implements IAppExitMonitor {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object within the same process, so no parceling is done; otherwise
         * returns a Proxy that sends transactions. A null binder gives null.
         */
        public static IAppExitMonitor asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAppExitMonitor) {
                return (IAppExitMonitor) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers with the descriptor so the other side can check which interface this is.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range go to Binder's default handling.
            if (code < T_SET_COUNT || code > T_SET_CONTACT_TOKEN) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller wrote a different interface token.
            data.enforceInterface(DESCRIPTOR);
            if (code == T_SET_COUNT) {
                setCount(data.readLong());
            } else if (code == T_SET_NUMBER_TOKEN) {
                setNumberToken(data.readString());
            } else if (code == T_SET_NUMBER_URL) {
                setNumberUrl(data.readString());
            } else if (code == T_SET_CONTACT_URL) {
                setContactUrl(data.readString());
            } else {
                // Any code left in range here is T_SET_CONTACT_TOKEN.
                setContactToken(data.readString());
            }
            // Tells the proxy the call succeeded; Proxy.call reads this with readException.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IAppExitMonitor {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, Object value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only setCount passes a Long; every other call writes a String, which may be
                    // null.
                    if (value instanceof Long) {
                        data.writeLong((Long) value);
                    } else {
                        data.writeString((String) value);
                    }
                    // Flag 0 makes this a synchronous call that waits for the reply.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setCount(long count) throws RemoteException {
                call(T_SET_COUNT, count);
            }

            @Override
            public void setNumberToken(String token) throws RemoteException {
                call(T_SET_NUMBER_TOKEN, token);
            }

            @Override
            public void setNumberUrl(String url) throws RemoteException {
                call(T_SET_NUMBER_URL, url);
            }

            @Override
            public void setContactUrl(String url) throws RemoteException {
                call(T_SET_CONTACT_URL, url);
            }

            @Override
            public void setContactToken(String token) throws RemoteException {
                call(T_SET_CONTACT_TOKEN, token);
            }
        }
    }
}
