/*
 * Maps between times in microseconds and segment numbers, and gives the cues at a time and the
 * segment count.
 */
package unnamed;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public interface SegmentIndex {
    int getSegmentNumber(long timeUs);

    long getTimeUs(int segmentNum);

    List<Cue> getSegments(long timeUs);

    int getSegmentCount();
}
