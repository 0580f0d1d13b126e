/*
 * Converts dp to whole pixels; 3 dp at density 1.5 gives 4.5, truncated to 4.
 */
package ua.lorroto.ui.view.jazzy;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {

	public static int dpToPx(Resources r, int dp) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, r.getDisplayMetrics());
		return (int) px;
	}

}
