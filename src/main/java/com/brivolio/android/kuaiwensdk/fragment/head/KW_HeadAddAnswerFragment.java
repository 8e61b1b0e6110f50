/*
 * A pop-up screen for writing a new answer to a question or editing an existing one. initData
 * reads the question id, answer id and current text from the arguments, wires the click handlers,
 * and attaches a global-layout listener and a text watcher to the edit text. onClick does one of
 * three things: it toggles the image pop-up, it checks and submits the answer, or it clears the
 * static image caches on cancel. An answer is sent to UPDATE_ANSWER when an answer id was given
 * and to ADD_ANSWER otherwise. uploadImage records a chosen picture in ImageCache and AlbumUtils
 * and posts it to UPLOAD_IMAGE, and refreshUi opens the image picker for a result.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mtjstatsdk.StatSDKService;
import com.brivolio.android.kuaiwensdk.ApiUrls;
import com.brivolio.android.kuaiwensdk.AppConstants;
import com.brivolio.android.kuaiwensdk.common.KW_ChoiceImageGridFragment;
import com.brivolio.android.kuaiwensdk.net.RequestBuilder;
import com.brivolio.android.kuaiwensdk.utils.AlbumUtils;
import com.brivolio.android.kuaiwensdk.utils.ClickUtils;
import com.brivolio.android.kuaiwensdk.utils.ImageCache;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;
import com.brivolio.android.kuaiwensdk.utils.TextChangeListener;
import com.brivolio.android.kuaiwensdk.utils.ToastUtil;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class KW_HeadAddAnswerFragment extends KW_CommonPopUpViewFragment {
	private TextView albumView;
	private TextView cancelView;
	private View rootView;
	ImageView addPicView;
	EditText answerEdit;
	ProgressBar loadingBar;
	
	public TextChangeListener textWatcher;
	int selectedIndex = 0;
	int lastHeight;
	
	String questionId;
	/**
	 * When this is non-empty, submitting edits the existing answer instead of adding a new one.
	 */
	private String answerId; 
	String answerText;
	HashMap<String, File> imageFiles = new HashMap<String, File>();

	/**
	 * Fills result from a or img tags: [0] href or src, [1] height, [2] width,
	 * [3] tag name, [4] title.
	 */
	static void parseHtmlTag(String html, String[] result) {
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(html));
			// Only start tags are read, and a later a or img tag overwrites slots filled by an
			// earlier one, so with several tags the array holds the last tag's values.
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				if (eventType != XmlPullParser.START_TAG) {
					continue;
				}
				if ("a".equals(parser.getName())) {
					result[3] = "a";
					int attributeCount = parser.getAttributeCount();
					for (int i = 0; i < attributeCount; i++) {
						String attributeName = parser.getAttributeName(i);
						if ("href".equals(attributeName)) {
							result[0] = parser.getAttributeValue(i);
						}
						if ("title".equals(attributeName)) {
							result[4] = parser.getAttributeValue(i);
						}
					}
					// An a tag always reports zero size, replacing any size an earlier img left
					// behind.
					result[1] = "0";
					result[2] = "0";
				}
				if ("img".equals(parser.getName())) {
					int attributeCount = parser.getAttributeCount();
					result[3] = "img";
					for (int i = 0; i < attributeCount; i++) {
						String attributeName = parser.getAttributeName(i);
						if ("src".equals(attributeName)) {
							result[0] = parser.getAttributeValue(i);
						}
						// An empty height or width becomes "0", but a missing attribute leaves
						// that slot as the caller passed it in.
						if ("height".equals(attributeName)) {
							result[1] = parser.getAttributeValue(i);
							if (TextUtils.isEmpty(result[1])) {
								result[1] = "0";
							}
						}
						if ("width".equals(attributeName)) {
							result[2] = parser.getAttributeValue(i);
							if (TextUtils.isEmpty(result[2])) {
								result[2] = "0";
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Malformed markup stops parsing here, and the array keeps whatever was filled before
			// the error.
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets the static image state kept in ImageCache and AlbumUtils, so the next pick starts
	 * from an empty list with a count of 0. onClick calls it when cancel is pressed.
	 */
	public static void clearImageCache() {
		ImageCache.thumbnails.clear();
		ImageCache.bitmaps.clear();
		ImageCache.imagePaths.clear();
		ImageCache.count = 0;
        AlbumUtils.clear();
	}

	@Override
	public final View createContentView(LayoutInflater inflater, ViewGroup container) {
		// Views are found by resource name through ResUtils. initData uses these fields, so it can
		// only run after this method.
		rootView = inflater.inflate(ResUtils.getLayoutId(context, "kw_head_add_answer"), container, false);
		
		addPicView = (ImageView) rootView.findViewById(ResUtils.getId(context, "kw_add_pic"));
		answerEdit = (EditText) rootView.findViewById(ResUtils.getId(context, "kw_add_answer"));
		loadingBar = (ProgressBar) rootView.findViewById(ResUtils.getId(context, "submit_img_loading_pro"));
		
		albumView = (TextView) rootView.findViewById(ResUtils.getId(context, "kw_photo_tv"));
		cancelView = (TextView) rootView.findViewById(ResUtils.getId(context, "kw_cancle_tv"));
		
		return rootView;
	}

	public final void uploadImage(String imagePath) {
		try {
            Bitmap bitmap = ImageCache.loadBitmap(imagePath);
            ImageCache.bitmaps.add(bitmap);

            // The name is the file name without its extension, so "/sdcard/DCIM/photo.jpg" gives
            // "photo". A path with no dot makes lastIndexOf return -1 and substring throw, which
            // ends in the image-error toast.
            String name = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.lastIndexOf("."));
            AlbumUtils.saveBitmap(bitmap, name);

            ImageCache.count++;
            
            if (ImageCache.imagePaths == null) {
            	ToastUtil.show(context, "图片异常");
                return;
            }

            // The progress bar takes the place of the add-picture button while the upload runs,
            // and ImageUploadCallback receives this fragment and the uploaded file.
            addPicView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            
            RequestBuilder builder = new RequestBuilder(context);
			com.a.a.c.f params = builder.build();
			// The file sent is the last entry of ImageCache.imagePaths, not the imagePath
			// argument. An empty list makes get(-1) throw, which the catch turns into the
			// image-error toast.
			File file = new File(ImageCache.imagePaths.get(ImageCache.imagePaths.size() - 1));
			params.a("file", file);
            
            httpClient.send(com.a.a.c.b.d.POST, ApiUrls.UPLOAD_IMAGE, params, 
            		new ImageUploadCallback(this, file));
            
        } catch (Exception e) {
        	ToastUtil.show(context, "图片异常");
        }
	}

	@Override
	public final void initData() {
		titleText.setText("添加答案");
		addPicView.setOnClickListener(this);

		rightButton.setVisibility(View.GONE);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(this);

		submitButton.setText("提交");
		submitButton.setOnClickListener(this);
        
        titleText.setText("添加答案");
        
		// Without arguments, all three ids stay null and the edit text stays empty, so submitting
		// takes the new-answer path.
		if (getArguments() != null) {
			questionId = getArguments().getString("qid");
			answerId = getArguments().getString("answer_id");
			answerText = getArguments().getString("answer");
			answerEdit.setText(answerText);
		}
		
		albumView.setText("相册");
		cancelView.setText("取消");
        
        // The listener is called on every global layout change of the edit text's view tree.
        answerEdit.getViewTreeObserver()
		  .addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
        
		textWatcher = new AnswerTextWatcher(this, answerEdit, context);
        answerEdit.addTextChangedListener(textWatcher);
	}
	
	@Override
	public final void refreshUi() {
		// Opens the image grid with "from" set to "add_answer" and request code 1. The picked
		// result is handled outside this method.
		KW_ChoiceImageGridFragment fragment = new KW_ChoiceImageGridFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", "add_answer");
        fragment.setArguments(bundle);
        activity.startFragmentForResult(fragment, 1);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		try {
			// A tap that follows the previous one too quickly is ignored before any branch runs.
			if (ClickUtils.isFastClick()) {
				return;
			}
			if (v == addPicView) {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				// The keyboard is hidden first, then the image pop-up toggles according to the
				// inherited shown flag.
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				if (shown) {
					hidePopUp();
				} else {
					showPopUp();
				}
			} else if (v == submitButton) {
				if (!TextUtils.isEmpty(answerEdit.getText().toString().trim())) {
					
					// The trimmed text is compared with the total length of all img matches. For
					// example, <img src="a.jpg"/> alone is 18 characters and fully matched, so it
					// is rejected as image-only. Adding "nice" after it makes the text 22
					// characters against 18 matched, so submission goes ahead.
					Pattern pattern = Pattern
							.compile("<(img)[^>]+>([^>]+/(img)+>)*");
					Matcher matcher = pattern.matcher(answerEdit.getText()
							.toString().trim());
					StringBuilder sBuilder = new StringBuilder();
					while (matcher.find()) {
						sBuilder.append(matcher.group());
					}
					if (answerEdit.getText().toString().trim().length() <= sBuilder
							.toString().length()) {
						ToastUtil.show(context, "答案不能仅为图片！");
						return;
					}

					showLoading();

					loadingText.setText("正在提交回答...");
					
					RequestBuilder builder;
					com.a.a.c.f params;
					
					// With an answer id this edits the existing answer, and the return skips the
					// new-answer request. The untrimmed text is sent.
					if(!TextUtils.isEmpty(answerId)){
						builder = new RequestBuilder(context);
						params = builder.build();
						
						params.b("user_id", PrefUtil.getString(context, "user_id", AppConstants.DEFAULT_USER_ID));
						params.b("answer_id", answerId);
						params.b("answer", answerEdit.getText().toString());
						
						httpClient.b(0);
			            httpClient.a(60000);
			            
						httpClient.send(
								com.a.a.c.b.d.POST,
								ApiUrls.UPDATE_ANSWER,
								params,
								new AnswerSubmitCallback(this));
						
						return;
					} 
					
					builder = new RequestBuilder(context);
					params = builder.build();
					
					// A new answer is tied to questionId from the arguments. The user id falls
					// back to AppConstants.DEFAULT_USER_ID when none is stored.
					params.b("question_id", questionId);
					params.b("user_id", PrefUtil.getString(context, "user_id", AppConstants.DEFAULT_USER_ID));
					params.b("answer", answerEdit.getText().toString());
						
					httpClient.b(0);
			        httpClient.a(60000);
			            
					httpClient.send(
							com.a.a.c.b.d.POST,
							ApiUrls.ADD_ANSWER,
							params,
							new QuestionSubmitCallback(this));
				} else if (TextUtils.isEmpty(answerEdit.getText().toString()
						.trim())) {
					ToastUtil.show(context, "内容不能为空哦");
				}
			} else if (v == cancelButton) {
				clearImageCache();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page-end event here pairs with the page-start event in onResume under the same page
		// name.
		StatSDKService.onPageEnd(getActivity(), "添加答案", "YOUR_MTJ_APP_KEY");
	}

	@Override
	public void onResume() {
		super.onResume();
		StatSDKService.onPageStart(getActivity(), "添加答案", "YOUR_MTJ_APP_KEY");
	}
}
