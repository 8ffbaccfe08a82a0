/*
 * A calculator screen with an adaptive banner ad at its foot. Every button shares one
 * ButtonClickListener, which switches on the view id: digits extend both the formula view and
 * currentInput, and each operator goes through appendOperator, which moves currentInput onto
 * operands and the operator onto operators. calculate reduces those two lists, multiplication and
 * division first, shows the rounded result and leaves it in currentInput so the next keys extend
 * it. The two function buttons, root and copy first call calculate and then work from the value
 * view's text. The banner is built after layout and is paused, resumed and destroyed with the
 * activity.
 */
package jp.obvinix.android.simplecalculator;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import about.AboutDialogHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;

public class MainActivity extends Activity {
    public static final int ZERO = 0;
    public AboutDialogHelper aboutHelper;
    public TextView funcText = null;
    public TextView valueText = null;
    public TextView formulaText = null;
    /**
     * operands and operators grow in step, because appendOperator adds to both at once, so
     * operators.get(i) is the operator typed after operands.get(i); the last operator has no
     * operand after it until another is pushed.
     */
    public ArrayList operands = new ArrayList<>(); // BigDecimal values
    public ArrayList operators = new ArrayList<>(); // Character operators
    /**
     * Text of the operand being typed, not yet pushed to operands; it can be just "-" or end in
     * ".", and after a result it holds that result as plain text.
     */
    public String currentInput = "";
    /**
     * Used three ways: as the fraction digits division keeps, as the most fraction digits shown,
     * and as the significant-digit budget that results and roots are rounded to.
     */
    public int scale = 12;
    /**
     * Stays null until the posted runnable in onCreate has run, which is why the lifecycle methods
     * check it before use.
     */
    public AdView adView;
    public FrameLayout adContainer;

