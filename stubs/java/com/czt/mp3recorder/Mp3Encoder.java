/*
 * Stand-in for the AndroidMP3Recorder library's encoder thread (the library's missing part; not
 * served), under the names Mp3Recorder calls: encode(pcm, samples) queues a block, each periodic
 * notification of the AudioRecord encodes one queued block with LameUtil and writes it to the
 * file, close() encodes what is left, flushes and closes the file on this thread.
 */
package com.czt.mp3recorder;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Mp3Encoder extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {

	private static final int PROCESS_STOP = 1;

	private final FileOutputStream out;
	private final byte[] mp3Buffer;
	private final List<short[]> blocks = Collections.synchronizedList(new ArrayList<short[]>());
	private Handler handler;

	public Mp3Encoder(File mp3File, int bufferSize) throws FileNotFoundException {
		super("Mp3Encoder");
		out = new FileOutputStream(mp3File);
		// the size LAME asks for: 1.25 × samples + 7200 bytes
		mp3Buffer = new byte[(int) (7200 + bufferSize * 2 * 1.25)];
	}

	public synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == PROCESS_STOP) {
						while (encodeNext()) {
						}
						finish();
						quit();
					}
				}
			};
		}
		return handler;
	}

	public void encode(short[] pcm, int samples) {
		blocks.add(Arrays.copyOf(pcm, samples));
	}

	public void close() {
		getHandler().sendEmptyMessage(PROCESS_STOP);
	}

	@Override
	public void onMarkerReached(AudioRecord recorder) {
	}

	@Override
	public void onPeriodicNotification(AudioRecord recorder) {
		encodeNext();
	}

	private boolean encodeNext() {
		if (blocks.isEmpty()) {
			return false;
		}
		short[] block = blocks.remove(0);
		write(LameUtil.encode(block, block, block.length, mp3Buffer));
		return true;
	}

	private void finish() {
		write(LameUtil.flush(mp3Buffer));
		try {
			out.close();
		} catch (IOException e) {
			// the file stays as far as it was written
		}
		LameUtil.close();
	}

	private void write(int bytes) {
		if (bytes <= 0) {
			return;
		}
		try {
			out.write(mp3Buffer, 0, bytes);
		} catch (IOException e) {
			// a block that can't be written is dropped, as the library does
		}
	}
}
