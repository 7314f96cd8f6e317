/*
 * Static fields hold the activity stack, one service controller per component and one binder per
 * service, and every method works on them. start and launch push activities. pump runs the main
 * looper in steps of at most 100 ms, and after each step hostStep drains Robolectric's queues of
 * started and stopped services and started activities, and pops finished activities. stay
 * interleaves pumping with real sleeps so worker threads and servers progress. reset and shutdown
 * clear this state between tests, and AirplayService is never destroyed.
 */
package com.prirofen.tuzihelper;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.prirofen.playmedia.AirplayService;
import com.prirofen.playmedia.PlayMediaJNIUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the Android host's part for the app under Robolectric, as the start and the tests need it:
 * launches the manifest's launcher activity, creates and shows each activity the app starts,
 * creates and starts each service it starts, and hands a bound service's binder to its
 * ServiceConnection. Finished activities are destroyed and the one below comes back.
 */
public class AppHost {

	/** Binds as Android would: creates the service and hands its onBind binder to the connection. */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class BindHost extends ShadowContextImpl {
		@Implementation
		protected boolean bindService(Intent intent, ServiceConnection conn, int flags) {
			// With no explicit or resolvable service, Robolectric's own bind is used.
			ComponentName cn = component(intent, true);
			if (cn == null) {
				return super.bindService(intent, conn, flags);
			}
			// as Android does, the service is created and bound on the main looper once the caller returns
			new Handler(Looper.getMainLooper()).post(() -> {
				ServiceController<? extends Service> c = service(cn, intent);
				// onBind runs once per service; later binds get the same binder
				IBinder binder = binders.computeIfAbsent(c.get(), service -> service.onBind(intent));
				// Registers the binder for this intent, so the super call hands it to conn's
				// onServiceConnected.
				shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, cn, binder);
				super.bindService(intent, conn, flags);
			});
			// Returns true at once, as a bind that succeeds does; the connection gets the binder
			// only when the looper runs the post.
			return true;
		}
	}

	/** Signal levels from the RSSI as Android computes them (Robolectric's Wi-Fi shadow gives every network one level). */
	@Implements(WifiManager.class)
	public static class WifiHost extends ShadowWifiManager {
		@Implementation
		protected static int calculateSignalLevel(int rssi, int numLevels) {
			// Calls WifiManager's own calculateSignalLevel through the reflector, past this
			// shadow.
			return reflector(WifiManagerReflector.class).calculateSignalLevel(rssi, numLevels);
		}
	}

	@ForType(WifiManager.class)
	interface WifiManagerReflector {
		@Static
		@Direct
		int calculateSignalLevel(int rssi, int numLevels);
	}

	/**
	 * The activity stack: the last entry is the shown activity, and those below were stopped when
	 * covered.
	 */
	static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	/**
	 * One controller per service component, so a later start or bind reuses the running instance.
	 */
	static final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
	/**
	 * One binder per service instance, so onBind runs once.
	 */
	static final Map<Service, IBinder> binders = new HashMap<>();
	/** Activity intents the app started that no activity of the host answers (installer, uninstaller, ...). */
	public static final List<Intent> unresolved = new ArrayList<>();
	/**
	 * Grows with every onStartCommand and is never reset, so start ids keep growing across tests
	 * in one JVM.
	 */
	private static int startId;

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * An explicit component wins; otherwise the package manager resolves the intent, and null
	 * means nothing in the app handles it.
	 */
	static ComponentName component(Intent intent, boolean service) {
		if (intent.getComponent() != null) {
			return intent.getComponent();
		}
		ResolveInfo ri = service ? app().getPackageManager().resolveService(intent, 0)
				: app().getPackageManager().resolveActivity(intent, 0);
		if (ri == null) {
			return null;
		}
		return service ? new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name)
				: new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
	}

	@SuppressWarnings("unchecked")
	static ServiceController<? extends Service> service(ComponentName cn, Intent intent) {
		ServiceController<? extends Service> c = services.get(cn);
		if (c == null) {
			try {
				// Loads the class by name, builds it with the intent and creates it;
				// onStartCommand is left to the caller.
				c = Robolectric.buildService((Class<? extends Service>) Class.forName(cn.getClassName()), intent);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(cn, c);
			c.create();
		}
		return c;
	}

	/** Forgets the activities and services of an earlier test in this sandbox. */
	public static void reset() {
		// Done first because the loop below skips AirplayService.
		stopAirPlay();
		// services an earlier test left running end here, so their servers and announcements do not outlive it
		for (ServiceController<? extends Service> c : services.values()) {
			if (!(c.get() instanceof AirplayService)) {
				try {
					c.destroy();
				} catch (RuntimeException e) {
					// A failing onDestroy is printed, not thrown, so one broken service does not
					// stop the reset.
					e.printStackTrace();
				}
			}
		}
		// The activities are dropped here without being destroyed; shutdown is what destroys them.
		activities.clear();
		services.clear();
		binders.clear();
		unresolved.clear();
	}

	/** Launches the activity the manifest names MAIN/LAUNCHER and runs the looper once. */
	public static Activity launch() {
		reset();
		// a TV has no touch screen: D-pad focus works from the start
		android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(false);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app().getPackageName());
		// Takes the first match; with no launcher activity in the package, get(0) throws.
		ResolveInfo ri = app().getPackageManager().queryIntentActivities(main, 0).get(0);
		start(main.setClassName(ri.activityInfo.packageName, ri.activityInfo.name));
		// pump(0) idles the looper for zero time once, then does the host's work until none is
		// left.
		pump(0);
		return top();
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		ComponentName cn = component(intent, false);
		// The covered activity is paused and stopped before the new one is created, the order
		// Android uses.
		if (!activities.isEmpty()) {
			activities.get(activities.size() - 1).pause().stop();
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
			// setComponent makes the intent explicit, so the activity's getIntent carries its
			// component.
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent.setComponent(cn));
			activities.add(c);
			// the shown window gets the input focus, as Android gives it
			c.setup().windowFocusChanged(true);
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Ends what the host started, as leaving the app would: destroys its activities and services. */
	public static void shutdown() {
		// Only the first one ended, the top, is running and needs pause and stop.
		boolean shown = true;
		for (int n = activities.size() - 1; n >= 0; n--) {
			end(activities.remove(n), shown);
			shown = false;
		}
		stopAirPlay();
		for (ServiceController<? extends Service> c : services.values()) {
			if (!(c.get() instanceof AirplayService)) {
				// Unlike reset, a failing onDestroy is thrown here.
				c.destroy();
			}
		}
		services.clear();
	}

	/** Destroys the host's service of that class, as Android does when the last client of a bound service unbinds. */
	public static void destroy(Class<? extends Service> cls) {
		// Looked up by the app's package and the class name; nothing happens if no such service is
		// held.
		ServiceController<? extends Service> c = services.remove(new ComponentName(app(), cls));
		if (c != null) {
			c.destroy();
		}
	}

	/** Gives the shown activity window focus, as the window manager does once its window is drawn. */
	public static void focus() {
		// Throws if no activity is on the stack.
		activities.get(activities.size() - 1).windowFocusChanged(true);
	}

	/** Destroys an activity; only the shown one is running, the ones below were stopped when covered. */
	private static void end(ActivityController<? extends Activity> c, boolean shown) {
		if (shown) {
			// The running top is paused and stopped first; lower ones were stopped already.
			c.pause().stop();
		}
		c.destroy();
	}

	/**
	 * AirplayService is never destroyed here: its onDestroy ends the process (System.exit). Only
	 * the receiver it started is stopped, as its onDestroy does, so the next test can start its own.
	 */
	private static void stopAirPlay() {
		for (ServiceController<? extends Service> c : services.values()) {
			if (c.get() instanceof AirplayService) {
				// Reads the service's private playUtil field by reflection.
				PlayMediaJNIUtil playUtil = ReflectionHelpers.getField(c.get(), "playUtil");
				if (playUtil != null) {
					playUtil.stopAirPlay();
				}
			}
		}
	}

	/** The shown activity. */
	public static Activity top() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
	}

	/** Runs the main looper for ms of its clock, doing the host's part after each step. */
	public static void pump(long ms) {
		// The step is 1 to 100 ms: e.g. pump(250) idles 100, 100, then 50 ms, since the last step
		// is cut to what is left, and runs the host's work after each.
		long step = Math.min(Math.max(ms, 1), 100);
		long done = 0;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, ms - done)));
			done += step;
			// Host work can queue looper work and the reverse, so both run until hostStep finds
			// nothing to do.
			while (hostStep()) {
				shadowOf(Looper.getMainLooper()).idle();
			}
		} while (done < ms);
	}

	/**
	 * Reused across calls and made again only when the window's size changes.
	 */
	private static Bitmap frame;

	/**
	 * Runs the main looper for ms of its clock and draws the shown window every 16 ms, as a display
	 * would: scrolls (a ViewPager's page change) and view animations advance only when drawn.
	 */
	public static void frames(long ms) {
		for (long done = 0; done < ms; done += 16) {
			pump(16);
			View decor = top() == null ? null : top().getWindow().getDecorView();
			// Nothing is drawn until layout has given the window a size.
			if (decor != null && decor.getWidth() > 0 && decor.getHeight() > 0) {
				if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
					frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
				}
				decor.draw(new Canvas(frame));
			}
		}
	}

	/** Runs the main looper for ms of wall time, so the app's threads and servers work meanwhile. */
	public static void stay(long ms) throws InterruptedException {
		// Each round pumps 50 ms of looper clock, then sleeps 50 ms; e.g. stay(300) makes about
		// three to six rounds, depending on how long each pump takes.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			pump(50);
			Thread.sleep(50);
		}
	}

	private static boolean hostStep() {
		boolean did = false;
		Intent i;
		// Each queued start calls onStartCommand, creating the service first if it is not held;
		// intents that resolve to nothing are dropped.
		while ((i = shadowOf(app()).getNextStartedService()) != null) {
			ComponentName cn = component(i, true);
			if (cn != null) {
				service(cn, i).get().onStartCommand(i, 0, ++startId);
				did = true;
			}
		}
		// Stopped services are destroyed and forgotten, so a later start makes a new instance.
		while ((i = shadowOf(app()).getNextStoppedService()) != null) {
			ComponentName cn = component(i, true);
			ServiceController<? extends Service> c = cn == null ? null : services.remove(cn);
			if (c != null) {
				c.destroy();
				did = true;
			}
		}
		// Intents no activity answers are kept in unresolved for tests to inspect.
		while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
			if (component(i, false) != null) {
				start(i);
				did = true;
			} else {
				unresolved.add(i);
			}
		}
		// Walks from the top down, so removing at n leaves the lower indexes valid.
		for (int n = activities.size() - 1; n >= 0; n--) {
			ActivityController<? extends Activity> c = activities.get(n);
			if (c.get().isFinishing()) {
				// Checked before the removal, which changes the size.
				boolean wasTop = n == activities.size() - 1;
				activities.remove(n);
				end(c, wasTop);
				if (wasTop && !activities.isEmpty()) {
					// Only when the top finished does the one below come back, through restart,
					// start and resume, with window focus.
					activities.get(activities.size() - 1).restart().start().resume().visible().windowFocusChanged(true);
				}
				did = true;
			}
		}
		return did;
	}

	/** Presses a key of the remote on the activity's window (down and up, as input does: D-pad moves the focus). */
	public static void key(Activity a, int keyCode) {
		// Sent through the view root, so D-pad keys move focus as real input does, unlike
		// Activity.dispatchKeyEvent.
		android.view.ViewRootImpl root = a.getWindow().getDecorView().getViewRootImpl();
		root.dispatchInputEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyCode));
		root.dispatchInputEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, keyCode));
		// Handles whatever the key press queued.
		pump(0);
	}

	/** The texts shown on the activity's screen, one line each. */
	public static String texts(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A view that is not visible is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add no line.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static File png(Activity a, File out) throws Exception {
		View decor = a.getWindow().getDecorView();
		// Needs a laid-out window: a zero width or height makes createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		// Creates the missing parent folders of out before writing.
		out.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		return out;
	}
}
