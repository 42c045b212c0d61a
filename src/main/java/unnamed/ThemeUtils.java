/*
 * Resolves colorPrimary through the current theme, following references, and uses it only when it
 * is a colour int; otherwise it reads the app's colorPrimary colour resource.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.rendazo.effectapp.glitchphoto.R;

public class ThemeUtils {

    /** The theme's primary colour, or the app's colorPrimary outside a themed context. */
    public static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        // The type range check rejects a resolved value that isn't a literal colour, whose data
        // would not be an ARGB value.
        if (context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return ContextCompat.getColor(context, R.color.colorPrimary);
    }
}
