/*
 * Shared helpers for the Robolectric tests: one server per JVM that the app's HTTP and HTTPS reach
 * through the proxy settings, a polling wait that keeps the main looper running, and shortcuts for
 * typing, clicking, following started activities and running invoke items. Answers to requests are
 * handed to the main thread, so every wait idles the main looper; otherwise the callbacks would
 * stay queued and never run. signIn needs the server's SMS outbox and calls server() itself before
 * asking for a code.
 */
package wecare.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import wecare.app.invokeitem.AddVehicleInvokeItem;
import wecare.app.invokeitem.CheckVerificationInvokeItem;
import wecare.app.invokeitem.VerificationInvokeItem;
import wecare.app.utils.DirectoryConfiguration;

import wecare.stub.server.StandInServer;

/** Test helpers: the server stand-in reached through the JVM proxy settings, and waiting for answers. */
public final class TestSupport {
	/**
	 * Kept for the whole JVM and null until the first server() call, so users, tokens and codes
	 * created by one test are still there in the next.
	 */
	private static StandInServer server;

	private TestSupport() {
	}

	/** Starts the stand-in once per JVM on a free port and points the app's HTTP and HTTPS at it. */
	public static synchronized StandInServer server() {
		// synchronized together with the null check means concurrent or later callers all get the
		// one instance. Port 0 lets the system choose a free port.
		if (server == null) {
			server = StandInServer.start(0).useFromThisJvm();
		}
		return server;
	}

	/** Runs the main looper until the condition holds (requests answer on background threads). */
	public static void waitFor(Callable<Boolean> condition) {
		// The deadline is ten seconds from the first call. It is checked only after the condition
		// has failed, so a condition that is already true never times out.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				// Idling runs everything queued on the main looper, such as callbacks posted from
				// request threads, before the condition is read.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			// AssertionError is rethrown as it is, so both the timeout and any assertion inside
			// the condition reach JUnit unchanged. Checked exceptions from call() or sleep are
			// wrapped instead.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until a toast with this text shows. */
	public static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so if the latest toast already has this text
				// before the action, the wait ends at once.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Opens the activity that the given one started last. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// Robolectric removes the intent it returns here, so each started activity can be followed
		// only once, and calls must come in the order the activities were started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A null intent means nothing was started. The class name must match exactly, so a
		// subclass of type does not pass.
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
		}
		// The started intent, with its extras, is reused to build and fully set up the new
		// activity, the way a launch would deliver it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs one invoke item through the app's signed-in engine and waits for its answer. */
	public static <T extends HttpInvokeItem> T call(T item) {
		// Index 0 marks success and index 1 marks failure. An array is used because the anonymous
		// callback cannot assign to a local variable.
		final boolean[] done = new boolean[2];
		WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(item, 3, true, new HttpEngineCallback() {
			public void handleSuccess(HttpInvokeItem i, boolean cached) {
				done[0] = true;
			}

			public void handleFailure(HttpInvokeItem i, boolean cached) {
				done[1] = true;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done[0] || done[1];
			}
		});
		// On failure the test stops with the item's relative URL. On success the same item is
		// returned, so callers read the answer from its output.
		if (!done[0]) {
			throw new AssertionError("request failed: " + item.getRelativeUrl());
		}
		return item;
	}

	/** Signs in as the app does after the SMS code, storing token, user id and mobile; returns the user id. */
	public static String signIn(String phone) {
		server();
		call(new VerificationInvokeItem(phone));
		// The code is taken from the server's outbox with lastCode rather than from a real SMS,
		// and it must be the latest one sent for this phone.
		String token = call(new CheckVerificationInvokeItem(phone, server.lastCode(phone))).getOutput().getAccessToken();
		// The user id is the token's text before the first dash: for a token "abc-def" it is
		// "abc". A token with no dash makes indexOf return -1, and substring then throws.
		String userId = token.substring(0, token.indexOf("-"));
		DirectoryConfiguration.setAccessToken(RuntimeEnvironment.getApplication(), token);
		DirectoryConfiguration.setUserId(RuntimeEnvironment.getApplication(), userId);
		DirectoryConfiguration.setMobile(RuntimeEnvironment.getApplication(), phone);
		return userId;
	}

	/** Adds a car of the catalogue's year style for the signed-in user; returns its vehicle id. */
	public static String addCar(String userId, String wvmId, String buyDate, String mileage) {
		// wvmId must be a year style in the server's catalogue, buyDate must not be in the future,
		// and mileage must be a plain number. Otherwise the server still answers successfully, but
		// with an empty VehicleId.
		return call(new AddVehicleInvokeItem(userId, wvmId, buyDate, mileage)).getOutput().vehicleId;
	}

	/**
	 * The cast needs the id to name a TextView or a subclass such as Button or EditText. An id
	 * missing from the layout gives a NullPointerException.
	 */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Replaces the whole text in one step, with no key events.
	 */
	public static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		// Idling after the click lets work the click posted, such as starting an activity or
		// showing a toast, finish before the test reads the result.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
