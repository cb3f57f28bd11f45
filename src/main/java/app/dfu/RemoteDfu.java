/*
 * Defines a cross-process interface for controlling a firmware update over Binder. A client holds
 * a proxy that packs each call into a Parcel. The service side subclasses the stub, whose
 * onTransact unpacks the Parcel and calls the matching abstract method. Both sides share the
 * transaction codes and the descriptor string, and each method writes and reads its arguments in
 * one fixed order, so a signature change must be made in the proxy and in onTransact together.
 * Callbacks travel as Binder objects and become callback interfaces again through the callback
 * stub's asInterface. Every proxy call is synchronous and blocks until the service replies.
 */
package app.dfu;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.Throughput;

public interface RemoteDfu extends IInterface {

    public boolean enableFastMode(boolean enable) throws RemoteException;

    public boolean isConnected() throws RemoteException;

    public Throughput getThroughput() throws RemoteException;

    public void registerCallback(String mac, RemoteDfuCallback callback) throws RemoteException;

    public boolean connect(String address, RemoteDfuCallback callback) throws RemoteException;

    public boolean startDfu(String address, DfuConfig config) throws RemoteException;

    public int getVersion() throws RemoteException;


    /**
     * Base for the service-side implementation; subclasses supply the seven interface methods and
     * receive calls through onTransact.
     */
    abstract class RealsilDfuStub extends Binder implements RemoteDfu {
        /**
         * Written into each request as an interface token and checked by enforceInterface; the
         * proxy and the stub must use the same string or every call fails the check.
         */
        private static final String DESCRIPTOR = "com.realsil.sdk.dfu.IRealsilDfu";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, so startDfu uses FIRST_CALL_TRANSACTION
         * itself and registerCallback uses six past it. The numbering does not follow the order of
         * the declared methods, and renumbering any code breaks callers built against the old
         * codes.
         */
        static final int TRANSACTION_startDfu = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_enableFastMode = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isConnected = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getVersion = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getThroughput = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_connect = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 6);


        public RealsilDfuStub() {
            // Registers this object under the descriptor so that queryLocalInterface in
            // asInterface can find it when the caller lives in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. When the binder is local it returns the stub itself, so
         * calls skip parceling; otherwise it returns a new proxy that forwards every call through
         * transact.
         */
        public static RemoteDfu asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (iIn != null && (iIn instanceof RemoteDfu)) {
                return (RemoteDfu) iIn;
            }
            return new RealsilDfuProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Each case first checks the interface token, then reads arguments in the exact order
            // the proxy wrote them and calls the implementation. It writes the no-exception header
            // before any result, so the proxy's readException can consume the header first.
            switch (code) {
                // Answers the framework's descriptor query without a token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_startDfu: {
                    data.enforceInterface(DESCRIPTOR);
                    String address = data.readString();
                    DfuConfig dfuConfig = null;
                    // A leading int of 0 marks a null config; any other value means the config's
                    // fields follow.
                    if (0 != data.readInt()) {
                        dfuConfig = DfuConfig.CREATOR.createFromParcel(data);
                    }
                    boolean res = this.startDfu(address, dfuConfig);
                    reply.writeNoException();
                    // Booleans cross as ints: 1 for true, 0 for false.
                    reply.writeInt(res ? 1 : 0);
                    return true;
                }

                case TRANSACTION_enableFastMode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enable = (0 != data.readInt());
                    boolean res = this.enableFastMode(enable);
                    reply.writeNoException();
                    reply.writeInt(res ? 1 : 0);
                    return true;
                }

                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);

                    boolean res = this.isConnected();
                    reply.writeNoException();
                    reply.writeInt(res ? 1 : 0);
                    return true;
                }

                case TRANSACTION_getVersion: {
                    data.enforceInterface(DESCRIPTOR);

                    int res = this.getVersion();
                    reply.writeNoException();
                    reply.writeInt(res);
                    return true;
                }
                case TRANSACTION_getThroughput: {
                    data.enforceInterface(DESCRIPTOR);

                    Throughput res = this.getThroughput();
                    reply.writeNoException();
                    // The 1 or 0 marker before the object lets the proxy tell a null throughput
                    // apart from a present one.
                    if (res != null) {
                        reply.writeInt(1);
                        res.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case TRANSACTION_connect: {
                    data.enforceInterface(DESCRIPTOR);

                    String address = data.readString();
                    // A null binder gives a null callback. A binder from another process becomes a
                    // callback proxy, so calling it reaches back into the client.
                    RemoteDfuCallback callback = RemoteDfuCallback.RealsilDfuCallbackStub.asInterface(data.readStrongBinder());

                    boolean res = this.connect(address, callback);

                    reply.writeNoException();
                    reply.writeInt(res ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);

                    String address = data.readString();
                    RemoteDfuCallback callback = RemoteDfuCallback.RealsilDfuCallbackStub.asInterface(data.readStrongBinder());

                    this.registerCallback(address, callback);

                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder, which handles system codes and returns false for the
            // rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation; it holds the remote binder and marshals each call into it.
         */
        public static class RealsilDfuProxy implements RemoteDfu {
            public IBinder remote;

            public RealsilDfuProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean enableFastMode(boolean enable) throws RemoteException {
                boolean res = false;
                // Parcels come from a shared pool and are recycled in finally, so they return to
                // the pool even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    // Flags of 0 make this a two-way call that waits for the service's reply.
                    this.remote.transact(TRANSACTION_enableFastMode, data, reply, 0);
                    // Rethrows any exception the service reported, before the result is read. It
                    // must come first because the stub writes the header ahead of the result.
                    reply.readException();

                    res = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

            @Override
            public boolean isConnected() throws RemoteException {
                boolean res = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_isConnected, data, reply, 0);
                    reply.readException();

                    res = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

            @Override
            public Throughput getThroughput() throws RemoteException {
                Throughput res = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getThroughput, data, reply, 0);
                    reply.readException();

                    // Mirrors the stub's marker: a 0 leaves the result null.
                    if (0 != reply.readInt()) {
                        res = Throughput.CREATOR.createFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

            @Override
            public void registerCallback(String mac, RemoteDfuCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(mac);
                    // Passes the callback's binder so the service can call back into this process;
                    // a null callback is sent as a null binder.
                    data.writeStrongBinder((null != callback) ? callback.asBinder() : null);

                    this.remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean startDfu(String address, DfuConfig config) throws RemoteException {
                boolean res = false;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(address);
                    // Uses the same null marker the stub reads: 1 followed by the config's fields,
                    // or 0 alone.
                    if (null != config) {
                        data.writeInt(1);
                        config.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(TRANSACTION_startDfu, data, reply, 0);
                    reply.readException();

                    res = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

            @Override
            public int getVersion() throws RemoteException {
                // Replaced by the service's value whenever the call returns normally.
                int res = -1;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getVersion, data, reply, 0);
                    reply.readException();

                    res = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

            @Override
            public boolean connect(String address, RemoteDfuCallback callback) throws RemoteException {
                boolean res = false;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(address);
                    data.writeStrongBinder((null != callback) ? callback.asBinder() : null);

                    this.remote.transact(TRANSACTION_connect, data, reply, 0);
                    reply.readException();

                    res = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

        }

    }

}
