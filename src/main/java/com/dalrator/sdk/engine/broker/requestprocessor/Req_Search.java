/*
 * Sends a search as the form fields type, parentId and keywords after the default headers; each
 * null argument is left out of the form.
 */
package com.dalrator.sdk.engine.broker.requestprocessor;

import java.util.List;

/**
 * Searches the items of a level by keywords.
 */
public class Req_Search extends Req_DefaultHeader {

	private String type;
	private Long parentId;
	private String keywords;

	public Req_Search(String type, Long parentId, String keywords) {
		this.type = type;
		this.parentId = parentId;
		this.keywords = keywords;
	}

	@Override
	protected void addParams(List params) {
		put(params, "type", type);
		put(params, "parentId", parentId);
		put(params, "keywords", keywords);
	}
}
