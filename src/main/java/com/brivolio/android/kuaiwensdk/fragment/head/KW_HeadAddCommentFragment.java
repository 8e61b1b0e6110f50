/*
 * A screen for writing a comment on an answer whose id comes from the "answer_id" argument.
 * createView focuses the edit text, gets the input method manager and attaches a
 * CommentTextWatcher. On submit, onClick hides the keyboard and posts non-empty text to
 * ADD_COMMENT with CommentSubmitCallback, or shows a prompt when the text is blank. showExitDialog
 * asks for confirmation through ExitConfirmListener and ExitCancelListener, and the static
 * confirmExit sets the inherited exitConfirmed flag. Page statistics start in onResume and end in
 * onPause.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.mtjstatsdk.StatSDKService;
import com.brivolio.android.kuaiwensdk.ApiUrls;
import com.brivolio.android.kuaiwensdk.AppConstants;
import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.net.RequestBuilder;
import com.brivolio.android.kuaiwensdk.utils.ClickUtils;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;
import com.brivolio.android.kuaiwensdk.view.CustomDialogBuilder;

public class KW_HeadAddCommentFragment extends KW_BaseFragment  {
	private EditText commentEdit;
	private InputMethodManager inputMethodManager;

	private String answerId; 

	/**
	 * This is a static hook so other classes in the package can set the inherited flag. It does
	 * nothing else.
	 */
	static void confirmExit(KW_HeadAddCommentFragment fragment) {
		fragment.exitConfirmed = true;
	}

	@Override
    protected final View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(ResUtils.getLayoutId(context, "kw_write_comment"), container, false);
		commentEdit = (EditText) view.findViewById(ResUtils.getId(context, "kw_comment_ed"));
		
		// Focus is requested as the view is built, so the cursor is in the comment field when the
		// screen opens.
		commentEdit.requestFocus();
		commentEdit.setHint("请友善发表评论");
				
		inputMethodManager = (InputMethodManager) commentEdit.getContext().getSystemService(
	            Context.INPUT_METHOD_SERVICE);
		
        CommentTextWatcher commentWatcher = new CommentTextWatcher(this, commentEdit, context);
        commentEdit.addTextChangedListener(commentWatcher);
        
        return view;
    }

	@Override
    protected final void setupViews() {
        rightButton.setVisibility(View.INVISIBLE);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(this);
        submitButton.setText("提交");
        submitButton.setOnClickListener(this);
        
        titleText.setText("写评论");
        
        // Arguments are required here: without them this line throws, unlike the answer screen,
        // which checks for null.
        answerId = getArguments().getString("answer_id");
    }

	@Override
	public final void showExitDialog() {
		CustomDialogBuilder builder = new CustomDialogBuilder(context);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("友情提示");
		builder.setPositiveButton("确定", new ExitConfirmListener(this));
		builder.setNegativeButton("取消", new ExitCancelListener(this));
		builder.create().show();
	}
	
	@Override
    public void onClick(View v) {
        super.onClick(v);
        try {
        	if(ClickUtils.isFastClick()){
        		return;
        	}
        	if (v == submitButton) {
        		// Text made only of whitespace counts as empty, but the text sent is untrimmed.
        		if(!TextUtils.isEmpty(commentEdit.getText().toString().trim())){
        			inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
        			
        			RequestBuilder builder = new RequestBuilder(context);
		            com.a.a.c.f params = builder.build();
		            // The user id falls back to AppConstants.DEFAULT_USER_ID, and answerId is
		            // whatever setupViews read, which may be null.
		            params.b("user_id", PrefUtil.getString(context, "user_id", AppConstants.DEFAULT_USER_ID));
		            params.b("comment", commentEdit.getText().toString());
		            params.b("answer_id", answerId);
		            
		            httpClient.b(0);
		            httpClient.a(60000);
		            
		            httpClient.send(com.a.a.c.b.d.POST, 
		                ApiUrls.ADD_COMMENT, 
		                params,
		                new CommentSubmitCallback(this));
	            } else {
	            	showMessage("请输入评论内容");
	            }
        	} 
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onPause() {
        super.onPause();
        StatSDKService.onPageEnd(getActivity(), "回答-发表评论", "YOUR_MTJ_APP_KEY");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatSDKService.onPageStart(getActivity(), "回答-发表评论", "YOUR_MTJ_APP_KEY");
    }
}
