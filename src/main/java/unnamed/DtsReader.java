package unnamed;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.DtsUtil;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.ts.ElementaryStreamReader;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableByteArray;

public final class DtsReader implements ElementaryStreamReader {

  private static final int STATE_FINDING_SAMPLE = 0;
  private static final int STATE_READING_HEADER = 1;
  private static final int STATE_READING_SAMPLE = 2;

  private static final int HEADER_SIZE = 18;

  private final String language;
  private final ParsableByteArray headerBuffer;

  private TrackOutput output;

  private int state;
  private int sampleBytesRead;

  // Used to find the header.
  private int syncWord;

  // Track properties
  private Format format;
  private long frameDurationUs;
  private int frameSize;

  // Track
  private String trackId;

  // Time of the next sample
  private long timeUs;

  public DtsReader(String language) {
    headerBuffer = new ParsableByteArray(new byte[HEADER_SIZE]);
    state = STATE_FINDING_SAMPLE;
    this.language = language;
  }

  @Override
  public void packetFinished() {
    // Do nothing.
  }

  @Override
  public void seek() {
    state = STATE_FINDING_SAMPLE;
    sampleBytesRead = 0;
    syncWord = 0;
  }

  @Override
  public void packetStarted(long pesTimeUs, int flags) {
    timeUs = pesTimeUs;
  }

  @Override
  public void createTracks(ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator) {
    idGenerator.generateNewId();
    trackId = idGenerator.getFormatId();
    output = extractorOutput.track(idGenerator.getTrackId(), C.TRACK_TYPE_AUDIO);
  }

  @Override
  public void consume(ParsableByteArray data) {
    Assertions.checkStateNotNull(output);
    while (data.bytesLeft() > 0) {
      switch (state) {
        case STATE_FINDING_SAMPLE:
          if (findSync(data)) {
            state = STATE_READING_HEADER;
          }
          break;
        case STATE_READING_HEADER:
          // Collect HEADER_SIZE bytes in headerBuffer
          if (readBytes(data, headerBuffer.getData(), HEADER_SIZE)) {
              parseHeader();
              // Write the header as sample data
              headerBuffer.setPosition(0);
              output.sampleData(headerBuffer, HEADER_SIZE);
              state = STATE_READING_SAMPLE;

          }
          break;
        case STATE_READING_SAMPLE:
          int bytesToRead = Math.min(data.bytesLeft(), frameSize - sampleBytesRead);
          // Write the rest of the frame as sample data
          output.sampleData(data, bytesToRead);
          sampleBytesRead += bytesToRead;
          if (sampleBytesRead == frameSize) {
            output.sampleMetadata(timeUs, C.BUFFER_FLAG_KEY_FRAME, frameSize, 0, null);
            timeUs += frameDurationUs;
            state = STATE_FINDING_SAMPLE;
          }
          break;
        default:
          throw new IllegalStateException();
      }
    }
  }

  /**
   * Attempts to read the specified number of {@code bytes} into {@code buffer}.
   *
   * @param source The source from which to read.
   * @param buffer The buffer into which the read data should be written.
   * @param bytes The number of bytes to read.
   * @return Whether the requested number of bytes have been read.
   */
  private boolean readBytes(ParsableByteArray source, byte[] buffer, int bytes) {
    int bytesToRead = Math.min(source.bytesLeft(), bytes - sampleBytesRead);
    source.readBytes(buffer, sampleBytesRead, bytesToRead);
    sampleBytesRead += bytesToRead;
    return sampleBytesRead == bytes;
  }

  /**
   * Locates the next sync word, advancing the position to the byte that immediately follows it. If
   * a sync word was not located, the position is advanced to the limit.
   *
   * @param pesBuffer The buffer whose position should be advanced.
   * @return Whether a sync word position was found.
   */
  private boolean findSync(ParsableByteArray pesBuffer) {
    while (pesBuffer.bytesLeft() > 0) {
      syncWord <<= 8;
      syncWord |= pesBuffer.readUnsignedByte();
      if (DtsUtil.isSyncWord(syncWord)) {
        byte[] headerDataBuffer = headerBuffer.getData();
        headerDataBuffer[0] = (byte) ((syncWord >> 24) & 0xFF);
        headerDataBuffer[1] = (byte) ((syncWord >> 16) & 0xFF);
        headerDataBuffer[2] = (byte) ((syncWord >> 8) & 0xFF);
        headerDataBuffer[3] = (byte) (syncWord & 0xFF);
        sampleBytesRead = 4;
        syncWord = 0;
        return true;
      }
    }
    return false;
  }

  private void parseHeader() {
    byte[] frame = headerBuffer.getData();
    if (format == null) {
      format = DtsUtil.parseDtsFormat(frame, trackId, language, null);
      output.format(format);
    }
    frameSize = DtsUtil.getDtsFrameSize(frame);
    frameDurationUs =
        (int) (C.MICROS_PER_SECOND * DtsUtil.parseDtsAudioSampleCount(frame) / format.sampleRate);
  }
}
