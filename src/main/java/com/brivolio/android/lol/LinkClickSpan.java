/*
 * Makes a text span open its AnswerLink with an ACTION_VIEW intent when tapped.
 */
package com.brivolio.android.lol;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.brivolio.bean.AnswerLink;

/**
 * 点击相关链接，用浏览器打开
 */
class LinkClickSpan extends ClickableSpan {
	private final QuestionDetailActivity activity;
	private final AnswerLink link;

	LinkClickSpan(QuestionDetailActivity activity, AnswerLink link) {
		this.activity = activity;
		this.link = link;
	}

	@Override
	public void onClick(View widget) {
		// The link text is parsed as a URI as it is, and the system picks the app that handles it.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.getLink())));
	}
}
