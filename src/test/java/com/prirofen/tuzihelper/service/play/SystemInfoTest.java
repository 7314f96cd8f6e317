/*
 * Both SystemInfo classes, the one in play and the one in service, must write exactly the same
 * four space-separated axis values, and nothing else, to the path they are given. A null context
 * is enough for this call, and the temp file is deleted whether or not the check passes.
 */
package com.prirofen.tuzihelper.service.play;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class SystemInfoTest {

	@Test
	public void axisFileGetsTheAxisValuesOnly() throws Exception {
		File axis = File.createTempFile("axis", "");
		try {
			new SystemInfo(null).getDeviceMoons(axis.getPath());
			assertEquals("-20 -15 1259 704", new String(Files.readAllBytes(axis.toPath()), "UTF-8"));
		} finally {
			axis.delete();
		}
	}

	@Test
	public void serviceSystemInfoAxisFileGetsTheAxisValuesOnly() throws Exception {
		File axis = File.createTempFile("axis", "");
		try {
			new com.prirofen.tuzihelper.service.SystemInfo(null).getDeviceMoons(axis.getPath());
			assertEquals("-20 -15 1259 704", new String(Files.readAllBytes(axis.toPath()), "UTF-8"));
		} finally {
			axis.delete();
		}
	}
}
