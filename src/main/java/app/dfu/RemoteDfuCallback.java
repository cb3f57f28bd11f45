/*
 * Defines the reverse channel of the update interface: the service calls these methods to report
 * device information, progress, status and stage to a client. The structure mirrors the update
 * interface. A client subclasses the stub to receive calls in onTransact. The service holds a
 * proxy, as the update stub builds through asInterface for the binders it receives in connect and
 * registerCallback, and that proxy packs each call into a Parcel. Codes, descriptor and argument
 * order must match on both sides. Every proxy call waits for the client's reply, so a slow handler
 * delays the caller reporting the event.
 */
package app.dfu;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;

public interface RemoteDfuCallback extends IInterface {
    public void onDeviceInfo(OtaDeviceInfo deviceInfo) throws RemoteException;

    public void onProgressInfo(DfuProgressInfo progressInfo) throws RemoteException;

    public void onStatus(int status) throws RemoteException;

    public void onStage(int stage) throws RemoteException;

    /**
     * Client-side base; subclasses implement the four event handlers.
     */
    abstract class RealsilDfuCallbackStub extends android.os.Binder implements RemoteDfuCallback {
        /**
         * Token checked on every incoming event; it must equal the string the proxy writes.
         */
        private static final String DESCRIPTOR = "com.realsil.sdk.dfu.IRealsilDfuCallback";
        /**
         * onStage uses FIRST_CALL_TRANSACTION itself and onDeviceInfo uses three past it; this
         * numbering is independent of the declaration order.
         */
        static final int TRANSACTION_onStage = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onStatus = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onProgressInfo = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onDeviceInfo = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public RealsilDfuCallbackStub() {
            // Lets asInterface, in the same process, find this object and call it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a local stub is returned as is, and any other binder is
         * wrapped in a proxy.
         */
        public static RemoteDfuCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if ((iIn != null) && (iIn instanceof RemoteDfuCallback)) {
                return ((RemoteDfuCallback) iIn);
            }
            return new RealsilDfuCallbackProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case checks the token, rebuilds the argument from the Parcel, runs the handler,
            // then writes the no-exception header that the proxy reads. Events return no value.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_onDeviceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    OtaDeviceInfo deviceInfo = null;
                    // A 0 marker means the service sent null device info, and the handler then
                    // receives null.
                    if (0 != data.readInt()) {
                        deviceInfo = OtaDeviceInfo.CREATOR.createFromParcel(data);
                    }
                    this.onDeviceInfo(deviceInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProgressInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    DfuProgressInfo progressInfo = null;
                    if (0 != data.readInt()) {
                        progressInfo = DfuProgressInfo.CREATOR.createFromParcel(data);
                    }
                    this.onProgressInfo(progressInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int status = data.readInt();
                    this.onStatus(status);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStage: {
                    data.enforceInterface(DESCRIPTOR);
                    int stage = data.readInt();
                    this.onStage(stage);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed here, including system codes, go to Binder.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Service-side sender; each method marshals one event into the client's binder.
         */
        public static class RealsilDfuCallbackProxy implements RemoteDfuCallback {
            public IBinder remote;

            public RealsilDfuCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onDeviceInfo(OtaDeviceInfo deviceInfo) throws RemoteException {
                // Pooled parcels are recycled in finally even if transact throws, for example
                // because the client's process has died.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 followed by the object's fields, or 0 alone for null, matching the
                    // stub's read.
                    if (null != deviceInfo) {
                        data.writeInt(1);
                        deviceInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_onDeviceInfo, data, reply, 0);
                    // Rethrows an exception raised by the client's handler and sent back in the
                    // reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return;
            }

            @Override
            public void onProgressInfo(DfuProgressInfo progressInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (null != progressInfo) {
                        data.writeInt(1);
                        progressInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_onProgressInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return;
            }

            @Override
            public void onStatus(int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Status and stage cross as plain ints with no marker.
                    data.writeInt(status);
                    this.remote.transact(TRANSACTION_onStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return;
            }

            @Override
            public void onStage(int stage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(stage);
                    this.remote.transact(TRANSACTION_onStage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return;
            }
        }

    } // end inner RealsilDfuCallbackStub implement
}
