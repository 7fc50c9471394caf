/*
 * Checks how SaveLocalCarInfo stores cars in the app's context. A model saved as MAIN is completed
 * by a PRODUcTION save under the same id, and a save under a new id adds a car. The last car saved
 * is the selected one until selectCar picks another by its index. Each result is read back through
 * getLocalCarsList, so the checks cover what was stored.
 */
package com.dalrator.sdk.ui.module.subsidy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveLocalCarInfoTest {

	/**
	 * Fills only the four fields the test compares; everything else keeps its default.
	 */
	static SaveLocalCarInfo info(String main, String child, String pailiang, String year) {
		SaveLocalCarInfo info = new SaveLocalCarInfo();
		info.mainName = main;
		info.childName = child;
		info.pailiang = pailiang;
		info.productionYear = year;
		return info;
	}

	/**
	 * The model chosen (MAIN) is completed by the displacement and year chosen after it
	 * (PRODUcTION), and the car last saved is the selected one.
	 */
	@Test
	public void productionCompletesTheChosenModelAndTheLastCarIsSelected() {
		Context context = RuntimeEnvironment.getApplication();
		// With nothing stored, getSelectCars returns null.
		assertNull(SaveLocalCarInfo.getSelectCars(SaveLocalCarInfo.getLocalCarsList(context)));
		SaveLocalCarInfo.addCar(11, info("A", "B", "", ""), SaveLocalCarInfo.MAIN, context);
		// The same id 11 merges into the first car. Its year is taken, while its "1.6L" and "3" do
		// not replace the model names "A" and "B".
		SaveLocalCarInfo.addCar(11, info("1.6L", "3", "1.6L", "2015"), SaveLocalCarInfo.PRODUcTION, context);
		List cars = SaveLocalCarInfo.getLocalCarsList(context);
		assertEquals(1, cars.size());
		SaveLocalCarInfo car = SaveLocalCarInfo.getSelectCars(cars);
		assertEquals("A", car.mainName);
		assertEquals("B", car.childName);
		assertEquals("2015", car.productionYear);

		// A new id 12 adds a second car, and that car becomes the selected one.
		SaveLocalCarInfo.addCar(12, info("C", "D", "", ""), SaveLocalCarInfo.MAIN, context);
		cars = SaveLocalCarInfo.getLocalCarsList(context);
		assertEquals("C", SaveLocalCarInfo.getSelectCars(cars).mainName);
		// Selecting index 0 makes car "A" the selected one, and a fresh read shows the choice was
		// stored.
		SaveLocalCarInfo.selectCar(cars, 0, context);
		assertEquals("A", SaveLocalCarInfo.getSelectCars(SaveLocalCarInfo.getLocalCarsList(context)).mainName);
	}
}
