/*
 * Binder interface for the "com.heytap.openid.IOpenID" descriptor with a single call that asks a
 * service for an identifier, given a package name, a signature hash and a key. Stub.asInterface
 * returns an in-process implementation when one is registered under the descriptor, and otherwise
 * a Proxy2. The proxy sends transaction 1 with the three strings and reads one string back. This
 * Stub defines no onTransact, so only the client side is built here.
 */
package device.cloudcheck;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenId extends IInterface {

    abstract class Stub extends Binder implements IOpenId {

        public static IOpenId asInterface(IBinder iBinder) {
            // A null binder gives null, so callers must check before calling getOpenId.
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.heytap.openid.IOpenID");
            if (iInterface == null || !(iInterface instanceof IOpenId)) {
                return new Proxy2(iBinder);
            }
            return (IOpenId) iInterface;
        }

        public static final class Proxy2 implements IOpenId {
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final String getOpenId(String packageName, String signatureHash, String key) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    // The three strings are written in the order the service reads them; swapping
                    // two would send wrong values without any error.
                    data.writeString(packageName);
                    data.writeString(signatureHash);
                    data.writeString(key);
                    // Synchronous call with flags 0; readException rethrows a remote failure
                    // before the result string is read.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                }
                catch (Throwable throwable) {
                    reply.recycle();
                    data.recycle();
                    try {
                        throw throwable;
                    }
                    catch (RemoteException remoteException) {
                        remoteException.printStackTrace();
                        // After a RemoteException the descriptor text comes back in place of an
                        // ID; other throwables propagate once the parcels are recycled.
                        return "com.heytap.openid.IOpenID";
                    }
                }
                reply.recycle();
                data.recycle();
                return result;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }
        }
    }

    String getOpenId(String packageName, String signatureHash, String key);
}
