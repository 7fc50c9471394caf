package com.dalrator.sdk.ui.module.protocole;

/** Results of the rating requests. */
public interface RatingListener {
	void updateRating();

	void afterdeleteRating();

	void ratingUnsuccess();
}
