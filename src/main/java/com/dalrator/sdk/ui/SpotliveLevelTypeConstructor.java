package com.dalrator.sdk.ui;

import com.dalrator.sdk.ui.stage.base.OnlyForVideoActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.stage.protocole.DalratorStageDelegate;

/**
 * Builds the stage (the activity) that shows a level: the generic module host, or the host that
 * resizes its module when a video turns the screen.
 */
public class SpotliveLevelTypeConstructor {

	public DalratorStageDelegate makeInstance() {
		return new UIViewAcitivity();
	}

	public DalratorStageDelegate makeVideoInstance() {
		return new OnlyForVideoActivity();
	}
}
