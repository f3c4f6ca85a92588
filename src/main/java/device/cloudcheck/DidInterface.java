/*
 * Binder interface for the "com.asus.msa.SupplementaryDID.IDidAidlInterface" descriptor, exposing
 * a support flag and four identifier strings. Stub.asInterface returns a local implementation when
 * the binder lives in this process and otherwise wraps it in Proxy2. Proxy2's methods marshal a
 * request parcel, call transact with codes 1 to 5 and read the reply. Stub.onTransact is the
 * receiving side: it checks the interface token, calls the matching abstract method and writes the
 * result in the order the proxy reads it, so descriptor and codes must match on both sides.
 */
package device.cloudcheck;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DidInterface extends IInterface {
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements DidInterface {


    /**
     * Casts an IBinder object into a DidInterface,
     * generating a proxy if needed.
     */
    public static DidInterface asInterface(IBinder binder) {
      // A null binder yields null rather than a proxy, so callers must check the result.
      if (binder != null) {
        // queryLocalInterface returns an object only for a binder in this process registered under
        // this descriptor, and it is used only if it implements DidInterface.
        IInterface local = binder.queryLocalInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
        if ((local != null) && ((local instanceof DidInterface))) {
          return (DidInterface) local;
        }
        // Any other binder, typically a remote one from a service connection, is wrapped so calls
        // go through transact.
        return new Proxy2(binder);
      }
      return null;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply,
                              int flags) {
      // Codes 1 to 5 map to isSupported, getOAID, getVAID, getAAID and getUDID, matching the codes
      // Proxy2 sends.
      switch (code) {
        // INTERFACE_TRANSACTION is the framework's descriptor query; answering with the descriptor
        // lets a caller confirm which interface the binder speaks.
        case INTERFACE_TRANSACTION:
          reply.writeString("com.asus.msa.SupplementaryDID.IDidAidlInterface");
          return true;
        case 1:
          // enforceInterface checks that the caller wrote the same token and throws
          // SecurityException if not.
          data.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
          boolean isEnable = isSupported();
          // writeNoException precedes the value because the proxy calls readException before
          // reading it.
          reply.writeNoException();
          // The boolean travels as 1 or 0, which Proxy2.isSupported reads back as readInt() != 0.
          reply.writeInt(isEnable ? 1 : 0);
          return true;
        case 2:
          data.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
          String oaid = getOAID();
          reply.writeNoException();
          reply.writeString(oaid);
          return true;
        case 3:
          data.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
          String vaid = getVAID();
          reply.writeNoException();
          reply.writeString(vaid);
          return true;
        case 4:
          data.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
          String aaid = getAAID();
          reply.writeNoException();
          reply.writeString(aaid);
          return true;
        case 5:
          data.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
          String udid = getUDID();
          reply.writeNoException();
          reply.writeString(udid);
          return true;
      }
      // Unknown codes go to Binder.onTransact; if that throws RemoteException it is printed and
      // the call still returns true.
      try {
        return super.onTransact(code, data, reply, flags);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
      return true;
    }

    /**
     * Client-side proxy around the remote binder; each method obtains two pooled parcels, writes
     * the interface token, makes a synchronous transact with flags 0 and recycles both parcels on
     * every path.
     */
    public static final class Proxy2 implements DidInterface {

      @Override
      public final boolean isSupported() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
          remote.transact(1, data, reply, 0);
          // readException rethrows an exception the remote side wrote instead of writeNoException,
          // before any value is read.
          reply.readException();
          boolean supported = reply.readInt() != 0;
          reply.recycle();
          data.recycle();
          return supported;
        } catch (Throwable t) {
          reply.recycle();
          data.recycle();
          try {
            throw t;
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
        // Reached only after a RemoteException, so a failed call reads as not supported.
        return false;

      }

      /**
       * 获取OAID
       *
       * @return 返回OAID
       */
      @Override
      public final String getOAID() {
        // Same pattern with code 2; a RemoteException gives null, and the remote side may also
        // send a null string.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try {
          data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
          remote.transact(2, data, reply, 0);
          reply.readException();
          result = reply.readString();
        } catch (Throwable throwable) {
          reply.recycle();
          data.recycle();
          try {
            throw throwable;
          } catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            return null;
          }
        }
        // The success path recycles here, after the try block, while the catch recycles before
        // rethrowing, so each parcel is recycled once.
        reply.recycle();
        data.recycle();
        return result;
      }

      /**
       * 获取VAID
       *
       * @return 返回VAID
       */
      @Override
      public final String getVAID() {
        // Same as getOAID except for transaction code 3; returns null after a RemoteException.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try {
          data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
          remote.transact(3, data, reply, 0);
          reply.readException();
          result = reply.readString();
        } catch (Throwable throwable) {
          reply.recycle();
          data.recycle();
          try {
            throw throwable;
          } catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            return null;
          }
        }
        reply.recycle();
        data.recycle();
        return result;
      }

      /**
       * 获取AAID
       *
       * @return 返回AAID
       */
      @Override
      public final String getAAID() {
        // Same as getOAID except for transaction code 4; returns null after a RemoteException.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try {
          data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
          remote.transact(4, data, reply, 0);
          reply.readException();
          result = reply.readString();
        } catch (Throwable throwable) {
          reply.recycle();
          data.recycle();
          try {
            throw throwable;
          } catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            return null;
          }
        }
        reply.recycle();
        data.recycle();
        return result;
      }

      /**
       * 获取UDID
       *
       * @return 返回UDID
       */
      @Override
      public final String getUDID() {
        // Same as getOAID except for transaction code 5; returns null after a RemoteException.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try {
          data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
          remote.transact(5, data, reply, 0);
          reply.readException();
          result = reply.readString();
        } catch (Throwable throwable) {
          reply.recycle();
          data.recycle();
          try {
            throw throwable;
          } catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            return null;
          }
        }
        reply.recycle();
        data.recycle();
        return result;
      }

      @Override
      public final IBinder asBinder() {
        return remote;
      }

      /**
       * Set once by the constructor and handed out by asBinder.
       */
      public IBinder remote;

      public Proxy2(IBinder binder){
        remote = binder;
      }

    }

  }

  /**
   * Declaration order does not set the codes; they are fixed by the literals in onTransact and
   * Proxy2.
   */
  public boolean isSupported();
  public String getOAID();
  public String getVAID();
  public String getAAID();
  public String getUDID();
}