    /**
     * Appends text to the activity's pending input and returns the new input; the digit, point and
     * leading-minus cases call it after updating the formula view.
     */
    public static String appendToInput(MainActivity mainActivity, Object text) {
        StringBuilder builder = new StringBuilder();
        builder.append(mainActivity.currentInput);
        builder.append(text);
        String input = builder.toString();
        mainActivity.currentInput = input;
        return input;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        aboutHelper = new AboutDialogHelper();

        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Fix the Orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Show the title
        setTitle(getString(R.string.title));

        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(this, new InitCompleteListener());

        // Display the Banner Ads
        adContainer = findViewById(R.id.ad_view_container);
        // The runnable runs after the container has been laid out, so getWidth normally returns
        // its real width rather than 0.
        adContainer.post(new Runnable() {
            @Override
            public final void run() {
                // Initialize the create Banner Ads
                adView = new AdView(MainActivity.this);
                adView.setAdUnitId(getString(R.string.admob_unit_id));
                // The container is emptied first so it holds only this banner.
                adContainer.removeAllViews();
                adContainer.addView(adView);

                // Execution process of register for Banner Ads
                AdSize adSize;
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                float density = outMetrics.density;
                float widthPixels = adContainer.getWidth();
                // A width of 0 means no layout width yet, so the full screen width in pixels is
                // used instead.
                if (widthPixels == 0.0f) {
                    widthPixels = outMetrics.widthPixels;
                }
                // The SDK takes the width in dp, so pixels are divided by density; for example
                // 1080 px at density 2.625 gives 411 dp after the int cast.
                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                        MainActivity.this, (int) (widthPixels / density));
                adView.setAdSize(adSize);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        });

        // View object (UI) which is used in Java source
        funcText = (TextView) findViewById(R.id.tvFunc);
        valueText = (TextView) findViewById(R.id.tvValue);
        formulaText = (TextView) findViewById(R.id.tvFormula);

        // The list only serves the loop below, so its order has no effect; a button missing here
        // would get no click handling.
        ArrayList BUTTONS = new ArrayList<>();   // Caution : This is not Constant-value
        BUTTONS.add((Button) findViewById(R.id.copyButton));
        BUTTONS.add((Button) findViewById(R.id.btRoot));
        BUTTONS.add((Button) findViewById(R.id.btFunc1));
        BUTTONS.add((Button) findViewById(R.id.btFunc2));
        BUTTONS.add((Button) findViewById(R.id.btZero));
        BUTTONS.add((Button) findViewById(R.id.btOne));
        BUTTONS.add((Button) findViewById(R.id.btTwo));
        BUTTONS.add((Button) findViewById(R.id.btThree));
        BUTTONS.add((Button) findViewById(R.id.btFour));
        BUTTONS.add((Button) findViewById(R.id.btFive));
        BUTTONS.add((Button) findViewById(R.id.btSix));
        BUTTONS.add((Button) findViewById(R.id.btSeven));
        BUTTONS.add((Button) findViewById(R.id.btEight));
        BUTTONS.add((Button) findViewById(R.id.btNine));
        BUTTONS.add((Button) findViewById(R.id.btAdd));
        BUTTONS.add((Button) findViewById(R.id.btSubtract));
        BUTTONS.add((Button) findViewById(R.id.btMultiply));
        BUTTONS.add((Button) findViewById(R.id.btDivide));
        BUTTONS.add((Button) findViewById(R.id.btEqual));
        BUTTONS.add((Button) findViewById(R.id.btClear));
        BUTTONS.add((Button) findViewById(R.id.btDelete));
        BUTTONS.add((Button) findViewById(R.id.btPoint));
        BUTTONS.add((Button) findViewById(R.id.btPlusMinus));

        // Event Handler (Button Click)
        ButtonClickListener buttonClickListener = new ButtonClickListener();

        // Event Handler (Button Click)
        for (Object button : BUTTONS) {
            ((Button) button).setOnClickListener(buttonClickListener);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Options other than about and policies fall through to the superclass.
        int id = item.getItemId();
        if (id == R.id.about) {
            String title = getString(R.string.app_name);
            try {
                String packageName = getPackageName();
                // The dialog shows the app name and the installed version name; a
                // NameNotFoundException is only printed and no dialog appears.
                aboutHelper.show(this, title, "Ver : " + getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.policies) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.example/p/policies-simplecalculator.html")));
        }
        // The superclass result is returned even when one of the items above was handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        // The banner is paused before the superclass, and in onResume it resumes after it, so the
        // ad runs only while the activity is in the foreground.
        AdView banner = adView;
        if (banner != null) {
            banner.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AdView banner = adView;
        if (banner != null) {
            banner.resume();
        }
    }

    @Override
    public final void onDestroy() {
        AdView banner = adView;
        if (banner != null) {
            // Destroying the banner before the superclass releases the ad view along with the
            // activity.
            banner.destroy();
        }
        super.onDestroy();
    }

    /**
     * Represent the Event Handler (Button Click)
     */
    public final class ButtonClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {
            // The formula text is read once, and each case builds the new text from this copy.
            String formula = MainActivity.this.formulaText.getText().toString();
            switch (view.getId()) {
                case R.id.btAdd:
                    // An operator on an empty formula does nothing; otherwise appendOperator still
                    // ignores it when currentInput has no digit, so after "5+" a following "×" is
                    // dropped.
                    if (!formula.equals("")) {
                        appendOperator(MainActivity.this.formulaText, MainActivity.this.currentInput, '+');
                        return;
                    }
                    return;
                case R.id.btClear:
                    clearAll();
                    return;
                case R.id.btDelete:
                    if (!formula.equals("")) {
                        // Set when the deleted character was an operator, so the operand already
                        // restored into currentInput is not shortened as well.
                        boolean operatorRemoved = false;
                        if (!formula.subSequence(0, formula.length() - 1).equals("")) {
                            char last;
                            last = formula.charAt(formula.length() - 1);
                            // For "12+", the + is removed, currentInput becomes "12" again, and
                            // the last operand and operator are dropped so the lists stay in step.
                            if (last == '÷' | last == '+' | last == '-' | last == '×') {
                                MainActivity mainActivity = MainActivity.this;
                                ArrayList operands = mainActivity.operands;
                                mainActivity.currentInput = ((BigDecimal) operands.get(operands.size() - 1)).toString();
                                operands.remove(operands.size() - 1);
                                ArrayList operators = MainActivity.this.operators;
                                operators.remove(operators.size() - 1);
                                operatorRemoved = true;
                            }
                        }
                        // The formula always loses its last character, whichever branch ran, and with
                        // a result's digit the grouping comma before it, which currentInput never had.
                        MainActivity.this.formulaText.setText(formula.subSequence(0, formula.length() - (formula.length() > 1 && formula.charAt(formula.length() - 2) == ',' ? 2 : 1)));
                        // A restored operand is already whole; only typed input loses its last character
                        if (!operatorRemoved && !MainActivity.this.currentInput.isEmpty()) {
                            MainActivity.this.currentInput = MainActivity.this.currentInput.substring(0, MainActivity.this.currentInput.length() - 1);
                            return;
                        }
                        return;
                    }
                    return;
                case R.id.btDivide:
                    if (!formula.equals("")) {
                        appendOperator(MainActivity.this.formulaText, MainActivity.this.currentInput, '÷');
                        return;
                    }
                    return;
                case R.id.btEight:
                    // Each digit case appends the same character to the formula view and to
                    // currentInput, keeping the two in agreement.
                    MainActivity.this.formulaText.setText(formula + '8');
                    appendToInput(MainActivity.this, String.valueOf('8'));
                    return;
                case R.id.btEqual:
                    if (!formula.equals("")) {
                        // With an empty formula, = clears everything instead and resets the value
                        // view to 0.
                        calculate(false);
                        return;
                    }
                    clearAll();
                    return;
                case R.id.btFive:
                    MainActivity.this.formulaText.setText(formula + '5');
                    appendToInput(MainActivity.this, String.valueOf('5'));
                    return;
                case R.id.btFour:
                    MainActivity.this.formulaText.setText(formula + '4');
                    appendToInput(MainActivity.this, String.valueOf('4'));
                    return;
                case R.id.btFunc1:
                    // Evaluates first, then scales the value by the button's label read as a
                    // percent; a label such as "+8%" parses to 8, a factor of 1.08, and a value of
                    // 1,000 gives 1080 after the int cast.
                    calculate(false);
                    MainActivity.this.funcText.setText(String.valueOf((int) ((Double.valueOf(((TextView) MainActivity.this.findViewById(R.id.btFunc1)).getText().toString().replace("+", "").replace("%", "")).doubleValue() / 100.0d + 1.0d)
                            * Double.valueOf(MainActivity.this.valueText.getText().toString().replace(",", "")).doubleValue())));
                    return;
                case R.id.btFunc2:
                    calculate(false);
                    MainActivity.this.funcText.setText(String.valueOf((int) ((Double.valueOf(((TextView) MainActivity.this.findViewById(R.id.btFunc2)).getText().toString().replace("+", "").replace("%", "")).doubleValue() / 100.0d + 1.0d)
                            * Double.valueOf(MainActivity.this.valueText.getText().toString().replace(",", "")).doubleValue())));
                    return;
                case R.id.btMultiply:
                    if (!formula.equals("")) {
                        appendOperator(MainActivity.this.formulaText, MainActivity.this.currentInput, '×');
                        return;
                    }
                    return;
                case R.id.btNine:
                    MainActivity.this.formulaText.setText(formula + '9');
                    appendToInput(MainActivity.this, String.valueOf('9'));
                    return;
                case R.id.btOne:
                    MainActivity.this.formulaText.setText(formula + '1');
                    appendToInput(MainActivity.this, String.valueOf('1'));
                    return;
                case R.id.btPlusMinus:
                    // Evaluates the expression and shows the negated result; "3+4" then this key
                    // shows -7, and -7 becomes the new input.
                    calculate(true);
                    return;
                case R.id.btPoint:
                    // An operand takes one decimal point; a second would not parse.
                    if (MainActivity.this.currentInput.contains(".")) {
                        return;
                    }
                    MainActivity.this.formulaText.setText(formula + '.');
                    appendToInput(MainActivity.this, String.valueOf('.'));
                    return;
                case R.id.btRoot:
                    calculate(false);
                    // Grouping commas are removed before parsing, because valueText holds the
                    // formatted result.
                    double value = Double.valueOf(MainActivity.this.valueText.getText().toString().replace(",", "")).doubleValue();
                    // A negative value has no real root, so funcText is left as it was.
                    if (value >= 0.0) {
                        BigDecimal root = new BigDecimal(Math.sqrt(value));
                        // Same sizing as calculate's result: for sqrt(2), precision minus scale is
                        // 1, so setScale(11) keeps 12 significant digits, giving 1.41421356237.
                        MainActivity.this.funcText.setText(root.setScale(MainActivity.this.scale - (root.precision() - root.scale()), BigDecimal.ROUND_HALF_DOWN).toPlainString());
                        return;
                    }
                    return;
                case R.id.btSeven:
                    MainActivity.this.formulaText.setText(formula + '7');
                    appendToInput(MainActivity.this, String.valueOf('7'));
                    return;
                case R.id.btSix:
                    MainActivity.this.formulaText.setText(formula + '6');
                    appendToInput(MainActivity.this, String.valueOf('6'));
                    return;
                case R.id.btSubtract:
                    if (!formula.equals("")) {
                        appendOperator(MainActivity.this.formulaText, MainActivity.this.currentInput, '-');
                        return;
                    } else {
                        // On an empty formula, minus starts a negative first operand instead of
                        // acting as an operator.
                        MainActivity.this.formulaText.setText(formula + '-');
                        appendToInput(MainActivity.this, String.valueOf('-'));
                        return;
                    }
                case R.id.btThree:
                    MainActivity.this.formulaText.setText(formula + '3');
                    appendToInput(MainActivity.this, String.valueOf('3'));
                    return;
                case R.id.btTwo:
                    MainActivity.this.formulaText.setText(formula + '2');
                    appendToInput(MainActivity.this, String.valueOf('2'));
                    return;
                case R.id.btZero:
                    MainActivity.this.formulaText.setText(formula + '0');
                    appendToInput(MainActivity.this, String.valueOf('0'));
                    return;
                case R.id.copyButton:
                    calculate(false);
                    ((ClipboardManager) MainActivity.this.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", MainActivity.this.valueText.getText().toString()));
                    return;
                default:
                    return;

            }
        }

        /**
         * Pushes the operand and its operator, then clears the input; without a pending
         * operand, or with only "-" or "." typed, nothing changes.
         */
        public final void appendOperator(TextView textView, String operand, char operator) {
            // Requiring a digit leaves nothing for new BigDecimal to reject, as "-" or "." alone
            // would fail to parse.
            if (MainActivity.this.currentInput.matches(".*[0-9].*")) {
                textView.setText(textView.getText().toString() + operator);
                MainActivity.this.operands.add(new BigDecimal(operand));
                MainActivity.this.operators.add(Character.valueOf(operator));
                MainActivity.this.currentInput = "";
            }
        }

        /**
         * Resets the views and all three pieces of state, so no operand or operator survives into
         * the next expression.
         */
        public final void clearAll() {
            MainActivity.this.funcText.setText("");
            MainActivity.this.valueText.setText("0");
            MainActivity.this.formulaText.setText("");
            MainActivity.this.currentInput = "";
            MainActivity.this.operands.clear();
            MainActivity.this.operators.clear();
        }

        /**
         * Evaluates the pending expression with × and ÷ before + and -, shows the result in both
         * views and keeps it as currentInput; negate flips the result's sign.
         */
        public final void calculate(boolean negate) {
            // The number format uses the device locale's grouping and decimal marks and shows at
            // most scale fraction digits.
            NumberFormat format = NumberFormat.getNumberInstance();
            format.setMaximumFractionDigits(MainActivity.this.scale);
            // Pushes the pending operand with '=' as its operator, so the loop below always sees
            // one trailing operator.
            appendOperator(MainActivity.this.formulaText, MainActivity.this.currentInput, '=');
            // Multiplication and division first; subtraction becomes addition of the negated operand.
            // The last operator has no operand after it ('=', or one typed just before =), so it is
            // left out.
            for (int i = 0; i < MainActivity.this.operators.size() - 1; i++) {
                // For "2+3×4=", operands are [2,3,4] and operators are [+,×,=]; at i=1 the × folds
                // 3 and 4 into 12, leaving [2,12] and [+,=].
                if (((Character) MainActivity.this.operators.get(i)).charValue() == '×' | ((Character) MainActivity.this.operators.get(i)).charValue() == '÷') {
                    // Division keeps scale fraction digits, rounding half down; a zero divisor has
                    // no result, so the input is cleared and the user told.
                    if (((Character) MainActivity.this.operators.get(i)).charValue() == '÷' && ((BigDecimal) MainActivity.this.operands.get(i + 1)).signum() == 0) {
                        clearAll();
                        Toast.makeText(MainActivity.this, R.string.divide_by_zero, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Division keeps scale fraction digits, so 1÷3 gives 0.333333333333.
                    BigDecimal reduced = ((Character) MainActivity.this.operators.get(i)).charValue() == '×' ? ((BigDecimal) MainActivity.this.operands.get(i)).multiply((BigDecimal) MainActivity.this.operands.get(i + 1)) : ((BigDecimal) MainActivity.this.operands.get(i)).divide((BigDecimal) MainActivity.this.operands.get(i + 1), MainActivity.this.scale, RoundingMode.HALF_DOWN);
                    MainActivity.this.operands.set(i, reduced);
                    MainActivity.this.operands.remove(i + 1);
                    MainActivity.this.operators.remove(i);
                    // After removing the pair, the next operator has moved into index i, so i is
                    // stepped back to look at it again.
                    i--;
                } else if (((Character) MainActivity.this.operators.get(i)).charValue() == '-') {
                    // "5-3" becomes 5 + (-3), so the final pass only has to add; a later × or ÷
                    // then acts on the negated operand, as in 5-3×2 = 5 + (-6).
                    MainActivity.this.operators.set(i, '+');
                    ArrayList operands = MainActivity.this.operands;
                    int next = i + 1;
                    operands.set(next, ((BigDecimal) operands.get(next)).negate());
                }
            }
            // Every operator left is + or the trailing one, so adding all operands gives the
            // result; with no operands the sum is 0.
            BigDecimal sum = BigDecimal.ZERO;
            ArrayList operands = MainActivity.this.operands;
            int size = operands.size();
            for (int i = 0; i < size; i++) {
                sum = sum.add((BigDecimal) operands.get(i));
            }

            int precision = sum.precision();
            int sumScale = sum.scale();
            // Precision minus scale counts the integer digits, so the sum is rounded to scale
            // significant digits; 3.333333333333 has 1 integer digit and is set to scale 11, and
            // more than 12 integer digits make the scale negative, rounding away low digits.
            BigDecimal rounded = sum.setScale(MainActivity.this.scale - (precision - sumScale), BigDecimal.ROUND_HALF_DOWN);
            // The negation is applied only to the displayed and kept text; the sum itself is not
            // negated.
            String result = negate ? rounded.negate().toString() : rounded.toString();
            // Parsing back to a double lets NumberFormat drop padding zeros and add grouping, so
            // 1234.50000000 shows as 1,234.5 in an English locale.
            MainActivity.this.valueText.setText(format.format(Double.valueOf(result)));
            MainActivity.this.formulaText.setText(format.format(Double.valueOf(result)));
            // The unformatted text, without padding zeros, is kept so the result can start the next
            // expression: typing 5 after a result of 2 gives 25.
            MainActivity.this.currentInput = new BigDecimal(result).stripTrailingZeros().toPlainString();
            // Emptying the lists leaves only currentInput carrying the result into the next
            // expression.
            MainActivity.this.operands.clear();
            MainActivity.this.operators.clear();
        }
    }
}
