// Stand-in for the MP3 recorder library (microphone device, not served): records silence.
// The file at the record path gets silent MP3 frames (MPEG-1 Layer III, 32 kbit/s, 32 kHz, mono)
// for the time between startRecording and stopRecording.
package com.buihha.audiorecorder;

import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3Recorder {

    /** 144 bytes per frame: a 4-byte header and empty side info and data, 36 ms of sound. */
    private static final byte[] SILENT_FRAME = new byte[144];

    static {
        SILENT_FRAME[0] = (byte) 0xFF;
        SILENT_FRAME[1] = (byte) 0xFB;
        SILENT_FRAME[2] = (byte) 0x18;
        SILENT_FRAME[3] = (byte) 0xC0;
    }

    private String mRecordPath;

    private FileOutputStream out;

    private long startTime;

    public void setmRecordPath(String recordPath) {
        this.mRecordPath = recordPath;
    }

    public void startRecording() throws IOException {
        out = new FileOutputStream(mRecordPath);
        out.write(SILENT_FRAME);
        startTime = System.currentTimeMillis();
    }

    /** Writes the silent frames for the recorded time and closes the file; does nothing when not recording. */
    public void stopRecording() throws IOException {
        if (out == null) {
            return;
        }
        long frames = (System.currentTimeMillis() - startTime) / 36;
        for (long i = 0; i < frames; i++) {
            out.write(SILENT_FRAME);
        }
        out.close();
        out = null;
    }

    /** Loudness of the current input: always 0, as only silence is recorded. */
    public int getVolume() {
        return 0;
    }

}
