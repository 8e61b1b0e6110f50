/*
 * Passes the AnswerActivity to BackClickListener, and all of its behavior comes from that class.
 */
package com.brivolio.android.lol;

/**
 * 返回：关闭回答页
 */
class AnswerBackListener extends BackClickListener {
	AnswerBackListener(AnswerActivity activity) {
		super(activity);
	}
}
