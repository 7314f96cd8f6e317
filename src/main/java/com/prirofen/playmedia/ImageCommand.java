/*
 * What-codes for the image screen's handler: 0 closes, 1 shows.
 */
package com.prirofen.playmedia;

public class ImageCommand {
	public static final int finish = 0;
	public static final int play = 1;
}
