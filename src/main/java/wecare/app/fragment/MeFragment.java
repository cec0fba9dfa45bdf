/*
 * Lists the user's profile fields and two extra rows; each profile row shows its current value and
 * opens an editor for it. The user info comes from the activity's intent or, failing that, from
 * the first UserInfo row in the local database. After a successful edit the returned copy replaces
 * it and the list redraws. Row position picks the action: the first four rows edit a field, the
 * fifth opens feedback and any later one opens about-us.
 */
package wecare.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import wecare.app.R;
import wecare.app.activity.AboutUsActivity;
import wecare.app.activity.EditUserInfoActivity;
import wecare.app.activity.FeedbackActivity;
import wecare.app.datamodel.UserInfo;
import wecare.app.utils.AppConstants;

/**
 * 我的：姓名、邮箱、地址、邮编可点击修改，另有意见反馈和关于我们。
 */
public class MeFragment extends MaintenanceBaseFragment {
	/** 各行对应的修改项，顺序同 R.array.me_rows */
	private static final int[] OPTIONS = { AppConstants.USERINFO_OPTION_NAME, AppConstants.USERINFO_OPTION_EMAIL,
			AppConstants.USERINFO_OPTION_ADDRESS, AppConstants.USERINFO_OPTION_ZIPCODE };
	private UserInfo userInfo;
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_me_fragment, container, false);
		// userInfo is kept when the view is created again, so the intent and the database are read
		// only when nothing has been loaded yet.
		if (userInfo == null) {
			userInfo = getActivity().getIntent().getParcelableExtra("UserInfo");
		}
		if (userInfo == null) {
			DbUtils db = DbUtils.create(getActivity());
			try {
				userInfo = db.findFirst(UserInfo.class);
			} catch (DbException e) {
				e.printStackTrace();
			} finally {
				// The database handle is closed whether the lookup succeeds or fails; a failed
				// lookup leaves userInfo null.
				db.close();
			}
		}
		final String[] rows = getResources().getStringArray(R.array.me_rows);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, rows) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each row shows its label from me_rows as the first line and the matching value
				// as the second.
				View row = super.getView(position, convertView, parent);
				((TextView) row.findViewById(android.R.id.text2)).setText(getValue(position));
				return row;
			}
		};
		ListView listView = (ListView) view.findViewById(R.id.me_list_view);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// With no user info nothing opens, not even feedback or about-us.
				if (userInfo == null) {
					return;
				}
				// For example, position 1 passes the email label, the current email and OPTIONS[1]
				// to the editor.
				if (position < OPTIONS.length) {
					Intent intent = new Intent(getActivity(), EditUserInfoActivity.class);
					intent.putExtra(AppConstants.USERINFO_KEY, userInfo);
					intent.putExtra(AppConstants.USERINFO_OPTIONNAME, rows[position]);
					intent.putExtra(AppConstants.USERINFO_OPTIONVALUE_KEY, getValue(position));
					intent.putExtra(AppConstants.USERINFO_OPTION_KEY, OPTIONS[position]);
					startActivityForResult(intent, AppConstants.REQCODE_EDITUSERINFO_USERDETAIL);
				} else if (position == OPTIONS.length) {
					startActivity(new Intent(getActivity(), FeedbackActivity.class).putExtra(AppConstants.USERINFO_KEY, userInfo));
				} else {
					startActivity(new Intent(getActivity(), AboutUsActivity.class));
				}
			}
		});
		return view;
	}

	private String getValue(int position) {
		String value = null;
		if (userInfo != null) {
			switch (position) {
			case 0:
				value = userInfo.getName();
				break;
			case 1:
				value = userInfo.getEmail();
				break;
			case 2:
				value = userInfo.getAddress();
				break;
			case 3:
				value = userInfo.getZipCode();
				break;
			}
		}
		// Positions past 3, or a field that is null, give an empty string so the second line never
		// shows null.
		return value == null ? "" : value;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AppConstants.REQCODE_EDITUSERINFO_USERDETAIL && resultCode == AppConstants.RESULTCODE_SUCCESS && data != null) {
			userInfo = data.getParcelableExtra(AppConstants.USERINFO_KEY);
			adapter.notifyDataSetChanged();
		}
	}
}
