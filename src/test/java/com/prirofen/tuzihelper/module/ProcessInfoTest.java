/*
 * Feeds ProcessInfo lines in toolbox ps columns. The header, an empty line and a kernel thread
 * with RSS "-" all leave pid null. A normal line gives the pid, the name after the state column,
 * and mem from the RSS column, and a name containing a space is kept whole. The second test asks
 * ProcessManager for a process named "java" from the ps output.
 */
package com.prirofen.tuzihelper.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prirofen.tuzihelper.process.ProcessManager;
import org.junit.Test;

public class ProcessInfoTest {

	@Test
	public void parsesToolboxPsLines() {
		assertNull(new ProcessInfo("USER     PID   PPID  VSIZE  RSS     WCHAN    PC         NAME").pid);
		assertNull(new ProcessInfo("").pid);
		assertNull(new ProcessInfo("root      12    2     0      -     00000000 00000000 S kworker").pid);
		ProcessInfo p = new ProcessInfo("u0_a5     2345  101   912340 20480 00000000 00000000 S com.example.video:remote");
		assertEquals("2345", p.pid);
		assertEquals("com.example.video:remote", p.cmd);
		// mem is the RSS column, 20480, and VSIZE is not used.
		assertEquals(20480, p.mem);
		assertEquals("Web Content", new ProcessInfo("user      77    1     100    10    00000000 00000000 S Web Content").cmd);
	}

	@Test
	public void findsThisJvmInTheDevicePs() {
		// the stand-in ps (stubs/bin) lists this machine's processes in toolbox's columns
		ProcessInfo java = new ProcessManager().getProcessInfo("java");
		// mem above zero means the "java" line was found and its RSS column parsed.
		assertTrue(java.mem > 0);
	}
}
