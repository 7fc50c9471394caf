package com.dalrator.sdk.handler;

/** A rating sent for one level: the score, the comment text and the id of the level rated. */
public class DalratorRatings {
	private int rating;
	private String comment;
	private Long itemId;

	public DalratorRatings(int rating, String comment, Long itemId) {
		this.rating = rating;
		this.comment = comment;
		this.itemId = itemId;
	}

	public int getRating() {
		return rating;
	}

	public String getComment() {
		return comment;
	}

	public Long getItemId() {
		return itemId;
	}
}
