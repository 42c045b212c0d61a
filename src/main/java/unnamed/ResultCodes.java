package unnamed;

public class ResultCodes {
    /** The album has no photo left. */
    public static final int EMPTY_ALBUM = 2;
}
