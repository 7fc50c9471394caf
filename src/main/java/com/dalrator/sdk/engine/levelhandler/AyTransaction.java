package com.dalrator.sdk.engine.levelhandler;

import android.content.Context;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.ayshare.interfaces.NotifyMacroDataInterface;

import java.util.ArrayList;
import java.util.EmptyStackException;

/**
 * One request about a level: transactionId is the level's item id and parentId the level it hangs
 * from. operation is 0 for reading a level; 1, 2 and 8 are the operations of a saved user message
 * (then transactionId is the message's row id).
 */
public class AyTransaction {

	private Long transactionId;
	private Long parentId;
	private int operation;
	private long spotLayout;
	private String useAsMacro = "0";
	private NotifyMacroDataInterface macroInterface;

	public AyTransaction(Long transactionId, Long parentId) {
		this(transactionId, parentId, 0);
	}

	public AyTransaction(Long transactionId, Long parentId, int operation) {
		this.transactionId = transactionId;
		this.parentId = parentId;
		this.operation = operation;
	}

	public Long getTransactionId() {
		return transactionId;
	}

	public Long getParentId() {
		return parentId;
	}

	public int getOperation() {
		return operation;
	}

	public void setSpotLayout(long spotLayout) {
		this.spotLayout = spotLayout;
	}

	public String getUseAsMacro() {
		return useAsMacro;
	}

	public void setUseAsMacro(String useAsMacro) {
		this.useAsMacro = useAsMacro;
	}

	public NotifyMacroDataInterface getMacroInterface() {
		return macroInterface;
	}

	public void setMacroInterface(NotifyMacroDataInterface macroInterface) {
		this.macroInterface = macroInterface;
	}

	/** Closes the screens opened above the one of the tab bar, so the home level shows again. */
	public static void toHomeLevel() {
		try {
			while (ActivityStack.getLastReference().get() != ActivityStack.getBottomActivity()) {
				ActivityStack.removeLastActivity();
			}
		} catch (EmptyStackException e) {
			// No screen is open above the tab bar.
		}
	}

	/** Opens the screen of items.get(position) from the current screen. */
	public static void toNextLevel(ArrayList<Item> items, int position, int level) {
		if (position < 0 || position >= items.size())
			return;
		Context context = (Context) ActivityStack.getLastReference().get();
		items.get(position).displayNextModule(context);
	}
}
