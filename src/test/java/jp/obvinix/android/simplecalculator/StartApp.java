package jp.obvinix.android.simplecalculator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: launches MainActivity in Robolectric, taps the keys given by id in
 * -Dkeys (such as btSeven,btMultiply,btSix,btEqual) and prints the three lines of the screen.
 * Its name keeps it out of the default test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  @Test
  public void start() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    for (String key : System.getProperty("keys", "").split(",")) {
      if (!key.isEmpty()) {
        activity.findViewById(activity.getResources().getIdentifier(key, "id", activity.getPackageName())).performClick();
      }
    }
    System.out.println("formula: " + ((TextView) activity.findViewById(R.id.tvFormula)).getText());
    System.out.println("value:   " + ((TextView) activity.findViewById(R.id.tvValue)).getText());
    System.out.println("func:    " + ((TextView) activity.findViewById(R.id.tvFunc)).getText());
  }
}
