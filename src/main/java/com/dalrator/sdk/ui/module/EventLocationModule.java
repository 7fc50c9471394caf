package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

/**
 * Where an event takes place (EventModule opens it with the event's item): its title and address;
 * a tap hands the event's point to the map app.
 */
public class EventLocationModule extends SpotliveModule {

	public EventLocationModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		if (parentItem == null)
			return;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) MousekeTools.getRightSize(20, 0, 0);
		layout.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(context);
		title.setText(parentItem.getTitle());
		layout.addView(title);
		TextView address = new TextView(context);
		address.setText("地址: " + MousekeTools.getAddress(parentItem));
		layout.addView(address);
		TextView navigation = new TextView(context);
		navigation.setText("地图导航");
		navigation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!AvoidDoubleClick.clickAble())
					return;
				Uri uri = Uri.parse("geo:" + parentItem.getLatitude() + "," + parentItem.getLongitude() + "?q="
						+ Uri.encode(MousekeTools.getAddress(parentItem)));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				if (intent.resolveActivity(context.getPackageManager()) != null)
					context.startActivity(intent);
				else
					MousekeTools.showToast("没有可用的地图应用", context);
			}
		});
		layout.addView(navigation);
		currentLayout.addView(layout, params);
	}
}
