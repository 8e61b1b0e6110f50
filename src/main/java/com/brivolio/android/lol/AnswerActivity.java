/*
 * Displays one answer with its expert's profile and lets the user open a chat with that expert.
 * onCreate takes the expert's mid from the intent, binds the text, image and online-status views,
 * then starts AnswerLoadTask on a background thread. That task and AnswerHandler share this
 * activity's fields, such as nick name, online status and the answer parts. expertChat only
 * forwards whatever has been loaded into them by the time it is tapped.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivolio.imageview.BrivoLioSmartImageView;
import com.brivolio.utils.AnswerState;

public class AnswerActivity extends Activity
{
    TextView nickName;
    String nickNameValue;
    TextView level;
    BrivoLioSmartImageView nickImage;
    ImageView onlineIcon;
    String mid;
    String onlineStatus;
    Handler handler = new AnswerHandler(this);
    String qid;
    String suggestions;
    String answerImages;
    String answerVideos;
    String answerLinks;
    String answerText;
    TextView tvOne;
    TextView tvTwo;
    TextView tvThree;
    TextView tvFour;
    boolean resolved;

    private void loadAnswer()
    {
        new Thread(new AnswerLoadTask(this)).start();
    }

    /**
     * If the background load has not finished yet, onlineStatus and nickNameValue are still unset
     * and go out as null extras; mid comes straight from the launching intent.
     */
    public void expertChat(View v)
    {
        Intent intent = new Intent(this, ExpertChatActivity.class);
        intent.putExtra("mid", this.mid);
        intent.putExtra("online_status", this.onlineStatus);
        intent.putExtra("nick_name", this.nickNameValue);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_detail);
        this.mid = getIntent().getStringExtra("mid");
        // AnswerState.expertId is static state written by other screens, so this button's
        // visibility depends on what was stored there earlier.
        if (!TextUtils.isEmpty(AnswerState.expertId))
        {
        	findViewById(R.id.bu_expert).setVisibility(View.GONE);
        } else {
        	findViewById(R.id.bu_expert).setVisibility(View.VISIBLE);
        }
        
        // This extra can only hide the button, never show it; it overrides the visible case above
        // when its value is the literal string isShowExpertBt.
        if ("isShowExpertBt".equals(getIntent().getStringExtra("isShowExpertBt"))) {
            findViewById(R.id.bu_expert).setVisibility(View.GONE);
        }
        
        this.tvOne = ((TextView)findViewById(R.id.tv_one));
        this.tvTwo = ((TextView)findViewById(R.id.tv_two));
        this.tvThree = ((TextView)findViewById(R.id.tv_three));
        this.tvFour = ((TextView)findViewById(R.id.tv_four));
        this.nickImage = ((BrivoLioSmartImageView)findViewById(R.id.chat_nick_img));
        this.nickName = ((TextView)findViewById(R.id.chat_nick_name));
        this.level = ((TextView)findViewById(R.id.chat_level));
        this.onlineIcon = ((ImageView)findViewById(R.id.chat_answer_online));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        findViewById(R.id.answer_detail_back).setOnClickListener(new AnswerBackListener(this));
        loadAnswer();
    }
}
