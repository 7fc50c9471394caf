package com.dalrator.sdk.ui.module.mingde;

import android.content.Context;
import android.widget.TextView;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ui.module.shangchengguanjia.SCSHPayCostModule;

/**
 * 明德's membership (frame type 10103): the user's member level over the memberships on sale (the
 * level's products), a tapped one bought and paid at once.
 */
public class MDAsAMemberModule extends SCSHPayCostModule {

	public MDAsAMemberModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		setTitle("成为会员");
		UserInfo user = DalratorLoginAdapter.getUserInfoFromLocal();
		TextView level = new TextView(context);
		level.setText("会员等级: " + (user == null ? "" : user.getMemberLevelStr()));
		currentLayout.addView(level, 0);
	}
}
