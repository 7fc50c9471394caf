package com.dalrator.sdk.ui.stage.protocole;

/** Told when new items of a list have been fetched (update) or older ones appended (load more). */
public interface UpdateAndLoadMoreInterface {
	void afterUpdateData();

	void afterLoadMoreData();
}
