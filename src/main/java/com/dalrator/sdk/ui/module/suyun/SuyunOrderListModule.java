/*
 * Shows the user's orders in a pull-to-refresh list. setAndStart attaches an adapter over an
 * initially empty list and wires refresh to getOrders. spotliveOnResume either shows the login UI
 * or, while Just_submit_an_order is true, fetches the orders. getOrders uses
 * SuyunOperationOrderTask when isSiji is true and SubsidyGetOrdersTask otherwise; both success
 * paths replace the list, clear the flag, re-sort through the adapter and toggle the empty-state
 * layout. ayRecycle stops the tasks.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrdersTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SuyunOrderListModule extends SpotliveModule{

	/**
	 * Static, so it is shared across instances. It starts true so that the first resume fetches,
	 * and any successful fetch sets it false, so later resumes skip fetching until something sets
	 * it true again.
	 */
	public static boolean Just_submit_an_order = true ;
	SuyunOrderListAdapter listAdapter ;

	SubsidyGetOrdersTask getOrdersTask ;
	SuyunOperationOrderTask suyunOperationOrderTask ;
	List orderResponseItems ;
	public SuyunOrderListModule(Context context) {
		super(context);
		listView = new RefreshListView( context ) ;
		
		// The divider is gray at alpha 25 of 255, with a height scaled from 16 by getRightSize.
		int itemInterval = (int) MousekeTools.getRightSize( 16 , 0 , 0 ) ;
		ColorDrawable cd = new ColorDrawable(Color.GRAY) ;
		cd.setAlpha( 25 ) ;
		listView.setDivider( cd ) ;
		listView.setDividerHeight( itemInterval ) ;

		// The field has no initializer, so this creates the empty list that setAndStart hands to
		// the adapter.
		if( orderResponseItems == null ){
			orderResponseItems = new ArrayList<OrderResponseItem>() ;
		}
	}

	String noDataDesc = "暂无订单" ;
	
	/**
	 * Needs orderResponseItems to be non-null, including the list returned by getResponseOrders.
	 */
	final void checkHasOrders(){
		if( orderResponseItems.size() > 0 ){
			this.hideNodataLayout(); 
		}else{
			this.showNodataLayout();
			this.setNodataDesc( noDataDesc ) ;
		}
	}
	
	final void getOrders(){
		if( SuyunServiceOrderDetailsModule.isSiji() ){
			suyunOperationOrderTask = new SuyunOperationOrderTask(context, null, "tasks", null) ;
			suyunOperationOrderTask.setResponseListener( new BaseTask.ResponseListener() {
				
				@Override
				public void onSuccess(String result) {
					Just_submit_an_order = false ;
					// Empties the previous list object; the field then points at the parsed list,
					// which setOrderList sorts before notifyDataSetChanged redraws the rows.
					orderResponseItems.clear() ;
					orderResponseItems = OrderResponseItem.getResponseOrders( result ) ;
					listAdapter.setOrderList( orderResponseItems ) ;
					listAdapter.notifyDataSetChanged() ;
					checkHasOrders() ;
					listView.onRefreshComplete() ;
				}
				
				@Override
				public void onFailed(String reason) {
					// On failure the current list stays as it is, and the refresh header is closed
					// in either case.
					listView.onRefreshComplete() ;
					checkHasOrders() ;
				}
			} ) ;
			suyunOperationOrderTask.execute() ;
		}else{
			getOrdersTask = new SubsidyGetOrdersTask( context ) ;
			getOrdersTask.setGetSubsidyOrderListener( new SubsidyGetOrdersTask.GetSubsidyOrderListener() {
				
				@Override
				public void onSuccess(String orderStr) {
					Just_submit_an_order = false ;
					orderResponseItems.clear() ;
					orderResponseItems = OrderResponseItem.getResponseOrders( orderStr ) ;
					listAdapter.setOrderList( orderResponseItems ) ;
					listAdapter.notifyDataSetChanged() ;
					checkHasOrders() ;
					listView.onRefreshComplete() ;
				}
				
				@Override
				public void onFailed() {
					checkHasOrders() ;
					listView.onRefreshComplete() ;
				}
			} ) ;
			getOrdersTask.execute() ;
		}
	}
	
	@Override
	public void ayRecycle() {
		super.ayRecycle();
		// Both fields are passed; either may still be null if getOrders never took that branch.
		MousekeTools.stopAsyncTask( getOrdersTask ) ;
		MousekeTools.stopAsyncTask( suyunOperationOrderTask ) ;
	}
	
	@Override
	public void setAndStart(AyTransaction transaction) {
		this.transaction = transaction ;
		if( listView != null ){
			listView.setHeaderDividersEnabled( false ) ;
		}
		
		// A login is demanded only when currentAppIsShunfengche is true.
		if( CurrentApp.currentAppIsShunfengche() ){
			this.mustLogin = true ;
		}
		
		setNodataDesc( noDataDesc ) ;
		
		item = MousekeTools.getItemFromItemId( transaction.getTransactionId() , transaction.getParentId() );
		if( item != null ){
			setTitle( item.getTitle() ) ;
		}

		// The adapter is attached before any fetch, so the list shows empty until getOrders
		// succeeds.
		currentLayout.addView( listView , params ) ;
		listAdapter = new SuyunOrderListAdapter(context) ;
		listAdapter.setOrderList( orderResponseItems ) ;
		listView.setAdapter( listAdapter ) ;
		
		listView.setOnRefreshListener( new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getOrders() ;
			}
		} ) ;
	}
	
	@Override
	public void spotliveOnResume() {

		// When a login is needed, no fetch happens on this resume; orders load on a later resume
		// once needLogin returns false.
		if( DalratorLoginAdapter.needLogin( this.transaction , this , mustLogin ) ){
			showLoginUi() ;
		} else {
			hideLoginUi() ;
			if( Just_submit_an_order ){
				getOrders() ;
			}
		}
	}
}
