/*
 * Wraps one MediaRecorder per recording. start() creates a new timestamp-named file and begins
 * recording, and stop() ends the recording and releases the recorder. The file path is kept
 * afterwards, so the caller can read the file with getFilePath or remove it with deleteOldFile.
 */
package com.zendatia.bond.widget.recordbutton;

import android.media.MediaRecorder;

import com.zendatia.bond.BondApplication;

import java.io.File;
import java.io.IOException;

/** Records the microphone to an AMR file under <pic path>/voice. */
public class AudioRecorder {
	private MediaRecorder recorder;
	private String filePath;

	public void start() throws IOException {
		File dir = new File(BondApplication.getInstance().getPicPath(), "voice");
		dir.mkdirs();
		// A millisecond timestamp names a new file on each start. The path is set before prepare,
		// so the file can still be deleted after a failed start.
		filePath = new File(dir, System.currentTimeMillis() + ".amr").getPath();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(filePath);
		// The setter order is required: source, output format, encoder, output file, then prepare
		// and start; MediaRecorder throws IllegalStateException if they come out of order.
		recorder.prepare();
		recorder.start();
	}

	/** Stops and closes the file; false when nothing usable was recorded. */
	public boolean stop() {
		if (recorder == null) {
			return false;
		}
		boolean ok = true;
		try {
			// MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
			// example when it is stopped right after starting; that case returns false.
			recorder.stop();
		} catch (RuntimeException e) {
			ok = false;
		}
		// The recorder is released whether or not stop succeeded. Setting it to null makes a
		// second stop() return false.
		recorder.release();
		recorder = null;
		return ok;
	}

	public void deleteOldFile() {
		if (filePath != null) {
			new File(filePath).delete();
		}
	}

	public String getFilePath() {
		return filePath;
	}
}
