package com.prirofen.remotesetup.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class UploadFile {
	public static HashMap uploadFile(InputStream sis, String encoding,
			int length, String upLoadPath) throws IOException {
		// 解析multipart请求体：普通字段存入map，文件写入upLoadPath
		HashMap paramMap = new HashMap();

		boolean isFirst = true;

		String boundary = null;

		byte[] tmpBytes = new byte[4096];
		int[] readBytesLength = new int[1];
		int readStreamlength = 0;

		// tmpString 为分隔符行,即BoundaryStr
		String tmpString = readLine(tmpBytes, readBytesLength, sis, encoding);

		readStreamlength += readBytesLength[0];

		while (readStreamlength < length && tmpString != null) {

			if (isFirst) {
				boundary = tmpString;
				isFirst = false;
			}

			if (tmpString.equals(boundary)) {
				// 获取下一行数据，即name等信息
				String contentDisposition = readLine(tmpBytes, readBytesLength,
						sis, encoding);
				readStreamlength += readBytesLength[0];

				String contentType = readLine(tmpBytes, readBytesLength, sis,
						encoding);
				readStreamlength += readBytesLength[0];

				// 有Content-Type的为文件字段
				if (contentType != null && contentType.trim().length() != 0) {
					String paramName = getParamName(contentDisposition);
					String fileName = getFileName(getFilePath(contentDisposition));

					paramMap.put(paramName, fileName);

					readLine(tmpBytes, readBytesLength, sis, encoding);
					readStreamlength += readBytesLength[0];

					if (fileName != null && fileName.trim().length() != 0) {
						fileName = upLoadPath + fileName;

						byte[] previousLine = new byte[4096];
						FileOutputStream fos = new FileOutputStream(fileName);
						tmpString = readLine(tmpBytes, readBytesLength, sis,
								encoding);
						readStreamlength += readBytesLength[0];

						while (tmpString.indexOf(boundary.substring(0,
								boundary.length() - 2)) == -1) {
							for (int j = 0; j < readBytesLength[0]; j++) {
								previousLine[j] = tmpBytes[j];
							}
							int previousLength = readBytesLength[0];
							// 这种方式获取的数据，不会去掉末尾的"/r/n"
							tmpString = readLine(tmpBytes, readBytesLength, sis,
									encoding);
							readStreamlength += readBytesLength[0];

							if (tmpString.indexOf(boundary.substring(0,
									boundary.length() - 2)) == -1) {
								fos.write(previousLine, 0, previousLength);
								fos.flush();
							} else {
								fos.write(previousLine, 0, previousLength - 2);
								fos.flush();
							}
						}
						fos.close();
						continue;
					}

					readLine(tmpBytes, readBytesLength, sis, encoding);
					readStreamlength += readBytesLength[0];

					tmpString = readLine(tmpBytes, readBytesLength, sis,
							encoding);
					readStreamlength += readBytesLength[0];

					continue;
				}

				String paramName = getParamName(contentDisposition);

				String value = readLine(tmpBytes, readBytesLength, sis,
						encoding);

				byte[] valueByte = value.getBytes(encoding);
				String valueWithoutCrlf = new String(valueByte, 0,
						valueByte.length - 2, encoding);

				readStreamlength += readBytesLength[0];

				paramMap.put(paramName, valueWithoutCrlf);

				tmpString = readLine(tmpBytes, readBytesLength, sis,
						encoding);
				readStreamlength += readBytesLength[0];
			} else {
				tmpString = readLine(tmpBytes, readBytesLength, sis, encoding);
				readStreamlength += readBytesLength[0];
			}
		}
		sis.close();
		return paramMap;
	}

	private static String readLine(byte[] bytes, int[] length,
			InputStream sis, String encoding) {
		String s = null;
		try {
			int n = 0, b = 0;
			while (n < bytes.length && b != '\n' && (b = sis.read()) != -1) {
				bytes[n++] = (byte) b;
			}
			length[0] = n > 0 ? n : -1;
			if (length[0] >= 0) {
				if (encoding == null) {
					s = new String(bytes, 0, length[0]);
				} else {
					try {
						s = new String(bytes, 0, length[0], encoding);
					} catch (UnsupportedEncodingException e) {
					}
				}
			}
		} catch (IOException e) {
		}
		return s;
	}

	private static String getParamName(String contentDisposition) {
		String rest = contentDisposition.substring(contentDisposition
				.indexOf("name=\"") + 6);
		return rest.substring(0, rest.indexOf('"'));
	}

	private static String getFilePath(String contentDisposition) {
		String rest = contentDisposition.substring(contentDisposition
				.indexOf("filename=\"") + 10);
		return rest.substring(0, rest.indexOf('"'));
	}

	private static String getFileName(String filePath) {
		String rtn = null;
		if (filePath != null) {
			int slashIndex = filePath.lastIndexOf("/");
			if (slashIndex != -1) {
				rtn = filePath.substring(slashIndex + 1);
			} else {
				int backslashIndex = filePath.lastIndexOf("\\");
				if (backslashIndex != -1) {
					rtn = filePath.substring(backslashIndex + 1);
				} else
					rtn = filePath;
			}
		}
		return rtn;
	}

}
