/*
 * Builds the main screen: four fragments in a ViewPager, kept in step with a RadioGroup of tabs,
 * with the bar title following the checked tab's text. The tabs must be in the same order as the
 * pages array, because both directions map by index: a page index picks the tab child at that
 * index, and a checked tab's child index picks the page. maintenanceModel is created here with the
 * stored user name and mobile. The public fields let code holding this activity reach the model,
 * the pager and the first two fragments.
 */
package wecare.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.datamodel.MaintenanceModel;
import wecare.app.fragment.BookFragment;
import wecare.app.fragment.HistoryFragment;
import wecare.app.fragment.HomeFragment;
import wecare.app.fragment.MeFragment;
import wecare.app.utils.DirectoryConfiguration;

/**
 * 主界面：首页、预约保养、保养历史、我的，四页由底部标签切换。
 */
public class HomeFragmentActivity extends BaseActivity {
	/** 预约保养三步共用的数据 */
	public MaintenanceModel maintenanceModel;
	public ViewPager viewPager;
	public HomeFragment homeFragment;
	public BookFragment bookFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home_fragment_activity);
		WeCareApplication.activities.add(this);
		maintenanceModel = new MaintenanceModel();
		maintenanceModel.setUserName(DirectoryConfiguration.getUserName(this));
		maintenanceModel.setPhoneNumber(DirectoryConfiguration.getMobile(this));
		homeFragment = new HomeFragment();
		bookFragment = new BookFragment();
		// The fragments are created once and kept in this array; getItem always returns these same
		// instances.
		final Fragment[] pages = { homeFragment, bookFragment, new HistoryFragment(), new MeFragment() };
		final RadioGroup tabs = (RadioGroup) findViewById(R.id.home_tabs);
		// The title starts from the first tab, which matches page 0, the page shown first.
		setActionbarTitle(((RadioButton) tabs.getChildAt(0)).getText().toString());
		viewPager = (ViewPager) findViewById(R.id.home_view_pager);
		// A limit of pages.length - 1, here 3, keeps all four pages alive once they are created,
		// so switching tabs does not rebuild them.
		viewPager.setOffscreenPageLimit(pages.length - 1);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Checking the tab fires the group's listener, which asks the pager for the page
				// that is already current.
				RadioButton tab = (RadioButton) tabs.getChildAt(position);
				tab.setChecked(true);
				setActionbarTitle(tab.getText().toString());
			}
		});
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked id is turned into a child index, so the tab's position in the group,
				// not its id, chooses the page.
				viewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
			}
		});
	}
}
