/*
 * Test screen that, during onCreate, plays raw 16-bit mono PCM at 44100 Hz from a fixed file on
 * external storage through an AudioTrack on the music stream. Reading and writing run on the main
 * thread, so onCreate returns only after the whole file is written.
 */
package com.prirofen.playmedia;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;

import com.prirofen.tuzihelper.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show);
	  final int kSampleRate = 44100; 
	  final int kChannelIn  = AudioFormat.CHANNEL_CONFIGURATION_MONO; 
	  final int kAudioType  = AudioFormat.ENCODING_PCM_16BIT;

	  //create an instance of the AudioTrack class 
	  int audioLength = 0; 
	  // The smallest buffer the platform allows for these settings is used as the track buffer.
	  audioLength = AudioTrack.getMinBufferSize(kSampleRate, 
	                                            kChannelIn, kAudioType); 

	  AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 
	                                         kSampleRate, 
	                                         kChannelIn, 
	                                         kAudioType,  
	                                         audioLength, 
	                                         AudioTrack.MODE_STREAM); 
	  audioTrack.play(); 

	  //open the stream of file 
	  byte[] out_bytes = new byte[44100];
	  try {
		  InputStream is = new FileInputStream("/sdcard/test.pcm");
		  int len = 0;
		  // read returns -1 at end of file; a short last read writes only its len bytes.
		  while ((len = is.read(out_bytes)) != -1) {
			  System.out.println(len);
			  audioTrack.write(out_bytes, 0, len);
		  }
	  } catch (IOException e) {
		e.printStackTrace();
	}

	// The track is stopped as soon as the last write returns.
	audioTrack.stop();
	}
}
