package com.dalrator.sdk.ui.stage.protocole;

/** A stage (activity) that shows the module of a level. */
public interface DalratorStageDelegate {
}
