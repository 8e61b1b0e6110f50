/*
 * Base fragment for SDK pages. onAttach caches the activity, the app context, the fragment manager
 * and the shared HTTP client. onCreateView wraps the page's own view from createView in a shared
 * frame with a title bar and loading and empty overlays. setupViews then runs from
 * onActivityCreated, after those views exist. Back and cancel clicks pop the back stack, or go
 * through showExitDialog while the page is changed and not yet confirmed.
 */
package com.brivolio.android.kuaiwensdk.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivolio.android.kuaiwensdk.bean.common.KW_Question;
import com.brivolio.android.kuaiwensdk.bean.common.KW_QuestionList;
import com.brivolio.android.kuaiwensdk.utils.HttpUtils;
import com.brivolio.android.kuaiwensdk.utils.JsonUtils;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;
import com.brivolio.android.kuaiwensdk.utils.ToastUtil;
import com.brivolio.android.kuaiwensdk.view.xlistview.XListView;

import java.util.List;

/**
 * Base of the SDK's pages: a title bar with back and right buttons above the page's own view
 * (createView), with loading and empty views over it. setupViews runs once the views exist.
 */
public abstract class KW_BaseFragment extends Fragment implements View.OnClickListener {
	public Context context;
	/**
	 * The application context outlives the activity, so callbacks show toasts with it after a page
	 * has closed.
	 */
	public Context appContext;
	public KW_BaseActivity activity;
	public FragmentManager fragmentManager;
	public com.a.a.a_2 httpClient;
	public boolean isViewCreated;
	public TextView titleText;
	public View backButton;
	public TextView rightButton;
	public TextView cancelButton;
	public TextView submitButton;
	/** Set when the page holds input; leaving then asks showExitDialog first, until exitConfirmed. */
	public boolean changed;
	public boolean exitConfirmed;
	public View loadingView;
	public TextView loadingText;
	public View emptyView;
	public ImageView emptyImage;
	public TextView emptyText;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = getActivity();
		appContext = context.getApplicationContext();
		// The host must be a KW_BaseActivity, or this cast throws.
		activity = (KW_BaseActivity) getActivity();
		fragmentManager = getFragmentManager();
		httpClient = HttpUtils.getHttpClient();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base layout must provide every id looked up below. kw_no_data_img and
		// kw_no_data_text are searched inside the empty view only.
		View root = inflater.inflate(ResUtils.getLayoutId(context, "kw_base_fragment"), container, false);
		titleText = (TextView) root.findViewById(ResUtils.getId(context, "kw_title_text"));
		backButton = root.findViewById(ResUtils.getId(context, "kw_back"));
		rightButton = (TextView) root.findViewById(ResUtils.getId(context, "kw_right"));
		cancelButton = (TextView) root.findViewById(ResUtils.getId(context, "kw_cancel"));
		submitButton = (TextView) root.findViewById(ResUtils.getId(context, "kw_submit"));
		loadingView = root.findViewById(ResUtils.getId(context, "kw_loading"));
		loadingText = (TextView) root.findViewById(ResUtils.getId(context, "kw_loading_text"));
		emptyView = root.findViewById(ResUtils.getId(context, "kw_empty"));
		emptyImage = (ImageView) emptyView.findViewById(ResUtils.getId(context, "kw_no_data_img"));
		emptyText = (TextView) emptyView.findViewById(ResUtils.getId(context, "kw_no_data_text"));
		FrameLayout content = (FrameLayout) root.findViewById(ResUtils.getId(context, "kw_fragment_content"));
		// createView must return a view that has no parent, because it is added to the content
		// frame right after.
		View page = createView(inflater, content);
		content.addView(page);
		// A page inside another page, or one with a back button (kw_back) of its own, shows no
		// second title bar.
		if (getParentFragment() != null || page.findViewById(backButton.getId()) != null) {
			((View) titleText.getParent()).setVisibility(View.GONE);
		}
		// This always wires the title bar's kw_back, even when a page's own kw_back hid that bar.
		// cancelButton gets no listener here.
		backButton.setOnClickListener(this);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so every view field above is set.
		setupViews();
	}

	protected abstract View createView(LayoutInflater inflater, ViewGroup container);

	protected abstract void setupViews();

	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows a page of questions: page 1 replaces the list, later pages add to it; a page shorter
	 * than pageSize is the last. Nothing changes unless the answer is "0".
	 */
	public void showQuestions(String json, int page, int pageSize, List<KW_Question> questions, BaseAdapter adapter,
			XListView listView) {
		// Stopped before the error check, so the load-more footer also stops on a failed reply.
		listView.stopLoadMore();
		KW_QuestionList list = JsonUtils.fromJson(json, KW_QuestionList.class);
		// On an error reply the list, adapter and empty view are left as they were.
		if (!"0".equals(list.error_code)) {
			return;
		}
		if (page == 1) {
			questions.clear();
		}
		questions.addAll(list.result);
		adapter.notifyDataSetChanged();
		// With pageSize 10, a page of 10 leaves load-more on, and a page of 7 turns it off.
		listView.setPullLoadEnable(list.result.size() >= pageSize);
		// Checked after adding, so an empty page 2 does not show the empty view while page 1's
		// items remain.
		emptyView.setVisibility(questions.isEmpty() ? View.VISIBLE : View.GONE);
	}

	public void showMessage(String message) {
		ToastUtil.show(context, message);
	}

	/** Asked before leaving a changed page; this one leaves without asking. */
	public void showExitDialog() {
		// Pages that want a prompt override this. This default simply pops, as if confirmed.
		fragmentManager.popBackStack();
	}

	@Override
	public void onClick(View v) {
		// cancelButton arrives here only if a page sets this fragment as its listener.
		if (v == backButton || v == cancelButton) {
			if (changed && !exitConfirmed) {
				showExitDialog();
			} else {
				fragmentManager.popBackStack();
			}
		}
	}
}
