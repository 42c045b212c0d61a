package unnamed;

public class MathUtils {

    /** Maps a slider value of 0..100 onto start..end; 50 gives the middle. */
    public static float scale(int progress, float start, float end) {
        return start + (end - start) * progress / 100f;
    }
}
