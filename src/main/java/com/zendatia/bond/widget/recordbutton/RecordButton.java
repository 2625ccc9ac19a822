/*
 * Turns a Button into push-to-talk. ACTION_DOWN starts the AudioRecorder and swaps the label.
 * ACTION_UP or ACTION_CANCEL stops the recorder, then either hands the file to the listener or
 * deletes it. setAudioRecord must be called before the first touch. The recording flag pairs each
 * release with a down that actually started recording.
 */
package com.zendatia.bond.widget.recordbutton;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.IOException;

/** Hold to record a voice note; on release the finished file's path goes to the listener (on the UI thread). */
public class RecordButton extends Button {
	/**
	 * Recordings shorter than one second are discarded.
	 */
	private static final int MIN_MS = 1000;
	private AudioRecorder audioRecorder;
	private RecordListener recordListener;
	private CharSequence idleText;
	private long startTime;
	private boolean recording;

	public interface RecordListener {
		void recordEnd(String filePath);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAudioRecord(AudioRecorder audioRecorder) {
		this.audioRecorder = audioRecorder;
	}

	public void setRecordListener(RecordListener recordListener) {
		this.recordListener = recordListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			try {
				audioRecorder.start();
				// The flag is set only after start succeeds, so the release that follows a failed
				// start is ignored.
				recording = true;
				startTime = SystemClock.uptimeMillis();
				// The current label is saved here and restored on release.
				idleText = getText();
				setText("松开 结束");
				setPressed(true);
			} catch (IOException | RuntimeException e) {
				// Releases a recorder created before the failure and removes any partial file.
				audioRecorder.stop();
				audioRecorder.deleteOldFile();
				Toast.makeText(getContext(), "录音失败,请检查录音权限", Toast.LENGTH_SHORT).show();
			}
			// The down event is consumed even on failure, so the rest of the gesture still comes
			// to this view.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!recording) {
				return true;
			}
			recording = false;
			setText(idleText);
			setPressed(false);
			boolean ok = audioRecorder.stop();
			// A cancelled gesture discards the file without a toast.
			if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				audioRecorder.deleteOldFile();
			} else if (!ok || SystemClock.uptimeMillis() - startTime < MIN_MS) {
				audioRecorder.deleteOldFile();
				Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
			} else if (recordListener != null) {
				// The file is kept; from here on, the listener decides what happens to it.
				recordListener.recordEnd(audioRecorder.getFilePath());
			}
			return true;
		}
		// Other actions, such as moves, are consumed without calling super, so the Button's own
		// click handling never runs.
		return true;
	}
}
