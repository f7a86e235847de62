/*
 * Records 44100 Hz mono PCM from the microphone and streams it through Mp3Encoder into a
 * timestamp-named MP3 file on external storage. start3 builds the recorder, encoder and file, then
 * a worker thread reads sample blocks, encodes them and updates an RMS volume until stop() clears
 * the recording flag. The volatile recording and audioRecord fields are the state shared between
 * the caller's thread and the worker. The worker stops and releases its own recorder and closes
 * the encoder.
 */
package com.czt.mp3recorder;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Mp3Recorder {

    private final static AudioFormat AUDIO_FORMAT = AudioFormat.PCM_16BIT;

    private volatile AudioRecord audioRecord = null;
    private Mp3Encoder encoder;
    private int bufferSize;
    private short[] audioBuffer;
    private File mp3File;
    private volatile boolean recording = false;
    private int volume;
    private String filePath;

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }
    /**
     * 开始录音
     * @throws FileNotFoundException
     */
    public void start3() throws FileNotFoundException {
        // Calls made while a recording is running are ignored.
        if (recording) {
            return;
        }

        initRecorder();

        audioRecord.startRecording();

        recording = true;

        // Copies the fields into finals so the worker keeps its own recorder, encoder and buffer
        // even if a later start3 replaces the fields.
        final AudioRecord record = audioRecord;
        final Mp3Encoder mp3Encoder = encoder;
        final short[] buffer = audioBuffer;
        final int size = bufferSize;
        new Thread() {
            @Override
            public void run() {
                //设置线程优先级
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                // The identity check ends this loop when a newer start3, called after stop(), has
                // swapped in another recorder, even though recording is true again.
                while(recording && record == audioRecord){
                    int numSamples = record.read(buffer,0,size);

                    if(numSamples > 0 ){
                        mp3Encoder.encode(buffer,numSamples);
                        calculateVolume(buffer,numSamples);
                    }

                }
                record.stop();

                record.release();
                // Clears the field only if it still holds this thread's recorder, so a newer
                // recording started meanwhile is left alone.
                if (audioRecord == record) {
                    audioRecord = null;
                }
                mp3Encoder.close();
            }

            // RMS of the block. For example, samples 3 and -4 give a sum of 25, 25 / 2 = 12.5, and
            // sqrt ≈ 3.54, stored as 3. Each square is at most 32768², which fits in an int.
            private void calculateVolume(short[] samples,int length) {
                double sum = 0;

                for(int index = 0;index<length;index++){
                    sum += samples[index] * samples[index];
                }

                if(length > 0 ){
                    volume = (int) Math.sqrt(sum/length);
                }
            }
        }.start();
    }

    /**
     * 停止录音
     */
    public void stop() {
        // Only clears the flag; the worker notices once its current read returns, then stops,
        // releases and closes the encoder.
        recording = false;
    }

    private void initRecorder() throws FileNotFoundException {
        bufferSize = AudioRecord.getMinBufferSize(44100,
                                                  android.media.AudioFormat.CHANNEL_IN_MONO,
                                                  AUDIO_FORMAT.getEncoding());
        int bytesPerFrame = AUDIO_FORMAT.getBytesPerSample();
        int frameSize = bufferSize / bytesPerFrame;
        // 缓冲区帧数对齐到 160 的整数倍
        if (frameSize % 160 != 0) {
            // With 2 bytes per sample, 3584 bytes is 1792 frames; 1792 % 160 = 32, so this becomes
            // 1920 frames and 3840 bytes, matching the 160-frame notification period set below.
            frameSize += (160 - frameSize % 160);
            bufferSize = frameSize * bytesPerFrame;
        }

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                                      44100,
                                      android.media.AudioFormat.CHANNEL_IN_MONO,
                                      AUDIO_FORMAT.getEncoding(),
                                      bufferSize);

        // The buffer is sized by the byte count, so it holds bufferSize shorts, and the worker
        // asks read for up to that many.
        audioBuffer = new short[bufferSize];
        //初始化录音配置
        LameUtil.init(44100,
                      1,
                      44100,
                      32,
                      7);


        // The folder under external storage is created on the first recording.
        String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioRecorderTest";
        File dirFile = new File(baseDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
            Log.d("ContentValues", "Created directory");
        }
        // Each start3 creates a new file, and its path becomes what getFilePath returns.
        mp3File = new File(dirFile, createFileName()+ ".mp3");
        setFilePath(mp3File.getAbsolutePath());

        encoder = new Mp3Encoder(mp3File,bufferSize);
        encoder.start();
        // The encoder is the position listener, notified on its own handler every 160 frames.
        audioRecord.setRecordPositionUpdateListener(encoder,encoder.getHandler());
        audioRecord.setPositionNotificationPeriod(160);
    }

    /**
     * Names follow MMdd_HHmmss in the default time zone, so two recordings started within the same
     * second get the same name.
     */
    public String createFileName()
    {
        String fileName = "";
        SimpleDateFormat dateformat1 = new SimpleDateFormat("MMdd_HHmmss");
        Date date = Calendar.getInstance().getTime();
        fileName = dateformat1.format(date);
        return fileName;
    }

    public String getFilePath()
    {
        return filePath;
    }
}
