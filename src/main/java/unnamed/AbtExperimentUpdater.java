package unnamed;

import com.google.firebase.abt.AbtException;

import java.util.Date;
import java.util.concurrent.Executor;

public class AbtExperimentUpdater {
    @Injected
    Executor executor;
    private final AbtManager abtManager;

    public AbtExperimentUpdater(AbtManager abtManager) {
        this.abtManager = abtManager;
    }

    private void updateActiveExperiment(ExperimentPayload payload) {
        try {
            Logger.info("Updating active experiment: " + payload.toString());
            abtManager.setExperimentActive(
                    new ActiveExperiment(
                            payload.getExperimentId(),
                            payload.getVariantId(),
                            payload.getTriggerEvent(),
                            new Date(payload.getStartTimeMillis()),
                            payload.getTimeToLiveMillis(),
                            payload.getTriggerTimeoutMillis()));
        } catch (AbtException e) {
            Logger.warn("Unable to set experiment as active with ABT, missing analytics?\n" + e.getMessage());
        }
    }

    void updateAsync(ExperimentPayload payload) {
        executor.execute(() -> updateActiveExperiment(payload));
    }
}
