/*
 * Reports an experiment payload to Firebase A/B Testing as the active experiment, away from the
 * caller's thread. updateAsync hands the work to the injected executor. That work builds an
 * AbtExperimentInfo from the payload fields and reports it, and an AbtException is logged as a
 * warning and not rethrown.
 */
package unnamed;

import com.google.firebase.abt.AbtException;
import com.google.firebase.abt.AbtExperimentInfo;
import com.google.firebase.abt.FirebaseABTesting;

import java.util.Date;
import java.util.concurrent.Executor;

import javax.inject.Inject;

public class AbtExperimentUpdater {
    /**
     * Field-injected, so it stays null until injection has run; updateAsync must not be called
     * before then.
     */
    @Inject
    Executor executor;
    private final FirebaseABTesting abtManager;

    public AbtExperimentUpdater(FirebaseABTesting abtManager) {
        this.abtManager = abtManager;
    }

    private void updateActiveExperiment(ExperimentPayload payload) {
        try {
            Logger.info("Updating active experiment: " + payload.toString());
            abtManager.reportActiveExperiment(
                    new AbtExperimentInfo(
                            payload.getExperimentId(),
                            payload.getVariantId(),
                            payload.getTriggerEvent(),
                            new Date(payload.getStartTimeMillis()),
                            payload.getTriggerTimeoutMillis(),
                            payload.getTimeToLiveMillis()));
        } catch (AbtException e) {
            Logger.warn("Unable to set experiment as active with ABT, missing analytics?\n" + e.getMessage());
        }
    }

    /**
     * Returns at once, and a failure is only logged, so the caller gets no result or error.
     */
    void updateAsync(ExperimentPayload payload) {
        executor.execute(() -> updateActiveExperiment(payload));
    }
}
