/*
 * Holds one experiment's ids, trigger event and three millisecond durations or times as final
 * values set once in the constructor. The getters hand them back unchanged, and toString builds a
 * short label from the two ids only.
 */
package unnamed;

/**
 * The experiment an update reports as active.
 */
class ExperimentPayload {
    private final String experimentId;
    private final String variantId;
    private final String triggerEvent;
    private final long startTimeMillis;
    private final long triggerTimeoutMillis;
    /**
     * All three longs are stored exactly as given; the constructor neither checks nor converts
     * them.
     */
    private final long timeToLiveMillis;

    ExperimentPayload(String experimentId, String variantId, String triggerEvent, long startTimeMillis,
                      long triggerTimeoutMillis, long timeToLiveMillis) {
        this.experimentId = experimentId;
        this.variantId = variantId;
        this.triggerEvent = triggerEvent;
        this.startTimeMillis = startTimeMillis;
        this.triggerTimeoutMillis = triggerTimeoutMillis;
        this.timeToLiveMillis = timeToLiveMillis;
    }

    String getExperimentId() {
        return experimentId;
    }

    String getVariantId() {
        return variantId;
    }

    String getTriggerEvent() {
        return triggerEvent;
    }

    long getStartTimeMillis() {
        return startTimeMillis;
    }

    long getTriggerTimeoutMillis() {
        return triggerTimeoutMillis;
    }

    long getTimeToLiveMillis() {
        return timeToLiveMillis;
    }

    @Override
    public String toString() {
        // Payloads that differ only in trigger or timing print the same label, for example
        // "exp1/b". A null id prints as "null" through string concatenation.
        return experimentId + "/" + variantId;
    }
}
