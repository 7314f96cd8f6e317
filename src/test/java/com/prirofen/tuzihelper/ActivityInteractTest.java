/*
 * Drives the service-settings screen of the launched app with D-pad and back keys, and checks that
 * its choices reach AppInfoUtil's stored settings and the socket service's life in AppHost. The
 * static helpers work in turn: open reaches the screen from the main activity's tile, right
 * presses right on a focused row, and back presses back to get the confirmation dialog. The test
 * makes two passes. The first turns the service off and changes the alias, and the second turns it
 * on again. AppHost must have launched the app and pumped its looper before open is called.
 */
package com.prirofen.tuzihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.view.KeyEvent;
import android.widget.TextView;
import com.prirofen.tuzihelper.service.remote.SocketService;
import com.prirofen.tuzihelper.util.AppInfoUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityInteractTest {

	/**
	 * Key under which AppHost.services holds the socket service's controller, so the test can
	 * compare the running instance before and after the switch.
	 */
	private final ComponentName socket = new ComponentName(RuntimeEnvironment.getApplication(), SocketService.class);

	@After
	public void tearDown() {
		// Destroys every activity and service this test started, so the next test starts without
		// them.
		AppHost.shutdown();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens service settings from the settings tab. */
	static Activity open(Activity main) {
		// The click only queues the start; the pump lets AppHost's host step build and show the
		// new activity, which top then returns.
		main.findViewById(R.id.id_relative_hudong).performClick();
		AppHost.pump(100);
		Activity a = AppHost.top();
		assertTrue(a instanceof ActivityInteract);
		return a;
	}

	static void right(Activity a, int row) {
		// A key goes to the focused view, so the row must hold focus first; the down and up pair
		// acts as one press.
		a.findViewById(row).requestFocus();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
	}

	static Dialog back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Returns the newest dialog shown anywhere, which is the one back just opened; null if
		// back showed none.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void switchAndAliasSavedAndServiceStoppedAndStarted() throws Exception {
		AppHost.launch();
		// 3100 ms of looper clock runs past the main screen's start-up work, so the socket service
		// is running when it is looked up.
		AppHost.pump(3100);
		Activity main = AppHost.top();
		Object running = AppHost.services.get(socket);
		assertTrue(running != null);

		Activity a = open(main);
		assertEquals("127.0.0.1", text(a, R.id.id_hudong_ip));
		assertEquals("客厅@1", text(a, R.id.device_name));
		// The right key on the switch row turns it from on to off, and on the name row it changes
		// the alias from 客厅@1 to 卧室@1, as the checks below show.
		right(a, R.id.service_switch);
		right(a, R.id.service_name);
		assertEquals("关", text(a, R.id.tuziServer_switch));
		assertEquals("卧室@1", text(a, R.id.device_name));
		Dialog dialog = back(a);
		assertEquals("确定关闭兔子服务吗？", ((TextView) dialog.findViewById(R.id.id_dialog_title)).getText().toString());
		// OK saves the choices and stops the service; the pump lets the host step destroy it and
		// bring the main screen back.
		dialog.findViewById(R.id.id_dialog_ok).performClick();
		AppHost.pump(100);
		assertFalse(AppInfoUtil.getRemoteServiceIsAutoStart());
		assertEquals("卧室", AppInfoUtil.getServiceName());
		// the host destroyed the stopped service (the main screen starts a new one when it comes back)
		assertNotSame(running, AppHost.services.get(socket));
		assertEquals("关", text(main, R.id.service_switch));

		a = open(main);
		assertEquals("卧室@1", text(a, R.id.device_name));
		right(a, R.id.service_switch);
		assertEquals("开", text(a, R.id.tuziServer_switch));
		back(a).findViewById(R.id.id_dialog_ok).performClick();
		// Checked before pumping, while the start is only queued; the pump after it hands the
		// intent to the service's onStartCommand.
		assertEquals(socket, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent());
		AppHost.pump(100);
		assertTrue(AppInfoUtil.getRemoteServiceIsAutoStart());
		assertTrue(AppHost.services.containsKey(socket));
		assertEquals("开", text(main, R.id.service_switch));
		// Wall-time wait so the restarted service's threads run before tearDown destroys it.
		AppHost.stay(300);
	}
}
