/*
 * A Thread subclass with no members of its own, so running it does nothing.
 */
package com.prirofen.playmedia.audio;

public class MusicLaunchThread extends Thread {
}
