package com.dalrator.sdk.ui.module;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.module.map.classes.AyMarker;

/**
 * Where an event takes place (EventModule opens it with the event's item): the map details screen
 * of the event's point, filled from the item as a map's marker fills it.
 */
public class EventLocationModule extends MapDetailsModule {

	public EventLocationModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		Item event = MousekeTools.getItemFromItemId(transaction.getTransactionId(), transaction.getParentId());
		if (event == null)
			return;
		if (ayMarker == null)
			ayMarker = new AyMarker();
		ayMarker.setAddress(MousekeTools.getAddress(event));
		ayMarker.setDesc(event.getDescription());
		ayMarker.setItemId(event.getItemId());
		ayMarker.setTitle(event.getTitle());
		ayMarker.setSubtitle(event.getSubtitle());
		ayMarker.setLat(MousekeTools.atod(event.getLatitude()));
		ayMarker.setLon(MousekeTools.atod(event.getLongitude()));
		ayMarker.setPhoneNumber(MousekeTools.getPhone(event));
		ayMarker.setTime(event.getTime());
		ayMarker.setParentId(event.getParentId());
		super.setAndStart(transaction);
	}
}
