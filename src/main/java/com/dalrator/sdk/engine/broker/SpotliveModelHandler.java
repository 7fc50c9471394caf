package com.dalrator.sdk.engine.broker;

import android.content.Context;
import android.os.AsyncTask;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.broker.items.ServerDataSynchroHandler;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ormdb.entities.CoreData.ItemDao;
import com.dalrator.sdk.system.event.DalratorEvent;
import com.dalrator.sdk.system.event.DalratorEventListener;
import com.dalrator.sdk.ui.module.protocole.AyModuleUpdateInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the screens (updaters) registered for levels. registerAndUpdate reads the level from the
 * server in the background; when ServerDataSynchroHandler tells that the level was stored (or
 * could not be read), this listener calls the level's updaters back on the main thread.
 */
public class SpotliveModelHandler extends DalratorEventListener {

	private Context context;
	/** Pairs of {AyTransaction, AyModuleUpdateInterface}, in registration order. */
	private List updaters = new ArrayList();
	/** The running reads, by level id. */
	private Map tasks = new HashMap();

	public SpotliveModelHandler(Context context) {
		this.context = context;
		setupListener(context, _EVENT_NEW_DATA_RECEIVED_);
	}

	@Override
	public void processEvent(DalratorEvent event) {
		if (event != null)
			notifyUpdaters(event.getTransaction());
	}

	public void registerAndUpdate(AyTransaction transaction, AyModuleUpdateInterface updater) {
		synchronized (updaters) {
			updaters.add(new Object[] { transaction, updater });
		}
		Long id = transaction.getTransactionId();
		if (tasks.containsKey(id))
			return;
		LevelTask task = new LevelTask(transaction);
		tasks.put(id, task);
		task.execute();
	}

	/** Calls every updater of this level (and the level's macro screen) back. */
	private void notifyUpdaters(AyTransaction transaction) {
		List toCall = new ArrayList();
		synchronized (updaters) {
			for (int i = 0; i < updaters.size(); i++) {
				Object[] entry = (Object[]) updaters.get(i);
				if (((AyTransaction) entry[0]).getTransactionId().equals(transaction.getTransactionId()))
					toCall.add(entry);
			}
		}
		for (int i = 0; i < toCall.size(); i++) {
			Object[] entry = (Object[]) toCall.get(i);
			((AyModuleUpdateInterface) entry[1]).updateList();
			AyTransaction registered = (AyTransaction) entry[0];
			if (registered.getMacroInterface() != null)
				registered.getMacroInterface().notifyMacro();
		}
	}

	/**
	 * Stores items read from the server. Each replaces the stored item with the same id and
	 * parent. With a replacedLevel, that level and the other levels the items belong to lose
	 * their other items first (a deeper read brings children of children). An item keeps whether
	 * it was browsed.
	 */
	public void storeItems(List items, Long replacedLevel) {
		ItemDao itemDao = SpotLiveEngine.itemDao;
		SpotLiveEngine.db.beginTransaction();
		try {
			Set parents = new HashSet();
			List old = new ArrayList();
			if (replacedLevel != null) {
				parents.add(replacedLevel);
				old.addAll(itemDao.queryBuilder().where(ItemDao.Properties.ParentId.eq(replacedLevel)).list());
			}
			for (int i = 0; i < items.size(); i++) {
				Item item = (Item) items.get(i);
				if (replacedLevel == null) {
					old.addAll(itemDao.queryBuilder().where(ItemDao.Properties.ItemId.eq(item.getItemId()),
							ItemDao.Properties.ParentId.eq(item.getParentId())).list());
				} else if (parents.add(item.getParentId())) {
					old.addAll(itemDao.queryBuilder().where(ItemDao.Properties.ParentId.eq(item.getParentId())).list());
				}
			}
			Set browsed = new HashSet();
			for (int i = 0; i < old.size(); i++) {
				Item item = (Item) old.get(i);
				if (item.getBrowse() != null && item.getBrowse() == Item.hasBrowse)
					browsed.add(item.getItemId() + "/" + item.getParentId());
			}
			itemDao.deleteInTx(old);
			for (int i = 0; i < items.size(); i++) {
				Item item = (Item) items.get(i);
				item.setId(null);
				if (browsed.contains(item.getItemId() + "/" + item.getParentId()))
					item.setBrowse(Item.hasBrowse);
			}
			itemDao.insertInTx(items);
			SpotLiveEngine.db.setTransactionSuccessful();
		} finally {
			SpotLiveEngine.db.endTransaction();
		}
	}

	/** The number of content items of the level. */
	public int getItemIdListSize(AyTransaction transaction) {
		return MousekeTools.getShowItems(transaction.getTransactionId(), 0, 1).size();
	}

	public Item getItemAtPosition(AyTransaction transaction, int position) {
		List items = MousekeTools.getShowItems(transaction.getTransactionId(), 0, 1);
		return position < items.size() ? (Item) items.get(position) : null;
	}

	public boolean hasTask() {
		return !tasks.isEmpty();
	}

	/** The screen of this transaction is gone: it is no longer called, and its read stops. */
	public void stopAsyncTask(AyTransaction transaction) {
		unRegisterLevel(transaction);
		Long id = transaction.getTransactionId();
		synchronized (updaters) {
			for (int i = 0; i < updaters.size(); i++) {
				if (((AyTransaction) ((Object[]) updaters.get(i))[0]).getTransactionId().equals(id))
					return;
			}
		}
		LevelTask task = (LevelTask) tasks.remove(id);
		if (task != null)
			task.cancel(true);
	}

	public void unRegisterLevel(AyTransaction transaction) {
		synchronized (updaters) {
			for (Iterator it = updaters.iterator(); it.hasNext();) {
				if (((Object[]) it.next())[0] == transaction)
					it.remove();
			}
		}
	}

	public void clearUpdaterContainer() {
		synchronized (updaters) {
			updaters.clear();
		}
	}

	/** Stops listening for stored levels; the running reads are cancelled. */
	@Override
	public void unSetupListener(Context context) {
		super.unSetupListener(context);
		for (Iterator it = tasks.values().iterator(); it.hasNext();) {
			((LevelTask) it.next()).cancel(true);
		}
		tasks.clear();
	}

	private class LevelTask extends AsyncTask<Void, Void, Void> {
		private AyTransaction transaction;

		LevelTask(AyTransaction transaction) {
			this.transaction = transaction;
		}

		@Override
		protected Void doInBackground(Void... params) {
			ServerDataSynchroHandler.syncLevel(transaction, context);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			tasks.remove(transaction.getTransactionId());
		}
	}
}
