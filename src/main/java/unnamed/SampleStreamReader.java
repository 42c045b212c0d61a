package unnamed;

import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * Reads one elementary stream, handed to it in pieces, into a track of an ExtractorOutput.
 */
public interface SampleStreamReader {
    void release();

    void reset();

    void seek(long pesTimeUs, int flags);

    void init(ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator);

    void consume(ParsableByteArray data);
}
