package com.dalrator.sdk.ui.module.suyun;

import android.graphics.Bitmap;

/**
 * One photo an audit asks for: its name, whether it must be given, and the picked file (iconPath,
 * null until one is picked) with, once decoded, its bitmap.
 */
public class AuditPhotoItem {
	public String name;
	public String iconPath;
	public boolean nameMustEnter;
	public Bitmap bitmap;
}
