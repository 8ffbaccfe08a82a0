/*
 * Server side of a binder interface. The constructor registers this object under the descriptor,
 * so a local query for it returns this object itself. onTransact checks the interface token on
 * user-range codes, offers higher codes to Binder, and passes the rest on to handleTransact, which
 * returns false here.
 */
package lorviren;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {
  public RemoteStub(String descriptor) {
    attachInterface(this, descriptor);
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }

  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    if (code > IBinder.LAST_CALL_TRANSACTION) {
      // Codes above the user range are offered to Binder first; unhandled ones fall through.
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    } else {
      // A parcel whose interface token does not match the descriptor is rejected before
      // handleTransact sees it.
      data.enforceInterface(getInterfaceDescriptor());
    }
    return handleTransact(code, data, reply);
  }

  public boolean handleTransact(int code, Parcel data, Parcel reply) {
    return false;
  }
}
