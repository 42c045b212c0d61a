package unnamed;

import android.text.Editable;
import android.text.SpannableStringBuilder;

class ReflectUtils {

    /**
     * An editable copy of the source. Its spans, the layout's watcher (of watcherClass) among them,
     * are copied with the text and told of every later change.
     */
    static Editable createEditable(Class<?> watcherClass, CharSequence source) {
        return new SpannableStringBuilder(source);
    }
}
