package com.dalrator.sdk.handler;

/**
 * One message posted to a notice board (dazibao) or forum; FROM_NAME is the form name the
 * server files it under, set by the engine when it opens the board.
 */
public class Dazibao {
	public static String FROM_NAME = "dazibao";

	private String title;
	private String subtitle;
	private String action;
	private String email;
	private String image;

	public Dazibao(String title, String subtitle, String action, String email, String image) {
		this.title = title;
		this.subtitle = subtitle;
		this.action = action;
		this.email = email;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getAction() {
		return action;
	}

	public String getEmail() {
		return email;
	}

	public String getImage() {
		return image;
	}
}
