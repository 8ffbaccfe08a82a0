/*
 * Sends Parcels through a RemoteProxy to a RemoteStub with no service in between. The tests check
 * that a reply comes back, that an exception written into the reply is thrown to the caller, and
 * that a descriptor mismatch is refused. They also check that a plain stub declines the call.
 */
package lorviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
  private static final String DESCRIPTOR = "lorviren.ICalc";

  /** Doubles the int it is sent; code 2 writes an exception into the reply instead. */
  private static final class DoublingStub extends RemoteStub {
    DoublingStub() {
      super(DESCRIPTOR);
    }

    @Override
    public boolean handleTransact(int code, Parcel data, Parcel reply) {
      // Code 2 writes an exception in place of a result. Any other code reads an int and writes
      // back double its value.
      if (code == 2) {
        reply.writeException(new IllegalArgumentException("bad value"));
      } else {
        reply.writeNoException();
        reply.writeInt(data.readInt() * 2);
      }
      // Returning true tells the caller the code was handled.
      return true;
    }
  }

  @Test
  public void proxyCallReachesTheStubAndReturnsItsReply() throws RemoteException {
    DoublingStub stub = new DoublingStub();
    RemoteProxy proxy = new RemoteProxy(stub, DESCRIPTOR);
    Parcel request = proxy.newRequest();
    request.writeInt(21);
    Parcel reply = proxy.transact(1, request);
    // 21 sent, 42 returned.
    assertEquals(42, reply.readInt());
    reply.recycle();
    // A matching descriptor makes the stub return itself as the local interface.
    assertSame(stub, stub.queryLocalInterface(DESCRIPTOR));
  }

  @Test
  public void errorsReachTheCaller() throws RemoteException {
    RemoteProxy proxy = new RemoteProxy(new DoublingStub(), DESCRIPTOR);
    IllegalArgumentException written =
        assertThrows(IllegalArgumentException.class, () -> proxy.transact(2, proxy.newRequest()));
    assertEquals("bad value", written.getMessage());

    RemoteProxy stranger = new RemoteProxy(new DoublingStub(), "other.IFace");
    // The proxy's descriptor differs from the stub's, so the call fails with SecurityException.
    assertThrows(SecurityException.class, () -> stranger.transact(1, stranger.newRequest()));

    RemoteStub base = new RemoteStub(DESCRIPTOR);
    Parcel data = new RemoteProxy(base, DESCRIPTOR).newRequest();
    Parcel reply = Parcel.obtain();
    // A RemoteStub that handles nothing returns false for the code.
    assertFalse(base.transact(1, data, reply, 0));
    data.recycle();
    reply.recycle();
  }
}
