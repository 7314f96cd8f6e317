/*
 * Hashes a file with MD5 by streaming it through a MessageDigest in 8 KB reads, then writes the
 * 16-byte digest as 32 lowercase hex characters. Any failure prints its stack trace and returns
 * null, and the stream is closed in every case.
 */
package com.prirofen.tuzihelper.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件MD5校验
 */
public class MD5Util {
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 文件的MD5码(小写十六进制),读取失败返回null
	 */
	public static String getFileMD5String(File file) {
		InputStream in = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int numRead;
			while ((numRead = in.read(buffer)) > 0) {
				messageDigest.update(buffer, 0, numRead);
			}
			byte[] digest = messageDigest.digest();
			StringBuffer sb = new StringBuffer(digest.length * 2);
			for (int i = 0; i < digest.length; i++) {
				// The high nibble comes first, so byte 0xAB gives 'a' then 'b'; the masks keep
				// negative bytes in the range 0 to 15.
				sb.append(HEX_DIGITS[(digest[i] & 0xf0) >> 4]);
				sb.append(HEX_DIGITS[digest[i] & 0x0f]);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
