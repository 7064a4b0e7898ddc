/*
 * Records microphone audio into AMR-WB files with Android's MediaRecorder and turns what was
 * recorded into one output path. Each startRecording adds a target path to segmentPaths and
 * configures the recorder before preparing and starting it. stopRecording stops and releases the
 * recorder, then calls mergeSegments, which either takes the first path or joins every segment
 * into a new file. After stopRecording the recorder field is null, so setupRecorder must run
 * before another startRecording.
 */
package app.audio;

import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class AmrAudioRecorder {
	public String fileName;
	public String directory;
	public MediaRecorder recorder;
	public boolean recording;
	public boolean singleSegment = true;
	public ArrayList<String> segmentPaths = new ArrayList<>();
	public String outputPath;

	/**
	 * 
	 * @param audioFileDirectory
	 *            the directory to store audio file
	 * @param audioName
	 *            User-defined name, if audioName is null or empty a default
	 *            file name is used
	 */
	public AmrAudioRecorder(String audioFileDirectory, String audioName) {
		this.directory = audioFileDirectory;
		this.fileName = audioName;
		// Ensures a trailing slash so that mergeSegments can build a path by plain concatenation.
		if (!audioFileDirectory.endsWith("/"))
			this.directory += "/";
		setupRecorder();
	}



	/**
	 * 合并音频文件
	 */
	public final boolean mergeSegments() {

		// With no recorded segment the list is empty and there is nothing to merge.
		if (segmentPaths.isEmpty())
			return false;
		// While singleSegment is true, the first recorded path becomes the output and nothing is
		// copied or deleted.
		if (singleSegment) {
			outputPath = segmentPaths.get(0);
			return true;
		}
		// 多文件模式，需要合并多文件
		String path = directory + new Date().getTime() + ".amr";
		FileOutputStream fos;
		FileInputStream fis = null;
		byte[] buffer;
		try {
			// The merged file is named after the current time in milliseconds, with an .amr
			// suffix, inside directory.
			fos = new FileOutputStream(path);
			int len = segmentPaths.size();
			for (int i = 0; i < len; i++) {
				File soureFile = new File(segmentPaths.get(i));
				fis = new FileInputStream(soureFile);
				// 第一个文件保留头文件内容，其余的跳过前9个byte
				if (i > 0) {
					for (int m = 0; m < 9; m++) {
						fis.read();
					}
				}
				buffer = new byte[512];// 缓冲区
				int byteCount = 0;
				while ((byteCount = fis.read(buffer)) != -1)// 循环从输入流读取
															// buffer字节
				{
					fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
				}
				fis.close();
				fos.flush();
				// Each source segment is deleted right after its bytes are copied, so a failure
				// partway leaves only the segments not yet copied.
				soureFile.delete();
			}
			fos.flush();
			fos.close();
			outputPath = path;
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isRecording() {
		return recording;
	}

	public boolean startRecording() {

		prepareOutputFile();
		try {
			// prepare relies on the settings made by prepareOutputFile; if it fails, recording
			// stays false.
			recorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		recorder.start();
		recording = true;
		return true;
	}

	/**
	 * Called by the constructor and needed again after stopRecording clears the field.
	 */
	public final void setupRecorder() {
		recorder = new MediaRecorder();
		recorder.setAudioSamplingRate(16000);// 采样频率
		recorder.setAudioChannels(1); // 音频通道 单声道
		recorder.setAudioEncodingBitRate(16);// 音频的编码位率
	}

	public boolean stopRecording() {
		// When not recording, stopping only merges the segments already listed.
		if (!recording)
			return mergeSegments();
		if (recorder == null)
			return false;
		recorder.stop();
		recorder.release();
		// A released MediaRecorder cannot be reused, so the reference is dropped.
		recorder = null;
		recording = false;
		return mergeSegments();
	}

	public String getOutputPath() {
		return outputPath;
	}

	public final void prepareOutputFile() {
		File dir = new File(directory);
		// A missing directory, or a path that is a file, raises an exception instead of being
		// created.
		if (!(dir.exists() && dir.isDirectory()))
			throw new IllegalArgumentException(
					"[AMRAudioRecorder] audioFileDirectory is a not valid directory!");
		String filePath;
		// A null or empty name falls back to a fixed default file name in the same directory.
		if (fileName != null && !fileName.equals(""))
			filePath = dir.getAbsolutePath() + "/" + fileName;
		else
			filePath = dir.getAbsolutePath() + "/xxyykbdd_record.amr";

		segmentPaths.add(filePath);
		recorder.setOutputFile(filePath);
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
		// 音频编码
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
		// Channel count, bit rate and sample rate from setupRecorder are applied again here, after
		// the format and encoder.
		recorder.setAudioChannels(1); // 音频通道 单声道
		recorder.setAudioEncodingBitRate(16);// 音频的编码位率
		recorder.setAudioSamplingRate(16000);// 采样频率
	}
}
