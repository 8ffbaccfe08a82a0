/*
 * Drives MainActivity under Robolectric by clicking its keys and menu items, then reads the three
 * text lines, the currentInput, operands and operators fields, toasts, the clipboard, dialogs,
 * started intents and the banner AdView. Each test gets a fresh activity from launch(), and later
 * taps in a test build on the state earlier taps left. The worked numbers in the asserts pin down
 * how the calculator orders operators, groups and rounds results, and carries a result into the
 * next expression.
 */
package jp.obvinix.android.simplecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * Every key the layout must label. Launch checks that none has empty text.
   */
  private static final int[] KEYS = {
    R.id.copyButton, R.id.btRoot, R.id.btFunc1, R.id.btFunc2, R.id.btZero, R.id.btOne, R.id.btTwo,
    R.id.btThree, R.id.btFour, R.id.btFive, R.id.btSix, R.id.btSeven, R.id.btEight, R.id.btNine,
    R.id.btAdd, R.id.btSubtract, R.id.btMultiply, R.id.btDivide, R.id.btEqual, R.id.btClear,
    R.id.btDelete, R.id.btPoint, R.id.btPlusMinus
  };

  private ActivityController<MainActivity> controller;
  private MainActivity activity;

  @Before
  public void launch() {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    // Runs the work posted to the main looper during setup, so the asserts see the activity after
    // startup has settled.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Clicks the views in the order given. A missing id makes findViewById return null and fails the
   * test.
   */
  private void tap(int... ids) {
    for (int id : ids) {
      activity.findViewById(id).performClick();
    }
  }

  private String line(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void launchShowsTheCalculator() {
    assertEquals(activity.getString(R.string.title), activity.getTitle().toString());
    assertEquals("0", line(R.id.tvValue));
    assertEquals("", line(R.id.tvFormula));
    assertEquals("", line(R.id.tvFunc));
    for (int id : KEYS) {
      assertFalse(((Button) activity.findViewById(id)).getText().toString().isEmpty());
    }
    assertNotNull(activity.findViewById(R.id.ad_view_container));
    assertTrue((activity.getWindow().getAttributes().flags
        & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
  }

  @Test
  public void digitAndPointKeysAppendTheirCharacter() {
    tap(R.id.btZero, R.id.btOne, R.id.btTwo, R.id.btThree, R.id.btFour, R.id.btFive, R.id.btSix,
        R.id.btSeven, R.id.btEight, R.id.btNine, R.id.btPoint);
    assertEquals("0123456789.", line(R.id.tvFormula));
    // The digits stay a string, so the leading zero is kept.
    assertEquals("0123456789.", activity.currentInput);
    // A second point is not taken, so the operand still parses.
    tap(R.id.btPoint, R.id.btFive, R.id.btAdd, R.id.btOne, R.id.btEqual);
    // The second point is ignored, so the operand is 0123456789.5. Adding 1 gives 123456790.5,
    // shown with thousands grouping.
    assertEquals("123,456,790.5", line(R.id.tvValue));
  }

  @Test
  public void arithmeticTakesMultiplicationAndDivisionFirst() {
    tap(R.id.btTwo, R.id.btAdd, R.id.btThree, R.id.btMultiply, R.id.btFour, R.id.btSubtract,
        R.id.btEight, R.id.btDivide, R.id.btTwo, R.id.btEqual);
    // 2 + 3×4 − 8/2 = 2 + 12 − 4 = 10. The formula line then holds the result so the next key can
    // build on it.
    assertEquals("10", line(R.id.tvValue));
    assertEquals("10", line(R.id.tvFormula));
    // A zero divisor clears the input and says so.
    tap(R.id.btSix, R.id.btDivide, R.id.btZero, R.id.btEqual);
    assertEquals("0", line(R.id.tvValue));
    // The value line goes back to 0 and a toast with the divide_by_zero text explains why.
    assertEquals(activity.getString(R.string.divide_by_zero), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void resultsAreGroupedRoundedAndStartTheNextExpression() {
    tap(R.id.btOne, R.id.btZero, R.id.btDivide, R.id.btThree, R.id.btEqual);
    // 10/3 is cut to twelve significant digits.
    assertEquals("3.33333333333", line(R.id.tvValue));
    tap(R.id.btClear, R.id.btTwo, R.id.btFour, R.id.btSix, R.id.btNine, R.id.btDivide, R.id.btTwo,
        R.id.btEqual);
    // 2469/2 = 1234.5, grouped on both lines.
    assertEquals("1,234.5", line(R.id.tvValue));
    assertEquals("1,234.5", line(R.id.tvFormula));
    tap(R.id.btMultiply, R.id.btTwo, R.id.btEqual);
    // The result 1234.5 becomes the first operand, so ×2 gives 2469.
    assertEquals("2,469", line(R.id.tvValue));
    tap(R.id.btClear, R.id.btOne, R.id.btAdd, R.id.btOne, R.id.btEqual, R.id.btFive, R.id.btEqual);
    // A digit typed after a result extends it: 1+1 gives 2, then 5 makes 25.
    assertEquals("25", line(R.id.tvValue));
  }

  @Test
  public void operatorRulesOnEmptyAndPendingInput() {
    // = on an empty formula resets to 0.
    tap(R.id.btEqual);
    assertEquals("0", line(R.id.tvValue));
    assertEquals("", line(R.id.tvFormula));
    // Other operators on an empty formula add nothing; - starts a negative number.
    tap(R.id.btAdd, R.id.btMultiply, R.id.btDivide);
    assertEquals("", line(R.id.tvFormula));
    tap(R.id.btSubtract, R.id.btFive);
    assertEquals("-5", line(R.id.tvFormula));
    // An operator with no number pending adds nothing.
    tap(R.id.btAdd, R.id.btAdd, R.id.btSubtract, R.id.btTwo, R.id.btEqual);
    // Of "+ + − 2", only the first + is taken, since no number was pending after it. The result is
    // −5 + 2 = −3.
    assertEquals("-3", line(R.id.tvValue));
    // An operator just before = is dropped; a lone - is no number.
    tap(R.id.btMultiply, R.id.btEqual);
    assertEquals("-3", line(R.id.tvValue));
    // A lone minus followed by + and = evaluates to 0.
    tap(R.id.btClear, R.id.btSubtract, R.id.btAdd, R.id.btEqual);
    assertEquals("0", line(R.id.tvValue));
  }

  @Test
  public void clearResetsEverything() {
    // The root puts 3 on the func line, so clear must wipe that line as well as the expression.
    tap(R.id.btNine, R.id.btRoot, R.id.btAdd, R.id.btOne, R.id.btClear);
    assertEquals("0", line(R.id.tvValue));
    assertEquals("", line(R.id.tvFormula));
    assertEquals("", line(R.id.tvFunc));
    assertEquals("", activity.currentInput);
    assertTrue(activity.operands.isEmpty() && activity.operators.isEmpty());
  }

  @Test
  public void deleteRemovesTheLastCharacterAndRestoresTheOperand() {
    // Deleting the trailing + takes the pending operator back off, leaving 12 as the input again.
    tap(R.id.btOne, R.id.btTwo, R.id.btAdd, R.id.btDelete);
    assertEquals("12", line(R.id.tvFormula));
    assertEquals("12", activity.currentInput);
    assertTrue(activity.operands.isEmpty() && activity.operators.isEmpty());
    // Delete leaves 1, so 1 × 3 = 3.
    tap(R.id.btDelete, R.id.btMultiply, R.id.btThree, R.id.btEqual);
    assertEquals("3", line(R.id.tvValue));
    // A grouped result's comma goes with the digit after it, so the formula keeps step with the input.
    tap(R.id.btClear, R.id.btOne, R.id.btTwo, R.id.btThree, R.id.btFour, R.id.btEqual, R.id.btDelete,
        R.id.btDelete, R.id.btDelete);
    // "1,234" loses 4, then 3, then "2" together with its comma, leaving "1".
    assertEquals("1", line(R.id.tvFormula));
    assertEquals("1", activity.currentInput);
  }

  @Test
  public void plusMinusNegatesTheResult() {
    // ± settles 2 + 3 first, then negates the 5.
    tap(R.id.btTwo, R.id.btAdd, R.id.btThree, R.id.btPlusMinus);
    assertEquals("-5", line(R.id.tvValue));
  }

  @Test
  public void rootShowsTwelveDigitsAndIgnoresNegativeValues() {
    tap(R.id.btOne, R.id.btAdd, R.id.btOne, R.id.btRoot);
    // √2 is shown to twelve significant digits on the func line.
    assertEquals("1.41421356237", line(R.id.tvFunc));
    tap(R.id.btPlusMinus, R.id.btRoot);
    // ± turns the result 2 into −2. The root of a negative value then leaves the func line
    // unchanged.
    assertEquals("-2", line(R.id.tvValue));
    assertEquals("1.41421356237", line(R.id.tvFunc));
  }

  @Test
  public void markUpKeysApplyTheRateOnTheirLabel() {
    tap(R.id.btNine, R.id.btNine, R.id.btNine, R.id.btFunc1);
    assertEquals("1078", line(R.id.tvFunc));
    tap(R.id.btFunc2);
    assertEquals("1098", line(R.id.tvFunc));
    ((Button) activity.findViewById(R.id.btFunc1)).setText("+25%");
    tap(R.id.btClear, R.id.btFour, R.id.btFunc1);
    // 4 × 1.25 = 5, which shows the rate comes from the label's text at the time of the tap.
    assertEquals("5", line(R.id.tvFunc));
  }

  @Test
  public void copyPutsTheShownResultOnTheClipboard() {
    tap(R.id.btOne, R.id.btTwo, R.id.btThree, R.id.btFour, R.id.btMultiply, R.id.btFive,
        R.id.copyButton);
    ClipboardManager clipboard =
        (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    // No = is tapped, yet the copied text is 1234 × 5 = 6170 in its grouped screen form.
    assertEquals("6,170", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
  }

  @Test
  public void aboutShowsTheVersionInADialog() {
    shadowOf(activity).clickMenuItem(R.id.about);
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
    // The message is "Ver : " followed by the version name.
    assertEquals("Ver : 1.0", shadowOf(dialog).getMessage().toString());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Dismissing the dialog is posted to the looper, so the looper must run before isShowing turns
    // false.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
  }

  @Test
  public void policiesOpensThePolicyPage() {
    shadowOf(activity).clickMenuItem(R.id.policies);
    // The Policies menu item starts a VIEW intent for the policy page.
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("https://policies.example/p/policies-simplecalculator.html",
        intent.getDataString());
  }

  @Test
  @Config(qualifiers = "xxhdpi")
  public void bannerAdIsPlacedSizedLoadedAndFollowsTheLifecycle() {
    FrameLayout container = activity.findViewById(R.id.ad_view_container);
    assertEquals(1, container.getChildCount());
    AdView adView = (AdView) container.getChildAt(0);
    assertEquals(activity.getString(R.string.admob_unit_id), adView.adUnitId);
    assertEquals(320, adView.adSize.width);
    assertNotNull(adView.loadedRequest);
    controller.pause();
    assertTrue(adView.paused);
    controller.resume();
    assertFalse(adView.paused);
    // Destroy is reached only through pause and stop, as in a real teardown. The AdView must be
    // destroyed along with the activity.
    controller.pause().stop().destroy();
    assertTrue(adView.destroyed);
  }

  @Test
  public void lifecycleBeforeTheAdExistsDoesNothing() {
    // With create() alone there is no setup() and no looper idle, so no AdView is made. The later
    // lifecycle calls must cope with the null adView.
    ActivityController<MainActivity> early = Robolectric.buildActivity(MainActivity.class).create();
    early.start().resume().pause().stop().destroy();
    assertNull(early.get().adView);
  }
}
