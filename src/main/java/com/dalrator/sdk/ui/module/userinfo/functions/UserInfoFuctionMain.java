/*
 * Base class for the rows in this package. It holds the label, icon, a text value, a badge count
 * and flag, and a list of phone numbers. Subclasses fill these in their constructors and override
 * displayNextUi to act on a tap. Icons are sized from the screen width when the object is built.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;
import java.util.List;

public class UserInfoFuctionMain implements UserInfoFuctionListener{
	public String fuctionName;
	public Drawable fuctionDrawable;// icon
	protected Context context;
	String value;//内容
	/**
	 * Computed once per object at construction from the current screen width; for example, a width
	 * of 1080 gives 90 pixels per side.
	 */
	int drawableSize=SpotliveTabBarRootActivity.getScreenWidth()/12;
	public int count = 0;
	public boolean showBadge = false;
	List phoneNumbers;
	public UserInfoFuctionMain(Context context) {
		this.context = context;
		phoneNumbers = new ArrayList();
	}
	
	AyTransaction transaction;
	public void setAyTransaction(AyTransaction transaction) {
		this.transaction = transaction;
	}
	
	/**
	 * Appends to the existing list rather than replacing it, so two calls with two numbers each
	 * leave four entries; a null array throws.
	 */
	public void setPhoneNumbers(String[] numbers) {
		int size = numbers.length;
		for (int i = 0; i < size; i++)
			phoneNumbers.add(numbers[i]);
	}
	
	public List getPhoneNumbers() {
		return phoneNumbers;
	}

	@Override
	public void displayNextUi() {
		
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}
	
	/**
	 * Loads the drawable resource and gives it square bounds of drawableSize, which a drawable
	 * needs before it can be drawn at that size.
	 */
	public void initFunctionDrawable(Context context ,int drawable){
		fuctionDrawable=context.getResources().getDrawable(drawable);
		fuctionDrawable.setBounds(0, 0, drawableSize, drawableSize);
		
	}
}
