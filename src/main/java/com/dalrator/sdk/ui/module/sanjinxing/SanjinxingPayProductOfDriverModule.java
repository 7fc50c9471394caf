/*
 * Builds the payment page for currentProduct, a static set by the opener and cleared in ayRecycle.
 * The payProductOfChengke flag of the transaction object picks the mode: when false a seat counter
 * is shown and the total is seats times the per-seat price; when true there is no counter and one
 * unit is paid. pay turns the product into Goods, adds it to the shopping instance with the trip's
 * start, end, time and seat count as order options, and closes the page when payment succeeds.
 */
package com.dalrator.sdk.ui.module.sanjinxing;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.DoubleOperationUtil;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.view.AyButton;

import org.json.JSONObject;

/**
 * Paying for a trip (currentProduct, set before opening): a passenger books one or more of its
 * free seats; with payProductOfChengke the product is a passenger's request, paid as one.
 */
public class SanjinxingPayProductOfDriverModule extends SpotliveModule {

	/**
	 * Static, so the opening page can hand the product over; when it is null setAndStart shows
	 * only the title.
	 */
	public static MerchantsProduct currentProduct;

	/**
	 * Starts at one; setSeats keeps it between one and the free seats.
	 */
	int seats = 1;
	TextView seatsTxt, total;

	public SanjinxingPayProductOfDriverModule(Context context) {
		super(context);
	}

	final boolean payProductOfChengke() {
		try {
			// A missing object, an object that is not a JSONObject, or a missing key all end in
			// the catch and mean false.
			return ((JSONObject) getObject()).getBoolean("payProductOfChengke");
		} catch (Exception e) {
			return false;
		}
	}

	/** Seats times the price per seat. */
	public static double getTotal(MerchantsProduct product, int seats) {
		// Example: a shown price of 35.5 and 3 seats give 106.5.
		return DoubleOperationUtil.mul(product.getShowPrice(), seats);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		setTitle(payProductOfChengke() ? "支付订单" : "预订座位");
		if (currentProduct == null)
			return;
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		currentLayout.addView(main, params);
		TextView trip = new TextView(context);
		trip.setTextSize(currentTxtSize);
		trip.setText(currentProduct.getName() + "\n" + SanjinxingTools.getTripText(currentProduct));
		main.addView(trip);
		// In request mode seatsTxt stays null and seats stays one, so setSeats only updates the
		// total.
		if (!payProductOfChengke()) {
			LinearLayout seatRow = new LinearLayout(context);
			AyButton less = new AyButton(context);
			less.setDefaultView(context);
			less.setText("-");
			seatsTxt = new TextView(context);
			AyButton more = new AyButton(context);
			more.setDefaultView(context);
			more.setText("+");
			seatRow.addView(less);
			seatRow.addView(seatsTxt);
			seatRow.addView(more);
			main.addView(seatRow);
			less.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setSeats(seats - 1);
				}
			});
			more.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setSeats(seats + 1);
				}
			});
		}
		// total must exist before setSeats(1) below, which writes into it.
		total = new TextView(context);
		total.setTextSize(currentTxtSize);
		main.addView(total);
		AyButton pay = new AyButton(context);
		pay.setDefaultView(context);
		pay.setText("支付");
		main.addView(pay);
		pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pay();
			}
		});
		// Fills the seat label and the total for the first time.
		setSeats(1);
	}

	/** Between one and the free seats of the trip. */
	final void setSeats(int count) {
		// A trip whose stock is unknown or empty (getSeats 0) is still capped at one, not zero.
		// Example: with 4 free seats, asking for 6 gives 4 and asking for 0 gives 1.
		int max = Math.max(1, SanjinxingTools.getSeats(currentProduct));
		seats = Math.min(Math.max(count, 1), max);
		if (seatsTxt != null)
			seatsTxt.setText(" " + seats + "座 ");
		total.setText("合计: " + ShoppingPeople.RMB + getTotal(currentProduct, seats));
	}

	final void pay() {
		Goods goods = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(currentProduct, null);
		// The chosen seat count is passed on as the goods quantity.
		goods.setGoodsNum(seats);
		ShoppingPeople people = ShoppingPeople.initShoppingInstance(context);
		people.addSingleShopToBuyShops(goods);
		JSONObject options = new JSONObject();
		try {
			// A missing attribute comes back as an empty string, so the option is still sent,
			// empty.
			options.put("出发地", SanjinxingTools.getSanjinxingAttrValue(currentProduct, "STARTPOINTNAME"));
			options.put("目的地", SanjinxingTools.getSanjinxingAttrValue(currentProduct, "ENDPOINTNAME"));
			options.put("出发时间", SanjinxingTools.getSanjinxingAttrValue(currentProduct, "TIME"));
			options.put("座位数", seats);
		} catch (Exception e) {
		}
		people.payForNewProducts(context, new ShoppingPeople.PaySuccessListener() {
			public void onPaySuccess() {
				// Only a successful payment closes this page; failure or cancel leave it open for
				// another try.
				ActivityStack.removeLastActivity();
			}

			public void onPayFailed() {
			}

			public void onPayCancel() {
			}
		}, options);
	}

	@Override
	public void ayRecycle() {
		super.ayRecycle();
		// Cleared so a later opening that does not set it shows no earlier trip.
		currentProduct = null;
	}
}
