/*
 * Exercises the rows of the signed-in user's list page and the screens they open: profile editing,
 * feedback and the about page, plus the forgot-password flow and the tips page. home() signs in a
 * user who owns a car through the real login screen, waits for the home fragment's car data, then
 * moves the pager. The row, value and tap helpers read and click that list after draining the main
 * looper. Edit screens report back through save(), which delivers their result to home by hand,
 * and stored() reads the server's private state by reflection to check what was sent.
 */
package wecare.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static wecare.app.TestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import wecare.app.activity.*;
import wecare.app.datamodel.UserInfo;
import wecare.app.invokeitem.PostLogin;
import wecare.app.utils.AppConstants;
import wecare.stub.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MePageJobTest {
	// Signs in on the login screen as a user who has a car and returns the home screen it opens.
	private HomeFragmentActivity home(String phone) {
		// signIn returns the user id; giving that user a car makes the next login land on the home
		// screen instead of car selection.
		addCar(signIn(phone), "LAVIDA-2013-16MT", "2026-01-05", "3000");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_phone, phone);
		click(login, R.id.send_code);
		waitForToast("验证码已发送");
		type(login, R.id.edit_code, server().lastCode(phone));
		((CheckBox) login.findViewById(R.id.is_read_protocal)).setChecked(true);
		click(login, R.id.login_btn);
		waitFor(login::isFinishing);
		HomeFragmentActivity home = next(login, HomeFragmentActivity.class);
		// the car's answer dismisses the one loading view, so it comes before any screen that shows one
		waitFor(() -> home.homeFragment.getEntity() != null);
		home.viewPager.setCurrentItem(3);
		return home;
	}

	private View row(Activity home, int row) {
		// Idling the main looper lets pending list layout run. getChildAt counts visible children,
		// so row equals position only while the list is scrolled to its top.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) home.findViewById(R.id.me_list_view)).getChildAt(row);
	}

	private String value(Activity home, int row) {
		return ((TextView) row(home, row).findViewById(android.R.id.text2)).getText().toString();
	}

	private <T extends Activity> T tap(Activity home, int row, Class<T> type) {
		((ListView) home.findViewById(R.id.me_list_view)).performItemClick(row(home, row), row, row);
		return next(home, type);
	}

	// Commits a value on the edit screen and hands its result back to the "me" page.
	private void save(Activity home, EditUserInfoActivity edit, String value) {
		type(edit, R.id.et_userinfo_option, value);
		click(edit, R.id.btn_commit_edituserinfo);
		waitFor(edit::isFinishing);
		// The edit screen sets result code 200 on success. Robolectric does not route that result
		// to home, so receiveResult delivers it and the page can refresh the row.
		assertEquals(200, shadowOf(edit).getResultCode());
		shadowOf(home).receiveResult(edit.getIntent(), 200, shadowOf(edit).getResultIntent());
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Reads a private field of the server object by name, so a renamed field makes this lookup
	 * throw.
	 */
	private static Object stored(String field) throws Exception {
		Field f = StandInServer.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(server());
	}

	@Test
	public void eachRowEditsItsProfileField() {
		HomeFragmentActivity home = home("13750000001");
		String[] values = { "张三", "me@example.com", "北京市朝阳区", "100020" };
		// Rows 0 to 3 map, in order, to these option extras, keyboard types and saved values.
		int[] options = { 4, 1, 2, 3 };
		int[] keyboards = { InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, InputType.TYPE_CLASS_TEXT,
				InputType.TYPE_CLASS_NUMBER };
		for (int i = 0; i < 4; i++) {
			assertEquals("", value(home, i));
			EditUserInfoActivity edit = tap(home, i, EditUserInfoActivity.class);
			assertEquals(options[i], edit.getIntent().getIntExtra("option", 0));
			assertEquals(keyboards[i], ((TextView) edit.findViewById(R.id.et_userinfo_option)).getInputType());
			// Row 1 gets a malformed address to hit the email check. The others get a single
			// space, which the screen rejects as empty, so blank input is trimmed before the
			// check.
			type(edit, R.id.et_userinfo_option, i == 1 ? "abc" : " ");
			click(edit, R.id.btn_commit_edituserinfo);
			assertEquals(i == 1 ? "邮箱格式不正确" : "内容不能为空", toast());
			// After the refused attempt, the same screen accepts the real value and the row shows
			// it.
			save(home, edit, values[i]);
			assertEquals(values[i], value(home, i));
		}
		// Reopening the email row pre-fills the saved address.
		assertEquals("me@example.com", text(tap(home, 1, EditUserInfoActivity.class), R.id.et_userinfo_option));
		// PostLogin for the phone returns the server's profile, which shows all four fields were
		// posted.
		UserInfo u = call(new PostLogin("13750000001", "")).getOutput();
		assertEquals(Arrays.asList(values), Arrays.asList(u.getName(), u.getEmail(), u.getAddress(), u.getZipCode()));
	}

	@Test
	public void feedbackIsSentWithTheStoredEmail() throws Exception {
		HomeFragmentActivity home = home("13750000002");
		save(home, tap(home, 1, EditUserInfoActivity.class), "fb@example.com");
		FeedbackActivity fb = tap(home, 4, FeedbackActivity.class);
		// The feedback email field starts with the address saved on the profile.
		assertEquals("fb@example.com", text(fb, R.id.et_feedback_email));
		click(fb, R.id.btn_feedback_commit);
		// Content is checked before email, and neither failure closes the screen.
		assertEquals("请输入反馈内容", toast());
		type(fb, R.id.et_feedback_content, "刹车有异响");
		type(fb, R.id.et_feedback_email, "");
		click(fb, R.id.btn_feedback_commit);
		assertEquals("请输入邮箱", toast());
		assertFalse(fb.isFinishing());
		type(fb, R.id.et_feedback_email, "fb@example.com");
		click(fb, R.id.btn_feedback_commit);
		waitForToast("提交成功，感谢您的反馈");
		assertTrue(fb.isFinishing());
		// The server's suggestions hold the content and email as JSON.
		assertTrue(stored("suggestions").toString().contains("{\"Content\":\"刹车有异响\",\"Email\":\"fb@example.com\""));
	}

	@Test
	public void aboutUsLoadsItsPageAndHidesTheIndicators() {
		HomeFragmentActivity home = home("13750000003");
		// Runs two passes: one finishes loading at 100, the other fails with a received error.
		// Either must hide the bar and dismiss the loading dialog.
		for (int progress : new int[] { 100, -1 }) {
			AboutUsActivity about = tap(home, 5, AboutUsActivity.class);
			WebView web = (WebView) about.findViewById(R.id.web_view);
			View bar = about.findViewById(R.id.web_loading);
			assertEquals(AppConstants.ABOUT_PAGE_URL, shadowOf(web).getLastLoadedUrl());
			// A partial progress of 50 shows both the bar and the dialog.
			shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
			assertEquals(View.VISIBLE, bar.getVisibility());
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			if (progress == 100) {
				shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
			} else {
				shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", AppConstants.ABOUT_PAGE_URL);
			}
			assertEquals(View.GONE, bar.getVisibility());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void forgotPasswordResetsItWithTheSmsCode() throws Exception {
		String uid = signIn("13750000004");
		ForgotPasswordActivity fp = Robolectric.buildActivity(ForgotPasswordActivity.class, new Intent()).setup().get();
		click(fp, R.id.reset_password_go_next);
		// With no code requested yet, the next step is refused first.
		assertEquals("请先获取验证码!", toast());
		type(fp, R.id.et_forgetpwd_tel, "13750000099");
		click(fp, R.id.tv_forgetpwd_send);
		// An unregistered number is refused, and the send button and phone field are re-enabled
		// with a retry label.
		waitForToast("您的手机号未注册，请重新发送");
		assertEquals("重新发送", text(fp, R.id.tv_forgetpwd_send));
		assertTrue(fp.findViewById(R.id.tv_forgetpwd_send).isEnabled() && fp.findViewById(R.id.et_forgetpwd_tel).isEnabled());
		type(fp, R.id.et_forgetpwd_tel, "13750000004");
		click(fp, R.id.tv_forgetpwd_send);
		waitForToast("发送成功，请耐心等待");
		// A registered number starts a 60-second countdown and locks both fields.
		assertEquals("60秒后可重发", text(fp, R.id.tv_forgetpwd_send));
		assertFalse(fp.findViewById(R.id.tv_forgetpwd_send).isEnabled() || fp.findViewById(R.id.et_forgetpwd_tel).isEnabled());
		// Advancing the main looper three seconds ticks the label from 60 to 57, one step per
		// second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("57秒后可重发", text(fp, R.id.tv_forgetpwd_send));
		type(fp, R.id.et_forgetpwd_checkcode, "000000");
		click(fp, R.id.reset_password_go_next);
		// A wrong code keeps the screen open; the server's real code passes and opens the reset
		// screen.
		waitForToast("验证失败");
		type(fp, R.id.et_forgetpwd_checkcode, server().lastCode("13750000004"));
		click(fp, R.id.reset_password_go_next);
		waitFor(fp::isFinishing);
		ResetingPasswordActivity rp = next(fp, ResetingPasswordActivity.class);
		click(rp, R.id.btn_resetpwd_commit);
		// An empty password is checked before the confirmation match.
		assertEquals("请输入新密码", toast());
		type(rp, R.id.et_resetpwd_pwd, "secret1");
		type(rp, R.id.et_resetpwd_pwdconfirm, "secret2");
		click(rp, R.id.btn_resetpwd_commit);
		assertEquals("两次输入的密码不一致", toast());
		type(rp, R.id.et_resetpwd_pwdconfirm, "secret1");
		click(rp, R.id.btn_resetpwd_commit);
		waitForToast("修改成功");
		assertTrue(rp.isFinishing());
		// Success finishes the reset screen and starts login.
		next(rp, LoginActivity.class);
		// The new password is stored against the user id that signIn returned.
		assertEquals("secret1", ((java.util.Map<?, ?>) stored("passwords")).get(uid));
	}

	@Test
	public void tipsPageLoadsOnlyAGivenUrl() {
		// A null tipsUrl loads no page and shows no dialog; a given one loads exactly that
		// address.
		for (String url : new String[] { null, "http://tips.example/oil.html" }) {
			ChromeActivity c = Robolectric.buildActivity(ChromeActivity.class, new Intent().putExtra("tipsUrl", url)).setup().get();
			assertEquals(url, shadowOf((WebView) c.findViewById(R.id.my_web_view)).getLastLoadedUrl());
			// the loading view shows only while a page loads
			assertEquals(url != null, ShadowDialog.getLatestDialog() != null);
		}
	}
}
