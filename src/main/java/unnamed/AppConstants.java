package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AppConstants {
    /** The folder under the public Pictures folder that the editor saves into. */
    public static final String ALBUM_FOLDER = "GlitchPhoto";

    /** Hashes of the items the user has unlocked. */
    public static final Set<String> history = Collections.synchronizedSet(new HashSet<>());
}
