/*
 * Checks how AdIdTimeoutThread ends an AdvertisingIdClient: each case joins the thread, then reads
 * its timedOut flag and the client's connected flag.
 */
package adid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;

public class AdIdTimeoutThreadTest {
  @Test
  public void timeoutEndsTheClient() throws InterruptedException {
    AdvertisingIdClient client = new AdvertisingIdClient();
    AdIdTimeoutThread thread = new AdIdTimeoutThread(client, 50);
    // The join is capped at ten seconds so a thread that never finishes fails the asserts instead
    // of hanging the run. No start() is called, so the thread is expected to be running once
    // constructed.
    thread.join(10_000);
    assertTrue(thread.timedOut);
    assertFalse(client.connected);
  }

  @Test
  public void countDownInTimeLeavesTheClientAndInterruptEndsIt() throws InterruptedException {
    AdvertisingIdClient kept = new AdvertisingIdClient();
    AdIdTimeoutThread counted = new AdIdTimeoutThread(kept, 60_000);
    // Counting the latch down long before the 60-second limit is the only way this case finishes
    // in time.
    counted.latch.countDown();
    counted.join(10_000);
    assertFalse(counted.timedOut);
    assertTrue(kept.connected);

    AdvertisingIdClient ended = new AdvertisingIdClient();
    AdIdTimeoutThread interrupted = new AdIdTimeoutThread(ended, 60_000);
    // An interrupt during the wait counts as a timeout, so this client is ended too.
    interrupted.interrupt();
    interrupted.join(10_000);
    assertTrue(interrupted.timedOut);
    assertFalse(ended.connected);
  }
}
