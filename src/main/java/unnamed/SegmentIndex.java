package unnamed;

import java.util.List;

public interface SegmentIndex {
    int getSegmentNumber(long timeUs);

    long getTimeUs(int segmentNum);

    List<ExperimentEvent> getSegments(long timeUs);

    int getSegmentCount();
}
