package ext.assist.common.voice;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

/**
 * Records the microphone into a file (AAC in an MPEG-4 container) and reports the volume in dB on the main
 * thread every 100 ms while it records. stopRecord is safe to call when nothing records.
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";
    private static AudioRecorder instance;

    public interface OnVolumeListener {
        void onVolumeChanged(double db);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder mediaRecorder;
    private OnVolumeListener listener;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (mediaRecorder == null) return;
            int amplitude = mediaRecorder.getMaxAmplitude();
            if (listener != null && amplitude > 1) listener.onVolumeChanged(20 * Math.log10(amplitude));
            handler.postDelayed(this, 100);
        }
    };

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) instance = new AudioRecorder();
        return instance;
    }

    public void setOnVolumeListener(OnVolumeListener listener) {
        this.listener = listener;
    }

    /** Ends any recording still open, ready for the next one. */
    public void prepare() {
        stopRecord();
    }

    public void startRecord(String path) {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.prepare();
            mediaRecorder.start();
            handler.post(poll);
        } catch (Exception e) {
            Log.e(TAG, "startRecord", e);
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    public void stopRecord() {
        handler.removeCallbacks(poll);
        if (mediaRecorder == null) return;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stopped before any audio arrived: the file holds nothing
            Log.w(TAG, "stopRecord", e);
        }
        mediaRecorder.release();
        mediaRecorder = null;
    }
}
