/*
 * Drives the sign-in screens end to end under Robolectric against the server that
 * TestSupport.server() returns. A new user opens the launcher, requests an SMS code, signs in and
 * is stored, then signs in again once a car and a name exist. Input mistakes are checked in the
 * order the login screen tests them, and a refused token is shown to reopen login. The sendCode
 * and signIn helpers share one shape: type, click, then poll until an asynchronous answer shows,
 * because server calls finish off the test thread.
 */
package wecare.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.common.Guid;
import android.content.Intent;
import android.widget.CheckBox;

import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import wecare.app.activity.HomeFragmentActivity;
import wecare.app.activity.LegalActivity;
import wecare.app.activity.LoginActivity;
import wecare.app.activity.SelectCarCategoryActivity;
import wecare.app.activity.WelcomeActivity;
import wecare.app.datamodel.UserInfo;
import wecare.app.invokeitem.HasVehicleInvokeItem;
import wecare.app.invokeitem.PostUserinfo;
import wecare.app.utils.DirectoryConfiguration;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void newUserSignsInFromTheLauncher() throws Exception {
		// Checks that the application's static part-image table already maps the engine-oil code
		// when the test begins.
		assertEquals(R.drawable.engine_oil, (int) WeCareApplication.partsImages.get("EngineOil_MI"));
		// Called before any screen opens, for its effect only; the returned server is not used
		// here.
		TestSupport.server();
		// The stored mobile number is what pre-fills the phone field checked on the login screen
		// below.
		DirectoryConfiguration.setMobile(app, "13710000009");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals("登录", TestSupport.text(welcome, R.id.welcome_login_btn));
		assertEquals("不登录，直接预约", TestSupport.text(welcome, R.id.welcome_order_btn));
		TestSupport.click(welcome, R.id.welcome_login_btn);
		LoginActivity login = TestSupport.next(welcome, LoginActivity.class);
		assertEquals("13710000009", TestSupport.text(login, R.id.edit_phone));
		assertEquals("1.0", TestSupport.text(login, R.id.show_version));
		TestSupport.click(login, R.id.user_regist_protocal_link);
		// The agreement link opens LegalActivity, whose text must begin with the agreement title.
		assertTrue(TestSupport.text(TestSupport.next(login, LegalActivity.class), R.id.legal_text).startsWith("WeCare 用户协议"));

		String phone = "13710000001";
		sendCode(login, phone);
		// After a code is sent, the button shows a seconds countdown and is disabled.
		assertTrue(TestSupport.text(login, R.id.send_code).matches("\\d+秒后重发"));
		assertFalse(login.findViewById(R.id.send_code).isEnabled());
		// With no car on the account, the first sign-in lands on the car-category screen rather
		// than home.
		signIn(login, phone, SelectCarCategoryActivity.class);
		String token = DirectoryConfiguration.getAccessToken(app), userId = DirectoryConfiguration.getUserId(app);
		// The user id is 32 characters and the access token is that id followed by a dash, so the
		// two are checked together.
		assertTrue(userId.length() == 32 && token.startsWith(userId + "-"));
		assertEquals(phone, DirectoryConfiguration.getMobile(app));
		// Sign-in also writes the UserInfo row to the local xUtils database.
		UserInfo saved = DbUtils.create(app).findFirst(UserInfo.class);
		assertEquals(userId, saved.UserId);
		assertEquals(phone, saved.Mobile);

		// the same user, now with a car and a name, goes home with its UserInfo; the profile is fetched
		TestSupport.addCar(userId, "LAVIDA-2013-16MT", "2026-01-05", "3000");
		TestSupport.call(new PostUserinfo(Guid.parse(userId), "李明", "Name"));
		// The first LoginActivity finished on sign-in, so a new one is built for the second pass.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		sendCode(login, phone);
		HomeFragmentActivity home = signIn(login, phone, HomeFragmentActivity.class);
		UserInfo handed = home.getIntent().getParcelableExtra("UserInfo");
		assertEquals(userId, handed.UserId);
		assertEquals("李明", handed.getName());
		// The stored user name is written only after the home screen opens, so the test polls for
		// it instead of asserting at once.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "李明".equals(DirectoryConfiguration.getUserName(app));
			}
		});
		assertEquals("李明", DbUtils.create(app).findFirst(UserInfo.class).getName());
	}

	@Test
	public void mistakesShowTheirToastAndSendNothing() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With an empty phone field, both buttons give the same toast.
		TestSupport.click(login, R.id.send_code);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		TestSupport.click(login, R.id.login_btn);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		TestSupport.type(login, R.id.edit_phone, "1371000002");
		TestSupport.click(login, R.id.send_code);
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		// A ten-digit number fails the format check before any request, so the server holds no
		// code for it.
		assertNull(TestSupport.server().lastCode("1371000002"));
		TestSupport.type(login, R.id.edit_phone, "13710000002");
		TestSupport.click(login, R.id.login_btn);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		TestSupport.type(login, R.id.edit_code, "123456");
		TestSupport.click(login, R.id.login_btn);
		assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
		// A missing code and an unticked agreement box are caught in that order, and no token is
		// stored.
		assertEquals("", DirectoryConfiguration.getAccessToken(app));

		sendCode(login, "13710000002");
		// Picks a code sure to differ from the one sent: if the server issued 100000 the test
		// types 100001, otherwise it types 100000.
		String wrong = TestSupport.server().lastCode("13710000002").equals("100000") ? "100001" : "100000";
		TestSupport.type(login, R.id.edit_code, wrong);
		((CheckBox) login.findViewById(R.id.is_read_protocal)).setChecked(true);
		TestSupport.click(login, R.id.login_btn);
		// The wrong-code answer comes back asynchronously, so the toast is awaited; afterwards no
		// token is kept and no screen starts.
		TestSupport.waitForToast("验证码错误");
		assertEquals("", DirectoryConfiguration.getAccessToken(app));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void refusedTokenBringsUpLogin() {
		TestSupport.signIn("13710000003");
		String userId = DirectoryConfiguration.getUserId(app);
		// Replaces the saved token with one the server refuses, while keeping the user id.
		DirectoryConfiguration.setAccessToken(app, userId + "-stale");
		try {
			// TestSupport.call fails with an AssertionError on the refused answer; only the side
			// effect matters here.
			TestSupport.call(new HasVehicleInvokeItem(userId));
		} catch (AssertionError refused) {
			// the stand-in answers 401
		}
		// The login screen is started from the application context, not from an activity, which is
		// why FLAG_ACTIVITY_NEW_TASK must be set.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	/**
	 * Types the phone, asks for a code and waits for the sent toast, which leaves the code on the
	 * server for signIn to read.
	 */
	private void sendCode(LoginActivity login, String phone) {
		// a toast left from an earlier code would end the wait before this code is sent
		ShadowToast.reset();
		TestSupport.type(login, R.id.edit_phone, phone);
		TestSupport.click(login, R.id.send_code);
		TestSupport.waitForToast("验证码已发送");
	}

	/**
	 * Types the code the server last issued for the phone, ticks the agreement box, taps login and
	 * waits until the login screen finishes. It returns the next started activity, which must be
	 * of the given class. The final copy lets the anonymous Callable read the screen.
	 */
	private <T extends Activity> T signIn(LoginActivity login, String phone, Class<T> next) {
		final LoginActivity l = login;
		TestSupport.type(login, R.id.edit_code, TestSupport.server().lastCode(phone));
		((CheckBox) login.findViewById(R.id.is_read_protocal)).setChecked(true);
		TestSupport.click(login, R.id.login_btn);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return l.isFinishing();
			}
		});
		return TestSupport.next(login, next);
	}
}
