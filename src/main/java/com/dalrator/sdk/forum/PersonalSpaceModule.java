package com.dalrator.sdk.forum;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.AvoidDoubleClick;

/**
 * The user's personal space: the user's own posts, with the title button leading to the users the
 * user follows.
 */
public class PersonalSpaceModule extends PersonalForumModule {

	public PersonalSpaceModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		title_right_btn.setVisibility(View.VISIBLE);
		title_right_btn.setText("关注");
		title_right_btn.setTranBgBtn(context);
		title_right_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble())
					displayNextLevel(null, null, "" + SpotLiveEngine.FRAME_TYPE_Forum_iFollowWho, "", null);
			}
		});
	}
}
