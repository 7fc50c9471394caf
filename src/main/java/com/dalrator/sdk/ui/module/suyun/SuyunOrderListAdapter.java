/*
 * Feeds a list view of orders. setOrderList stores the list and sorts it in place by orderDate,
 * and getView binds each order's amount, state name, use-time option, formatted creation time,
 * invoice number and addresses into a recycled row. Tapping a row, when AvoidDoubleClick allows it
 * and currentAppIsShunfengche is true, stores that order in
 * SuyunServiceOrderDetailsModule.currentOrderInfo and opens that module's frame. setOrderList must
 * run before the list view asks for the count, because orderResponseItems starts null.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.suyun.order.OrderOptions;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.view.AyListView;

import java.util.List;

public class SuyunOrderListAdapter extends BaseAdapter {

	List orderResponseItems ;
	Context context ;
	
	/**
	 * Row text is three size units smaller than the configured window title size.
	 */
	int currentTxtSize = DalratorConfSetting.window_title_txtsize - 3 ;
	public SuyunOrderListAdapter( Context context ){
		this.context = context ;
	}

	/**
	 * Insertion sort on orderDate parsed as int. With ascending true, the item at j swaps forward
	 * while its date is greater than its neighbour's, so larger dates end up first: dates 3,5,4
	 * become 5,3,4 and then 5,4,3. Equal dates stop the inner loop, so ties keep their order. An
	 * orderDate that is non-numeric or outside int range throws NumberFormatException.
	 */
	private void insertSort(boolean ascending) {
		int length = orderResponseItems.size() ;
		// A list of zero or one item is already in order; a null list throws at size() before
		// reaching this check.
		if ( length < 2 ) { return ; }
		for (int i = 1; i < length; i++) {
			for ( int j = i ; j > 0 ; j-- ) {
				OrderResponseItem routeItem0 = (OrderResponseItem) orderResponseItems.get( j ) ;
				OrderResponseItem routeItem1 = (OrderResponseItem) orderResponseItems.get( j - 1 ) ;

				int date1 = Integer.parseInt( routeItem0.orderDate ) ;
				int date2 = Integer.parseInt( routeItem1.orderDate ) ;

				boolean mark = ascending ? ( date1 > date2 ) : ( date1 < date2 ) ;
				if( !mark ){
					break ;
				}

				// swap
				OrderResponseItem temp = (OrderResponseItem) orderResponseItems.get( j ) ;
				orderResponseItems.set( j, orderResponseItems.get( j - 1 ) ) ;
				orderResponseItems.set( j - 1, temp ) ;
			}
		}
		
	}

	@Override
	public int getCount() {
		return orderResponseItems.size() ;
	}

	@Override
	public Object getItem(int position) {
		return orderResponseItems.get( position ) ;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0 ;
	}

	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		
		ViewHolder holder = null ;
		// Views are inflated and looked up only for a new row. A recycled row reuses the holder
		// from its tag, so each row view keeps a single AddressAdapter across rebinds.
		if( view == null ){

			holder = new ViewHolder() ;
			view = View.inflate( context, ResourceIndex.getResourceId( "R.layout.suyun_orderlist_item") , null ) ;

			holder.allMoney = (TextView) view.findViewById( ResourceIndex.getResourceId( "R.id.suyun_order_item_allmoney") ) ;
			holder.payState = (TextView) view.findViewById( ResourceIndex.getResourceId( "R.id.suyun_order_item_paystate") ) ;
			holder.useTime = (TextView) view.findViewById( ResourceIndex.getResourceId( "R.id.suyun_order_item_use_time") ) ;
			holder.creatTime = (TextView) view.findViewById( ResourceIndex.getResourceId( "R.id.suyun_order_item_create_time") ) ;
			holder.ayListView = (AyListView) view.findViewById( ResourceIndex.getResourceId( "R.id.suyun_order_item_route") ) ;

			holder.orderNumber = (TextView) view.findViewById( ResourceIndex.getResourceId( "R.id.suyun_order_item_order_number") ) ;
			
			holder.allMoney.setTextSize( currentTxtSize ) ;
			holder.payState.setTextSize( currentTxtSize ) ;
			holder.useTime.setTextSize( currentTxtSize ) ;
			holder.creatTime.setTextSize( currentTxtSize ) ;
			holder.orderNumber.setTextSize( currentTxtSize ) ;
			
			holder.allMoney.setTextColor( AppTitleColors.MID_GREY ) ;
			holder.payState.setTextColor( AppTitleColors.SCARLET ) ;
			holder.useTime.setTextColor( AppTitleColors.MID_GREY ) ;
			holder.creatTime.setTextColor( AppTitleColors.MID_GREY ) ;
			holder.orderNumber.setTextColor( AppTitleColors.MID_GREY ) ;
			
			holder.addressAdapter = new AddressAdapter( context ) ;
			holder.addressAdapter.setShowAddressBy( false ) ;
			view.setTag( holder ) ;
		}else{
			holder = (ViewHolder) view.getTag() ;
		}

		final OrderResponseItem orderResponseItem = (OrderResponseItem) orderResponseItems.get( i ) ;
		// Parses the order's options string to get the use-time text shown below.
		final OrderOptions orderOptions = OrderOptions.getOrderOptions( orderResponseItem.options ) ;
		
		holder.allMoney.setText( "订单金额: " +  orderResponseItem.totalDue ) ;
		holder.payState.setText( OrderResponseItem.getOrderStateName( orderResponseItem ) ) ;
		holder.useTime.setText( "用车方式: " + orderOptions.time ) ;
		holder.creatTime.setText( "下单时间: " + ShopOrder.getStrTime( orderResponseItem.orderDate ) ) ;

		// The row's nested adapter gets this order's addresses and is reattached, so the inner
		// list shows the newly bound order.
		holder.addressAdapter.setList( orderResponseItem.getAddresses() ) ;
		holder.ayListView.setAdapter( holder.addressAdapter ) ;
		
		holder.orderNumber.setText( "订单编号: " + orderResponseItem.invoiceNumber ) ;

		// A fresh listener is set on every bind so that the captured position i matches the order
		// currently shown in this row.
		view.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( AvoidDoubleClick.clickAble() ){
					if( CurrentApp.currentAppIsShunfengche() ){
						// The order is read again from the field at click time. If setOrderList
						// has replaced the list since binding, the click takes whatever sits at
						// index i in the new list.
						SuyunServiceOrderDetailsModule.currentOrderInfo = (OrderResponseItem) orderResponseItems.get( i ) ;
						MousekeTools.displayNextUi( null , null, SpotLiveEngine.FRAME_TYPE_SuyunServiceOrderDetailsModule, "", null, SpotLiveEngine.userInfo, context ) ;	
					}
				}
			}
		} ) ;
		
		return view;
	}
	
	public void setOrderList(List orderResponseItems) {
		this.orderResponseItems = orderResponseItems ;
		// The sort reorders the caller's list object in place, so the caller also sees the new
		// order.
		insertSort( true ) ;
	}
	
	class ViewHolder{
		TextView allMoney ;
		TextView payState ;
		TextView useTime ;
		TextView creatTime ;
		TextView orderNumber ;
		AyListView ayListView ;
		AddressAdapter addressAdapter ;
	}

}
