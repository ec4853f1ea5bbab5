// Stand-in for com.czt.mp3recorder.MP3Recorder (not the vendor's code): records through android.media.MediaRecorder (AAC in an MPEG-4 container, whatever the file's name).
package com.czt.mp3recorder;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class MP3Recorder {
    private File recordFile;
    private MediaRecorder recorder;
    private boolean recording;

    public MP3Recorder() {
    }

    public MP3Recorder(File recordFile) {
        this.recordFile = recordFile;
    }

    public void setRecordFile(File recordFile) {
        this.recordFile = recordFile;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        if (recordFile == null) {
            throw new IOException("no record file");
        }
        File parent = recordFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setAudioSamplingRate(44100);
            r.setAudioEncodingBitRate(64000);
            r.setOutputFile(recordFile.getAbsolutePath());
            r.prepare();
            r.start();
        } catch (IOException | RuntimeException e) {
            r.release();
            throw e;
        }
        recorder = r;
        recording = true;
    }

    public void stop() {
        if (recorder == null) {
            recording = false;
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }

    /** The peak amplitude (0..32767) since the last call; 0 when not recording. */
    public int getVolume() {
        if (recorder == null) {
            return 0;
        }
        try {
            return recorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public File getRecordFile() {
        return recordFile;
    }
}
