/*
 * Holds an int array payload with a flag saying whether it is ready.
 */
package com.prirofen.playmedia.audio;

public class AudioData {

	public int[] data;
	public boolean ready;
}
