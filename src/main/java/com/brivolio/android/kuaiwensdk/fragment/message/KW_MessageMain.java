/*
 * Hosts the two message tabs, 通知 (KW_MessageFragment) and 被赞 (KW_AdmireFragment), in the
 * fl_content container through the child fragment manager, with a back button and a red dot for
 * each tab. A click on a tab background reaches onClick, which restyles the tabs through
 * changeBackground and calls selectTab. selectTab shows the chosen child through showTab and
 * zeroes that tab's count in MessageCount. onResume passes both MessageCount counts to
 * updateRedDots, so the dots follow those static fields whenever the page resumes. Each child is
 * added once and afterwards only shown or hidden, so the hidden fragment keeps its list and page.
 */
package com.brivolio.android.kuaiwensdk.fragment.message;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivolio.android.kuaiwensdk.AppConstants;
import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class KW_MessageMain extends KW_BaseFragment {

    private ImageView backButton;
    private TextView notifyLabel;
    private TextView admireLabel;
    private RelativeLayout notifyBg;
    private RelativeLayout admireBg;
    private TextView notifyRedDot;
    private TextView admireRedDot;
    private TextView notifyTitle;
    private TextView admireTitle;

    public KW_MessageMain() {
    }

    public int currentTab = -1;
    /**
     * Cached children; each is null until found by tag or first shown. After that, showTab shows
     * or hides the cached instance instead of adding it again.
     */
    private KW_MessageFragment notifyFragment;
    private KW_AdmireFragment admireFragment;

    /**
     * Any position other than 2 selects the notification tab, so 1, 0 and -1 all show
     * KW_MessageFragment.
     */
    private void showTab(int position) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (position != 2) {
            // The dot is set GONE here, which frees its layout space, while the admire branch and
            // selectTab use INVISIBLE, which keeps the space.
            notifyRedDot.setVisibility(View.GONE);
            if (notifyFragment == null) {
                // The child manager is searched by tag before a new instance is made.
                notifyFragment = (KW_MessageFragment) manager.findFragmentByTag(AppConstants.MESSAGE_TAG);
                if (notifyFragment == null) {
                    notifyFragment = new KW_MessageFragment();
                }
                transaction.add(ResUtils.getId(context, "fl_content"), notifyFragment, AppConstants.MESSAGE_TAG);
            } else {
                transaction.show(notifyFragment);
            }
            // The other child is hidden only if it was ever created; a tab that was never opened
            // is simply absent.
            if (admireFragment != null) {
                transaction.hide(admireFragment);
            }
        } else {
            admireRedDot.setVisibility(View.INVISIBLE);
            if (admireFragment == null) {
                admireFragment = (KW_AdmireFragment) manager.findFragmentByTag(AppConstants.ADMIRE_TAG);
                if (admireFragment == null) {
                    admireFragment = new KW_AdmireFragment();
                }
                transaction.add(ResUtils.getId(context, "fl_content"), admireFragment, AppConstants.ADMIRE_TAG);
            } else {
                transaction.show(admireFragment);
            }
            if (notifyFragment != null) {
                transaction.hide(notifyFragment);
            }
        }
        // commit only schedules the transaction; the add, show and hide take effect together
        // afterwards, not during this call.
        transaction.commit();
    }

    /**
     * 切换到对应的Tab，并清零该Tab的消息计数
     * @param position 1为通知，2为被赞
     */
    private void selectTab(int position) {
        // A position other than 1 or 2 does nothing: no tab is switched and no count is reset.
        switch (position) {

            case 1:
                notifyRedDot.setVisibility(View.INVISIBLE);
                showTab(1);
                // The shared count is zeroed after the tab is shown, so the next onResume passes 0
                // for this tab to updateRedDots.
                MessageCount.notifyCount = 0;
                break;
            case 2:
                admireRedDot.setVisibility(View.INVISIBLE);
                showTab(2);
                MessageCount.admireCount = 0;
                break;
        }
    }

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup container) {
        // Views are looked up by resource name through ResUtils instead of generated R ids.
        View view = inflater.inflate(ResUtils.getLayoutId(context, "kw_message_main"), container, false);
        backButton = (ImageView)view.findViewById(ResUtils.getId(context, "kw_back"));
        notifyLabel = (TextView)view.findViewById(ResUtils.getId(context, "tv_notify"));
        admireLabel = (TextView)view.findViewById(ResUtils.getId(context, "tv_admire"));
        notifyBg = (RelativeLayout)view.findViewById(ResUtils.getId(context, "rl_notify_bg"));
        admireBg = (RelativeLayout)view.findViewById(ResUtils.getId(context, "rl_admire_bg"));
        notifyRedDot = (TextView)view.findViewById(ResUtils.getId(context, "notify_red_dot"));
        admireRedDot = (TextView)view.findViewById(ResUtils.getId(context, "admire_red_dot"));
        // tv_notify is the same id used for notifyLabel, so notifyTitle and notifyLabel are one
        // TextView. Likewise tv_admire makes admireTitle and admireLabel one view, so the text set
        // in setupViews and the colours set in changeBackground land on the same widgets.
        notifyTitle = (TextView)view.findViewById(ResUtils.getId(context, "tv_notify"));
        admireTitle = (TextView)view.findViewById(ResUtils.getId(context, "tv_admire"));

        return view;
    }

    @Override
    protected final void setupViews() {
        notifyTitle.setText("通知");
        admireTitle.setText("被赞");
        // Both tab backgrounds report to this fragment's onClick, which tells them apart by
        // reference.
        notifyBg.setOnClickListener(this);
        admireBg.setOnClickListener(this);

        // The first tab shows notifications; the tab backgrounds stay as the layout defines them
        // until a click. A recreated page takes back the tabs the child manager restored, so they
        // are shown or hidden, not added a second time.
        notifyFragment = (KW_MessageFragment) getChildFragmentManager().findFragmentByTag(AppConstants.MESSAGE_TAG);
        admireFragment = (KW_AdmireFragment) getChildFragmentManager().findFragmentByTag(AppConstants.ADMIRE_TAG);
        showTab(1);
        backButton.setOnClickListener(new BackClickListener(this));
    }

    /**
     * 更新被赞和通知的小红点
     * @param notifyCount 通知的个数
     * @param admireCount 被赞的个数
     */
    public final void updateRedDots(int notifyCount, int admireCount) {
        // Each dot shows while its count is positive. If both counts are 0 or negative, the dots
        // are left as they are.
        if(notifyCount > 0 && admireCount > 0){
            notifyRedDot.setVisibility(View.VISIBLE);
            admireRedDot.setVisibility(View.VISIBLE);
        } else if (notifyCount > 0 && admireCount == 0) {
            notifyRedDot.setVisibility(View.VISIBLE);
            admireRedDot.setVisibility(View.INVISIBLE);
        } else if (notifyCount == 0 && admireCount > 0) {
            notifyRedDot.setVisibility(View.INVISIBLE);
            admireRedDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换标签背景
     * @param view
     */
    public void changeBackground(View view) {
        // Views are compared by reference, so only the two tab backgrounds have any effect. The
        // chosen tab gets white text and its _selected drawable; the other gets #565656 text and
        // its _normal drawable.
        if(view == admireBg){
            notifyLabel.setTextColor(Color.parseColor("#565656"));
            admireLabel.setTextColor(Color.WHITE);
            notifyBg.setBackgroundResource(ResUtils.getDrawableId(context, "kw_notify_normal"));
            admireBg.setBackgroundResource(ResUtils.getDrawableId(context, "kw_admire_selected"));
        } else if (view == notifyBg) {
            notifyLabel.setTextColor(Color.WHITE);
            admireLabel.setTextColor(Color.parseColor("#565656"));
            notifyBg.setBackgroundResource(ResUtils.getDrawableId(context, "kw_notify_selected"));
            admireBg.setBackgroundResource(ResUtils.getDrawableId(context, "kw_admire_normal"));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        if (view == admireBg) {
            changeBackground(admireBg);
            // selectTab hides the same dot again, so the dot ends INVISIBLE whichever of the two
            // runs.
            admireRedDot.setVisibility(View.INVISIBLE);
            selectTab(2);
        } else if (view == notifyBg) {
            changeBackground(notifyBg);
            notifyRedDot.setVisibility(View.INVISIBLE);
            selectTab(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // selectTab zeroes these counts, and updateRedDots leaves the dots alone when both counts
        // are 0, so a dot hidden by a click stays hidden on return.
        updateRedDots(MessageCount.notifyCount, MessageCount.admireCount);
    }
}
