/*
 * Client side of a binder interface. newRequest starts a parcel with the descriptor as its
 * interface token, and transact sends it under a method code, rethrows any exception the remote
 * side wrote into the reply, and hands back the reply, which the caller must then recycle.
 */
package lorviren;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
  public final IBinder remote;

  public final String descriptor;

  public RemoteProxy(IBinder remote, String descriptor) {
    this.remote = remote;
    this.descriptor = descriptor;
  }

  @Override
  public final IBinder asBinder() {
    return remote;
  }

  // Sends the request and returns the reply; the request is always recycled, the reply only on failure.
  public final Parcel transact(int method, Parcel request) throws RemoteException {
    Parcel response = Parcel.obtain();
    try {
      remote.transact(method, request, response, /* flags= */ 0);
      // Throws if the remote side wrote an exception, so the reply is read only after a success.
      response.readException();
    } catch (RuntimeException e) {
      response.recycle();
      throw e;
    } finally {
      request.recycle();
    }
    return response;
  }

  public final Parcel newRequest() {
    Parcel request = Parcel.obtain();
    request.writeInterfaceToken(descriptor);
    return request;
  }
}
