/*
 * Calls helpers from the unnamed package directly and checks their results, then feeds a DTS
 * stream to DtsReader. For the reader, the test itself is both the ExtractorOutput and the
 * TrackOutput. track hands back this object for any id, so formats, sample bytes and sample times
 * collect in the three lists below, and sampleMetadata also checks each sample's size.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Log;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.firebase.abt.FirebaseABTesting;
import com.rendazo.effectapp.glitchphoto.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The library parts under unnamed/ that the app does not call; the test is the DTS reader's output. */
public class LibraryPartsTest extends AppTestBase implements ExtractorOutput, TrackOutput {
    private final List<Format> formats = new ArrayList<>();
    private final ByteArrayOutputStream sampleData = new ByteArrayOutputStream();
    private final List<Long> sampleTimes = new ArrayList<>();

    @Test
    public void partsWorkWhenCalled() {
        // Spaces around a known name are accepted, while blank or unknown text gives null.
        assertEquals(AdNetwork.MAD, AdNetwork.parse(" MAD "));
        assertNull(AdNetwork.parse(" "));
        assertNull(AdNetwork.parse("Other"));
        // Only two names appear, each followed by a comma, so joinNames does not list every
        // constant, PANGLE and DEFAULT among them.
        assertEquals("ADM,MAD,", AdNetwork.joinNames());
        assertTrue(AdNetwork.isRealNetwork(AdNetwork.PANGLE));
        assertFalse(AdNetwork.isRealNetwork(AdNetwork.DEFAULT));

        // A negative index matches any index; two set indexes must agree.
        assertEquals(new CacheKey("k", -1, 2), new CacheKey("k", 5, 2));
        // Equal keys must give equal hashes, so the hash cannot depend on the index.
        assertEquals(new CacheKey("k", -1, 2).hashCode(), new CacheKey("k", 5, 2).hashCode());
        assertNotEquals(new CacheKey("k", 4, 2), new CacheKey("k", 5, 2));
        // The third value must match even when the index is left open.
        assertNotEquals(new CacheKey("k", -1, 2), new CacheKey("k", -1, 3));

        assertEquals("text", CompatEditableFactory.getInstance().newEditable("text").toString());

        ProvidedValue value = new ProvidedValue();
        // The provider returns exactly the supplied object.
        assertSame(value, PkModuleProvider.create(() -> value).get());
        try {
            // A supplier that gives null makes get throw NullPointerException, and fail() catches
            // the case where it does not.
            PkModuleProvider.create(() -> null).get();
            fail();
        } catch (NullPointerException expected) {
        }

        // The hidden table is absent: the helpers fall back.
        assertEquals(String.valueOf("abc".hashCode()), StringUtils.hash("abc"));
        assertEquals("", StringUtils.readStream(new ByteArrayInputStream(new byte[]{'a'}), 8));

        // Without analytics, the report made on the executor ends in the warning.
        AbtExperimentUpdater updater = new AbtExperimentUpdater(new FirebaseABTesting(app(), () -> null, "frc"));
        List<Runnable> queued = new ArrayList<>();
        // Pointing the executor at a list's add queues the task instead of running it, so the test
        // decides when the report runs.
        updater.executor = queued::add;
        updater.updateAsync(new ExperimentPayload("exp", "v1", "", 1L, 0L, 0L));
        assertTrue(ShadowLog.getLogsForTag("Experiments").isEmpty());
        queued.get(0).run();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Experiments");
        // Only the last log entry under the tag is checked, the one the queued task added.
        assertEquals(Log.WARN, logs.get(logs.size() - 1).type);
        assertTrue(logs.get(logs.size() - 1).msg.contains("The Analytics SDK is not available"));
    }

    /** A 96-byte core frame: 512 samples (NBLKS 15), stereo (AMODE 2), 48 kHz (SFREQ 13). */
    private static byte[] dtsFrame() {
        byte[] frame = new byte[96];
        // These four bytes are the core sync word the reader looks for.
        frame[0] = 0x7F;
        frame[1] = (byte) 0xFE;
        frame[2] = (byte) 0x80;
        frame[3] = 0x01;
        // FTYPE 1, SHORT 31, CPF 0, NBLKS 15, FSIZE 95 (frame size - 1), AMODE 2, SFREQ 13.
        long bits = ((((((1L << 5 | 31) << 1) << 7 | 15) << 14 | 95) << 6 | 2) << 4 | 13) << 26;
        for (int i = 0; i < 8; i++) {
            // The value goes high byte first into bytes 4 to 11, and the rest of the frame stays
            // zero.
            frame[4 + i] = (byte) (bits >>> (56 - 8 * i));
        }
        return frame;
    }

    @Test
    public void dtsStreamSplitAcrossTwoCallsGivesOneFormatAndASamplePerFrame() {
        byte[] frame = dtsFrame();
        byte[] stream = new byte[3 + 2 * frame.length];
        // Three bytes, the first of them non-zero, come before the first sync word, and the reader
        // must not emit them as sample data.
        stream[0] = 1;
        System.arraycopy(frame, 0, stream, 3, frame.length);
        System.arraycopy(frame, 0, stream, 3 + frame.length, frame.length);

        DtsReader reader = new DtsReader("en");
        reader.createTracks(this, new TsPayloadReader.TrackIdGenerator(1, 1));
        int split = 3 + frame.length + 2; // inside the second frame's sync word
        reader.consume(new ParsableByteArray(Arrays.copyOfRange(stream, 0, split)));
        reader.consume(new ParsableByteArray(Arrays.copyOfRange(stream, split, stream.length)));

        // Two frames give only one format, since both frames describe the same stream.
        assertEquals(1, formats.size());
        assertEquals(48000, formats.get(0).sampleRate);
        assertEquals(2, formats.get(0).channelCount);
        assertEquals("en", formats.get(0).language);
        // The second frame starts after 512 samples at 48000 Hz, which is 10666 µs once the
        // integer division drops the fraction.
        assertEquals(Arrays.asList(0L, 512 * 1_000_000L / 48000), sampleTimes);
        // The output must equal both frames byte for byte, the frame split across the two calls
        // included.
        assertArrayEquals(Arrays.copyOfRange(stream, 3, stream.length), sampleData.toByteArray());
    }

    @Override
    public TrackOutput track(int id, int type) {
        return this;
    }

    @Override
    public void endTracks() {
    }

    @Override
    public void seekMap(SeekMap seekMap) {
    }

    @Override
    public void format(Format format) {
        formats.add(format);
    }

    @Override
    public int sampleData(DataReader input, int length, boolean allowEndOfInput, int part) {
        // This overload never fills the lists, and any call to it fails the test.
        throw new UnsupportedOperationException();
    }

    @Override
    public void sampleData(ParsableByteArray data, int length, int part) {
        byte[] bytes = new byte[length];
        // Reading moves data's position on by length, so the next chunk starts where this one
        // ended.
        data.readBytes(bytes, 0, length);
        sampleData.write(bytes, 0, length);
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
        // Every sample must be one whole 96-byte frame, even the one whose bytes arrived in two
        // calls.
        assertEquals(96, size);
        sampleTimes.add(timeUs);
    }
}
