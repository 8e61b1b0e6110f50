/*
 * Only supplies AnswerSubmitCallback's success message for a new answer.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

/** A new answer to the question is saved. */
final class QuestionSubmitCallback extends AnswerSubmitCallback {
	QuestionSubmitCallback(KW_HeadAddAnswerFragment fragment) {
		super(fragment, "回答成功");
	}
}
