package com.dalrator.sdk.helpers;

/**
 * The parameters of one image request to the server: which item (id), native or not, the size
 * asked for, the image type ("item", "avatar", "explorer"...) and the label ("0_0"), and whether
 * the bitmap is to be scaled to the display size once loaded (modifyBitmap).
 */
public class PostImageState {
	private String id;
	private String ayNative;
	private String size;
	private String type;
	private String label;
	private boolean modifyBitmap = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAyNative() {
		return ayNative;
	}

	public void setAyNative(String ayNative) {
		this.ayNative = ayNative;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isModifyBitmap() {
		return modifyBitmap;
	}

	public void setModifyBitmap(boolean modifyBitmap) {
		this.modifyBitmap = modifyBitmap;
	}
}
