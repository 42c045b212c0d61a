package unnamed;

public enum LockState {
    NONE(0), LOCKED(1), UNLOCKED(2);

    private final int value;

    LockState(int value) {
        this.value = value;
    }

    /** The level LockShapeView draws: 0 nothing, 1 locked, 2 unlocked. */
    public int getValue() {
        return value;
    }
}
