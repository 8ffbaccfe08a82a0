// Stand-in for the app's base activity, a library class that is not served here: a plain Activity,
// which is all that MainActivity calls on its superclass.
package e;

import android.app.Activity;

public class g_2 extends Activity {}
