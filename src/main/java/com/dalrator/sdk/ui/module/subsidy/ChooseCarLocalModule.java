/*
 * Shows the cars stored by SaveLocalCarInfo as a single-choice list, with the selected car
 * checked. showCars reloads the stored list into cars, rebuilds the adapter from getCarName
 * strings and checks the selected car. A tap stores the new selection through selectCar and then
 * reloads. spotliveOnResume also reloads once the list exists, so cars saved on other screens
 * appear on return.
 */
package com.dalrator.sdk.ui.module.subsidy;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The cars saved on the device (SaveLocalCarInfo), the selected one ticked; a tap selects another.
 */
public class ChooseCarLocalModule extends SpotliveModule {

	ListView listView;
	/**
	 * Replaced on every showCars call; tap positions index into it.
	 */
	List cars;

	public ChooseCarLocalModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		listView = new ListView(context);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		currentLayout.addView(listView, params);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SaveLocalCarInfo.selectCar(cars, position, context);
				showCars();
			}
		});
		showCars();
	}

	/** A car reads "brand-model", then displacement and year when chosen. */
	public static String getCarName(SaveLocalCarInfo car) {
		String name = car.mainName + "-" + car.childName;
		// Displacement and year are appended only when the displacement is non-empty; e.g. brand X
		// and model Y with no displacement read X-Y.
		if (car.pailiang != null && !car.pailiang.equals(""))
			name += "-" + car.pailiang + "-" + car.productionYear;
		return name;
	}

	final void showCars() {
		cars = SaveLocalCarInfo.getLocalCarsList(context);
		List names = new ArrayList();
		for (Object o : cars)
			names.add(getCarName((SaveLocalCarInfo) o));
		listView.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, names));
		SaveLocalCarInfo select = SaveLocalCarInfo.getSelectCars(cars);
		// getSelectCars falls back to the first car, so whenever any car is stored, one row is
		// checked.
		if (select != null)
			listView.setItemChecked(cars.indexOf(select), true);
		if (cars.size() == 0) {
			showNodataLayout();
			setNodataDesc("暂无车型,请先选择车型");
		} else
			hideNodataLayout();
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (listView != null)
			showCars();
	}
}
