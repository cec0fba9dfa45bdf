package wecare.app;

import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wecare.app.activity.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void welcomeOpens() {
		WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertNotNull(a.getWindow().getDecorView());
		android.view.View root = a.getWindow().getDecorView();
		java.util.ArrayList<android.view.View> out = new java.util.ArrayList<>();
		root.findViewsWithText(out, "登录", android.view.View.FIND_VIEWS_WITH_TEXT);
		System.out.println("found " + out.size());
	}
}
