package com.dalrator.sdk.ui.module.subsidy;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;

/**
 * Choosing the car: brands on the left and, in the panel that slides in, the models of the tapped
 * brand (the two-pane screen of ChooseCarProductionModule). A model is saved as the user's car, with
 * the tyre sizes its option7 lists (";" separated) for ChooseTireKindModule, and remembered
 * (chooseCarItemId, chooseCarParentId) for ChooseCarProductionModule, which opens next for its
 * displacement and year.
 */
public class ChooseCarModule extends ChooseCarProductionModule {

	public ChooseCarModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		checkHtml.setVisibility(View.GONE);
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseModel((Item) pailiangList.get(mainPosition), (Item) yearList.get(position));
			}
		});
	}

	final void chooseModel(Item brand, Item model) {
		context.getSharedPreferences("dalrator_preference", Context.MODE_PRIVATE).edit()
				.putLong("chooseCarItemId", model.getItemId()).putLong("chooseCarParentId", model.getParentId())
				.commit();
		SaveLocalCarInfo info = new SaveLocalCarInfo();
		info.mainName = brand.getTitle();
		info.childName = model.getTitle();
		info.kinds = model.getOption7();
		SaveLocalCarInfo.addCar(model.getItemId(), info, SaveLocalCarInfo.MAIN, context);
		MousekeTools.displayNextUi(model.getItemId(), model.getParentId(),
				SpotLiveEngine.FRAME_TYPE_ChooseCarProductionModule, "", null, SpotLiveEngine.userInfo, context);
	}
}
