package adid;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Thread that waits on a latch for the given number of milliseconds. If the wait times out or is
 * interrupted, it calls {@code zza()} on the client (if it is still reachable) and records the
 * timeout.
 */
public final class AdIdTimeoutThread extends Thread {
  public final WeakReference<AdvertisingIdClient> clientRef;
  public final long timeoutMillis;
  public final CountDownLatch latch;
  public boolean timedOut;

  public AdIdTimeoutThread(AdvertisingIdClient client, long timeoutMillis) {
    // Held weakly so this thread never keeps the client alive; if it was collected, nothing is
    // called and timedOut stays false.
    this.clientRef = new WeakReference<AdvertisingIdClient>(client);
    this.timeoutMillis = timeoutMillis;
    this.latch = new CountDownLatch(1);
    this.timedOut = false;
    // Started last, after every field is set, so run() sees the final values.
    this.start();
  }

  @Override
  public final void run() {
    try {
      // False means the deadline passed before countDown.
      if (!latch.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
        AdvertisingIdClient advertisingIdClient = clientRef.get();
        if (advertisingIdClient != null) {
          advertisingIdClient.zza();
          timedOut = true;
        }
      }
    } catch (InterruptedException ignored) {
      AdvertisingIdClient advertisingIdClient = clientRef.get();
      if (advertisingIdClient != null) {
        advertisingIdClient.zza();
        timedOut = true;
      }
    }
  }
}
