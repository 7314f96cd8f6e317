/*
 * Converts between Strings and UTF-8 ByteBuffers using one static char buffer, encoder and
 * decoder; both methods are synchronized because they share that state.
 */
package com.prirofen.tuzihelper.service.remote;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

public class CharsetUtil {
	/**
	 * Fixed at 1024 chars, so a longer string makes put in String2ByteBuffer throw
	 * BufferOverflowException.
	 */
	private static CharBuffer charBuffer = CharBuffer.allocate(1024);
	private static Charset charset = Charset.forName("UTF-8");
	private static CharsetDecoder decoder = charset.newDecoder();
	private static CharsetEncoder encoder = charset.newEncoder();

	public synchronized static ByteBuffer String2ByteBuffer(String str) throws CharacterCodingException {
		charBuffer.clear();
		charBuffer.put(str);
		charBuffer.flip();

		return encoder.encode(charBuffer);
	}

	public synchronized static String ByteBuffer2String(ByteBuffer byteBuffer) throws CharacterCodingException {
		// Expects a buffer that was just written to: flip makes the written bytes readable from
		// position 0.
		byteBuffer.flip();
		CharBuffer in = decoder.decode(byteBuffer);

		return in.toString();
	}
}
