/*
 * Builds the user page from the kw_user layout, fills its two text views from the SDK prefs and
 * opens one sub-page for each tapped entry. setupViews and onClick depend on nameText, briefText
 * and the entries map, which createView fills. The static saved method is shared by the editing
 * pages' callbacks. It stores the server's value, refreshes this page if the fragment manager
 * still holds it under the AppConstants.userAnim tag, and then pops the editing page.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivolio.android.kuaiwensdk.AppConstants;
import com.brivolio.android.kuaiwensdk.KW_MainActivity;
import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.fragment.message.KW_MessageMain;
import com.brivolio.android.kuaiwensdk.utils.JsonUtils;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's page, opened from the avatar: the name and brief, and the entries to the
 * user's answers, followed questions, collections, messages, contribution and settings.
 */
public class KW_UserFragment extends KW_BaseFragment {
	/**
	 * Each row pairs a view id name with the fragment class opened for it, and createView wires
	 * every row. A new entry therefore needs only a row here and a view with that id in the
	 * layout; an id the layout lacks gives a null view.
	 */
	private static final Object[][] PAGES = {
			{"kw_user_answers", KW_UserAnswersFragment.class},
			{"kw_user_attention", KW_UserAttentionFragment.class},
			{"kw_user_collections", KW_UserCollectionsFragment.class},
			{"kw_user_message", KW_MessageMain.class},
			{"kw_user_contribute", KW_UserContributeFragment.class},
			{"kw_user_nickname", KW_UserChangeNicknameFragment.class},
			{"kw_user_brief_edit", KW_UserChangeBriefFragment.class},
			{"kw_user_password", KW_UserChangePasswordFragemnt.class}};
	TextView nameText;
	TextView briefText;
	/**
	 * Keys are the entry views themselves, so onClick finds the tapped view by identity (View does
	 * not override equals).
	 */
	private final Map<View, Class<?>> entries = new HashMap<View, Class<?>>();

	@Override
	protected final View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(ResUtils.getLayoutId(context, "kw_user"), container, false);
		nameText = (TextView) view.findViewById(ResUtils.getId(context, "kw_user_name"));
		briefText = (TextView) view.findViewById(ResUtils.getId(context, "kw_user_brief"));
		for (Object[] page : PAGES) {
			View entry = view.findViewById(ResUtils.getId(context, (String) page[0]));
			entry.setOnClickListener(this);
			entries.put(entry, (Class<?>) page[1]);
		}
		return view;
	}

	@Override
	protected final void setupViews() {
		titleText.setText("我的");
		showUser();
	}

	/**
	 * Reads the prefs again on every call, which lets saved refresh this page after an edit; a
	 * missing key shows no text.
	 */
	void showUser() {
		nameText.setText(PrefUtil.getString(context, "usernickname", ""));
		briefText.setText(PrefUtil.getString(context, "brief", ""));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A view that is not in entries gives null here and opens nothing, so clicks the base
		// class handles pass through harmlessly.
		Class<?> page = entries.get(v);
		// The page is built by class name through Fragment.instantiate with no arguments and added
		// through the main activity with 1.
		if (page != null) {
			((KW_MainActivity) activity).addFragment(Fragment.instantiate(context, page.getName()), 1);
		}
	}

	/**
	 * The answer to a change of the user's info: on "0" the server's value of the field goes into
	 * the prefs under the key, the user page shows it and the editing page closes.
	 */
	static void saved(KW_BaseFragment page, String json, String field, String key) {
		JsonObject answer = JsonUtils.fromJson(json, JsonObject.class);
		if (!"0".equals(answer.get("error_code").getAsString())) {
			page.showMessage("修改失败");
			return;
		}
		// Copies result.field into the prefs under key; for a nickname change, result.nickname
		// goes to usernickname, which showUser reads back.
		PrefUtil.putString(page.context, key, answer.getAsJsonObject("result").get(field).getAsString());
		// The instanceof check also covers null, which is the result when the user page is no
		// longer in the manager.
		Fragment user = page.fragmentManager.findFragmentByTag(AppConstants.userAnim);
		if (user instanceof KW_UserFragment) {
			((KW_UserFragment) user).showUser();
		}
		page.showMessage("修改成功");
		// Pops only after storing and refreshing, so the user page that shows again already has
		// the new value.
		page.fragmentManager.popBackStack();
	}
}
