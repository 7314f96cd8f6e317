package com.prirofen.tuzihelper.service.remote.upnp;

import static com.prirofen.tuzihelper.service.remote.SocketServiceTest.command;
import static com.prirofen.tuzihelper.service.remote.SocketServiceTest.line;
import static com.prirofen.tuzihelper.service.remote.SocketServiceTest.send;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.service.remote.MediaCommandController;
import com.prirofen.tuzihelper.service.remote.SocketServiceTest;
import java.net.Socket;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The command server of the phone's remote, from the app's start, with no online player open. */
@RunWith(RobolectricTestRunner.class)
public class BlockCommandThreadTest {

	static String cmd(String command, String session, String param) {
		return "{\"version\":\"1\",\"command\":\"" + command + "\",\"session\":\"" + session + "\",\"param\":" + param + "}";
	}

	@After
	public void tearDown() {
		SocketServiceTest.stopRemote();
	}

	@Test
	public void remoteTakesControlSetsVolumeStartsVideoAndIsReplacedByTheNextPhone() throws Exception {
		PrirofenHelperApplication app = SocketServiceTest.startRemote();
		Socket phone = command(app);
		send(phone, cmd("control", "s1", "\"\""));
		assertEquals("{\"command\":\"control\"}", line(phone));

		send(phone, cmd("s_getvolume", "s1", "\"\""));
		JSONObject volume = new JSONObject(line(phone));
		int before = volume.getInt("currentvolume");
		send(phone, cmd("s_setvolume", "s1", "\"-1\""));
		assertEquals("{\"command\":\"setvolume\"}", line(phone));
		send(phone, cmd("s_getvolume", "s1", "\"\""));
		assertEquals(Math.min(before + 2, volume.getInt("maxvolume")), new JSONObject(line(phone)).getInt("currentvolume"));
		send(phone, cmd("s_setvolume", "other", "\"-1\""));
		assertEquals("{\"command\":\"session_error\",\"cmd_key\":\"s_setvolume\"}", line(phone));

		String video = "{\\\"url\\\":\\\"http://gw.video.example/v/1.mp4\\\",\\\"webname\\\":\\\"tuziDlna\\\",\\\"vid\\\":\\\"9\\\","
				+ "\\\"tv_id\\\":\\\"3\\\",\\\"current_video_name\\\":\\\"Ep 1\\\",\\\"video_name\\\":\\\"Show\\\",\\\"cate\\\":\\\"7\\\"}";
		send(phone, cmd("start", "s1", "\"" + video + "\""));
		assertEquals("{\"command\":\"start\"}", line(phone));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent start = sent.get(sent.size() - 1);
		assertEquals(MediaCommandController.vedioCast, start.getAction());
		assertEquals("http://gw.video.example/v/1.mp4", start.getStringExtra("url"));
		assertEquals("7", start.getStringExtra("cate"));
		assertEquals(app.getPackageName(), start.getPackage());

		send(phone, cmd("current", "s1", "\"\""));
		assertEquals("{\"command\":\"current\",\"state\":\"0\"}", line(phone));
		send(phone, cmd("state", "s1", "\"\""));
		assertEquals("{\"command\":\"state\",\"param\":{\"session\":\"s1\",\"playing\":\"0\",\"media_type\":\"0\"}}", line(phone));

		Socket next = command(app);
		assertEquals("{\"command\":\"uncontrol\",\"param\":\"\"}", line(phone));
		send(next, cmd("s_connect", "s2", "\"\""));
		assertEquals("{\"command\":\"connect\"}", line(next));
	}

	@Test
	public void commandsSentTogetherOrLongerThanOneReadAreEachAnswered() throws Exception {
		Socket phone = command(SocketServiceTest.startRemote());
		send(phone, cmd("control", "s1", "\"\"") + cmd("s_connect", "s1", "\"\""));
		assertEquals("{\"command\":\"control\"}", line(phone));
		assertEquals("{\"command\":\"connect\"}", line(phone));
		send(phone, cmd("s_connect", "s1", "\"" + "x".repeat(600) + "\""));
		assertEquals("{\"command\":\"connect\"}", line(phone));
	}
}
