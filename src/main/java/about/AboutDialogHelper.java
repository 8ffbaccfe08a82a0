package about;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows the About dialog: the given title and message, and a button that closes it.
 */
public final class AboutDialogHelper {
  public final void show(Activity activity, String title, String message) {
    new AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .show();
  }
}
