// Stand-in for the MP3 recorder library (not served by any registry here): a silent microphone.
// It writes silent MPEG-1 Layer III frames (128 kbps, 44.1 kHz, 417 bytes, 1152 samples each)
// covering the time between start() and stop().
package com.czt.mp3recorder;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {

    private static final int FRAME_BYTES = 417;
    private static final double FRAME_MILLIS = 1152 * 1000.0 / 44100;
    private static final byte[] SILENT_FRAME = new byte[FRAME_BYTES];

    static {
        SILENT_FRAME[0] = (byte) 0xFF;
        SILENT_FRAME[1] = (byte) 0xFB;
        SILENT_FRAME[2] = (byte) 0x90;
        SILENT_FRAME[3] = (byte) 0x64;
    }

    private final File file;
    private OutputStream out;
    private long startMillis;
    private long framesWritten;

    public MP3Recorder(File file) {
        this.file = file;
    }

    /** Opens the file (creating its directory) and writes the first frame; no-op while recording. */
    public synchronized void start() throws IOException {
        if (out != null) return;
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        out = new BufferedOutputStream(new FileOutputStream(file));
        startMillis = System.currentTimeMillis();
        framesWritten = 0;
        writeFrames(1);
    }

    /** Writes the frames for the time since start() and closes the file; no-op when not recording. */
    public synchronized void stop() {
        if (out == null) return;
        try {
            long elapsed = System.currentTimeMillis() - startMillis;
            writeFrames((long) Math.ceil(elapsed / FRAME_MILLIS) - framesWritten);
        } catch (IOException e) {
            Log.w("MP3Recorder", "writing " + file + " failed", e);
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            out = null;
        }
    }

    private void writeFrames(long count) throws IOException {
        for (long i = 0; i < count; i++) {
            out.write(SILENT_FRAME);
            framesWritten++;
        }
    }
}
