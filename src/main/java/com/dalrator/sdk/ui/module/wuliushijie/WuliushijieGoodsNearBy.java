/*
 * Shows a pull-to-refresh list of goods orders for a transaction, fetched page by page through
 * MerchantsTask, and can also show the results of a start/end address search. setAndStart builds
 * the views and starts the first load; pull gestures set currentState and go through
 * syncUserAssets, which makes sure user info is loaded before getOrders runs. Listing results
 * reach notifyNearByList through uiHander and are stored in nearByProducts, which is copied into
 * showProducts, the list the adapter displays. Search results replace showProducts directly.
 * canLoadMore records which mode produced the data and decides both paging and the empty-list
 * message.
 */
package com.dalrator.sdk.ui.module.wuliushijie;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.tools.net.APNType;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.module.wuliushijie.release.WLSJ_SearchAddress;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WuliushijieGoodsNearBy extends SpotliveModule {
	
	/**
	 * Created in setAndStart; getOrders' success callback calls it, and its listener rebuilds the
	 * list through notifyNearByList.
	 */
	UpdateUiHander uiHander ;
	
	/** current state of refresh */
	int currentState = REFRESH;
	// REFRESH
	private static final int REFRESH = 1;
	// LOAD MORE
	private static final int LoadMore = 2;	
	
	/**
	 * Pages are 1-based. A refresh always asks for firstPage; nextPage is the page the next
	 * load-more asks for.
	 */
	private int firstPage = 1;
	private int nextPage = firstPage;
	
	
	private LinearLayout searchHeaderView;
	private LinearLayout searchLayout;
	private ImageView searchIcon;
	private WLSJ_SearchAddress searchAddress;
	
	private PullableListView pullableListView ;
	private PullToRefreshLayout refreshLayout ;
	
	/**
	 * Raw JSON of the last successful response, read by both notifySearchList and
	 * notifyNearByList.
	 */
	String nearByStr;
	
	/**
	 * True after a listing request and false after a search request. While false, load-more
	 * gestures finish at once, and the empty layout shows the search message instead of the nearby
	 * message.
	 */
	boolean canLoadMore = false;
	
	/**
	 * The adapter keeps this exact reference, so the in-place changes in notifyNearByList reach it
	 * directly; notifySearchList assigns a new list and must call setMdatas again.
	 */
	List showProducts = new ArrayList();
	ExplorerGoodsAdapter explorerGoodsAdapter;
	
	/**
	 * Checked by the row click handler; it stays null if no local user info exists and none has
	 * been fetched.
	 */
	UserInfo userInfo;
	
	public WuliushijieGoodsNearBy(Context context) {
		super(context);

	}

	/**
	 * Runs checkData first, so the empty layout matches the current data. It then ends whichever
	 * gesture is active. With a null layout only checkData runs, which is how notifyNearByList and
	 * notifySearchList refresh the empty state.
	 */
	final void afterOperationList(PullToRefreshLayout mRefreshLayout) {
		checkData();
		if (mRefreshLayout != null) {
			switch (currentState) {
			case REFRESH:
				mRefreshLayout.refreshFinish(0);
				break;
			case LoadMore:
				mRefreshLayout.loadmoreFinish(0);
			}
		}
	}

	/**
	 * With an empty list, canLoadMore picks the message: the nearby text after a listing request
	 * and the search text after a search.
	 */
	final void checkData() {
		if (showProducts.size() == 0) {
			showNodataLayout();
			if (canLoadMore) {
				setNodataDesc("附近没有订单发布");
			} else {
				setNodataDesc("未搜索到相关货源");
			}
		} else {
			hideNodataLayout();
		}
	}

	/**
	 * Returns 0 only if currentState is neither constant. For example, after a refresh has loaded,
	 * a load-more asks for page 2.
	 */
	private int getCurrentPage() {
		int currentPage = 0;
		switch (currentState) {
		case REFRESH:
			currentPage = firstPage;
			break;
		case LoadMore:
			currentPage = nextPage;
			break;
		}
		return currentPage;
	}
	
	/**
	 * Marks listing mode, then requests one page using the static search text in WuliushijieTools.
	 * On success, the result goes through uiHander to notifyNearByList. The gesture is finished
	 * right after; notifyNearByList runs checkData again once the list is rebuilt. On failure the
	 * list is left as it was.
	 */
	final void getOrders(final boolean hideDialog , final PullToRefreshLayout mPullToRefreshLayout) {
		canLoadMore = true;
		String searchTotal = WuliushijieTools.searchTotal;
		MerchantsTask merchantsTask = new MerchantsTask(
				"" + transaction.getTransactionId(), 7, searchTotal,
				getCurrentPage(), context);
		merchantsTask.hideDialog(hideDialog);
		merchantsTask
				.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {
					@Override
					public void onSuccess(String result) {
						nearByStr = result;
						uiHander.sendUpdateUiMsg();
						afterOperationList(mPullToRefreshLayout);
					}
					@Override
					public void onStart() {
					}
					@Override
					public void onFailed() {
						explorerGoodsAdapter.notifyDatas();
						afterOperationList(mPullToRefreshLayout);
					}
				});
		// The request is registered under taskTag.
		merchantsTask.executeFirst(taskTag);
	}
	
	/**
	 * Requests search results in one call, passing -1 where getOrders passes a page number.
	 * canLoadMore is cleared so later load-more gestures do not fetch more pages.
	 */
	private void getSearchGoods(WLSJ_SearchAddress searchAddress) {
		String searchTotal = getKeyWords(searchAddress);
		canLoadMore = false;
		MerchantsTask merchantsTask = new MerchantsTask(context, ""
				+ transaction.getTransactionId(), 7, searchTotal, -1);
		merchantsTask
				.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {
					@Override
					public void onSuccess(String result) {
						nearByStr = result;
						notifySearchList();
					}
					@Override
					public void onStart() {
					}
					@Override
					public void onFailed() {
						// A failed search empties the list, so the search message shows instead of
						// the earlier results.
						showProducts.clear();
						checkData();
						explorerGoodsAdapter.notifyDatas();
					}
				});
		merchantsTask.executeFirst(taskTag);
	}

	/**
	 * Joins the tagged start and end addresses with "-"; tags T1, T2 and addresses A, B give
	 * "T1A-T2B".
	 */
	private String getKeyWords(WLSJ_SearchAddress searchAddress) {
		String resultStr = "";
		String start = WuliushijieTools.startTag + searchAddress.startAddress ;
		String end = WuliushijieTools.endTag + searchAddress.endAddress ;
		resultStr = start + "-" + end ;
		return resultStr;
	}
	
	private void initCurrentUserInfo(){
		// When no user info is stored locally, userInfo is left unchanged.
		String localUserInfo = DalratorLoginAdapter.getUserInfoStr();
		if (localUserInfo != null) {
			this.userInfo = UserInfo.getUserInfo(localUserInfo);
		}
	}
	
	private Drawable initDrawable(Context context, int resourceId) {
		// The square edge is two fifths of the title height before getRightSize scales it, so a
		// title height of 100 gives 40.
		int iconSize = (int) MousekeTools.getRightSize(DalratorConfSetting.title_height*2/5, 0, 0);
		Drawable drawable = context.getResources().getDrawable(resourceId);
		drawable.setBounds(0, 0, iconSize, iconSize);
		return drawable;
	}
	
	/**
	 * The adapter must exist before any request starts, because both failure callbacks call
	 * notifyDatas on it. setMdatas runs before setAdapter, so getCount never sees a null list.
	 */
	private void initMainLayout() {

		initSearchLayout();
		initRefreshListView();

		/** 1-adding refreshListView */
		currentLayout.addView(refreshLayout, params);
		
		// The search bar is a list header, so it scrolls with the rows.
		pullableListView.addHeaderView(searchHeaderView);
		explorerGoodsAdapter = new ExplorerGoodsAdapter();
		explorerGoodsAdapter.setMdatas(showProducts);
		pullableListView.setAdapter(explorerGoodsAdapter);
		
	}
	
	private void initRefreshListView() {

		refreshLayout = (PullToRefreshLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.personal_space"), null);
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A refresh always requests firstPage again, and a successful response replaces
				// the whole list.
				currentState = REFRESH;
				syncUserAssets(true , pullToRefreshLayout);
				
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				currentState = LoadMore;
				// In search mode nothing is fetched; the gesture only finishes and the empty state
				// is rechecked.
				if (canLoadMore){
					currentState = LoadMore;
					syncUserAssets(true , pullToRefreshLayout);
				}else{
					afterOperationList(pullToRefreshLayout);
				}
			}
		});
		pullableListView = (PullableListView) findViewById(refreshLayout, ResourceIndex.getResourceId("R.id.personal_space_listview"));
		
		int textGray = -7829368;
		Drawable drawable = new ColorDrawable(textGray);
		drawable.setAlpha(25);
		pullableListView.setDivider(drawable);
		// A zero divider height hides the divider drawable set just above.
		pullableListView.setDividerHeight(0);
	}
	
	private void initSearchLayout() {
		searchHeaderView = (LinearLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.wlsj_search_simple"), null);
		searchLayout = (LinearLayout) findViewById(searchHeaderView, ResourceIndex.getResourceId("R.id.wlsj_search_simple_layout"));
		// The search bar is three quarters of the title height tall.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DalratorConfSetting.title_height * 3 / 4);
		searchLayout.setLayoutParams(llp);
		searchIcon = (ImageView) findViewById(searchHeaderView, ResourceIndex.getResourceId("R.id.wlsj_search_simple_icon"));
		searchIcon.setImageDrawable(initDrawable(context , ResourceIndex.getResourceId("R.drawable.search_icon_gray")));
		// The icon is a square one twentieth of the screen width, for example 54 px on a 1080 px
		// screen.
		int w = SpotliveTabBarRootActivity.getScreenWidth()/20;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
		lp.gravity = Gravity.CENTER;
		searchIcon.setLayoutParams(lp);
		searchLayout.setBackgroundResource(ResourceIndex.getResourceId("R.drawable.bg_white_bian_gray_pad_2dp"));
		
		searchHeaderView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * A missing "options" key is parsed as an empty string. On a refresh, both lists are replaced
	 * by the page and nextPage becomes 2. On a load-more, the page is appended to nearByProducts.
	 * Only a non-empty page advances nextPage and recopies showProducts, so an empty page is asked
	 * for again on the next pull. On a JSONException, the lists and the adapter are left as they
	 * were.
	 */
	final void notifyNearByList() {
		try {
			JSONObject o = new JSONObject(nearByStr);
			String optionsStr = o.has("options") ? o.getString(
					"options") : "";
			List itemProds = MerchantsProduct.getMerchantsProductsFromStr(optionsStr);
			switch (currentState) {
			case REFRESH:
				nearByProducts.clear();
				showProducts.clear();
				for (Object object : itemProds) {
					showProducts.add(object);
					nearByProducts.add(object);
				}
				nextPage = firstPage + 1;
				break;
			case LoadMore:
				for (Object object : itemProds) {
					nearByProducts.add(object);
				}
				if (itemProds.size() > 0) {
					nextPage++;
					showProducts.clear();
					for (Object object : nearByProducts) {
						showProducts.add(object);
					}
				}
				break;
			}
			explorerGoodsAdapter.setMdatas(showProducts);
			explorerGoodsAdapter.notifyDatas();
			afterOperationList(null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * After parsing, the adapter is pointed at the new list. A parse error empties the list, and
	 * afterOperationList then shows the search-empty message.
	 */
	final void notifySearchList() {
		try {
			JSONObject o = new JSONObject(nearByStr);
			String  optionsStr = o.has("options") ? o.getString(
					"options") : "";
			showProducts = MerchantsProduct.getMerchantsProductsFromStr(optionsStr);
			explorerGoodsAdapter.setMdatas(showProducts);
			explorerGoodsAdapter.notifyDatas();
		} catch (JSONException e) {
			e.printStackTrace();
			showProducts.clear();
			explorerGoodsAdapter.setMdatas(showProducts);
			explorerGoodsAdapter.notifyDatas();
		}
		afterOperationList(null);
	}
	
	class ExplorerGoodsAdapter extends BaseAdapter {

		/**
		 * Sizes scale with screen width; on a 1080 px screen the row icon is 108 px square.
		 */
		int txtSize = DalratorConfSetting.window_title_txtsize - 2;
		int iconSize = SpotliveTabBarRootActivity.getScreenWidth() / 10;
		int iconWidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;
		int minHeight = iconWidth * 4 / 5;
		LinearLayout.LayoutParams minIconP = new LinearLayout.LayoutParams(iconWidth, minHeight);
		{
			minIconP.gravity = Gravity.CENTER;
		}
		LinearLayout.LayoutParams currentIconP;
		int layoutPad = SpotliveTabBarRootActivity.getScreenWidth() / 60;
		
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		LinearLayout.LayoutParams qiangIconP;
		{
			int size = SpotliveTabBarRootActivity.getScreenWidth() / 8;
			qiangIconP = new LinearLayout.LayoutParams(size, size);
		}
		
		/**
		 * Shares the module's showProducts list, set through setMdatas.
		 */
		List mDatas ;
		public ExplorerGoodsAdapter(){}
		
		@Override
		public int getCount() {
			// Assumes setMdatas has already been called with a non-null list.
			return mDatas.size();
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyViewHolder myViewHolder;
			// New rows are inflated and styled once, and their view references are cached in the
			// tag. Recycled rows only get new text and a new click listener.
			if (convertView == null) {
				myViewHolder = new MyViewHolder();
				
				convertView = View.inflate(context, ResourceIndex.getResourceId("R.layout.wlsj_nearby"), null);
				myViewHolder.icon = (SpotliveImageView) convertView.findViewById(ResourceIndex.getResourceId("R.id.wlsj_nearby_icon"));
				myViewHolder.city = (TextView)convertView.findViewById(ResourceIndex.getResourceId("R.id.wlsj_nearby_city"));
				myViewHolder.desc = (TextView)convertView.findViewById(ResourceIndex.getResourceId("R.id.wlsj_nearby_desc"));
				convertView.setBackgroundResource(ResourceIndex.getResourceId("R.drawable.listview_bg_item"));
				myViewHolder.icon.setLayoutParams(iconParams);
				myViewHolder.icon.setImageResource(ResourceIndex.getResourceId("R.drawable.wlsj_qiangdan_icon"));
				myViewHolder.city.setTextColor(-16777216);
				myViewHolder.desc.setTextColor(-7829368);
				
				myViewHolder.city.setTextSize(txtSize);
				myViewHolder.desc.setTextSize(txtSize - 2);
				myViewHolder.desc.setSingleLine();
				myViewHolder.desc.setEllipsize(TextUtils.TruncateAt.END);
				convertView.setTag(myViewHolder);
			} else {
				myViewHolder = (MyViewHolder) convertView.getTag();
			}
			MerchantsProduct selectItem = (MerchantsProduct) mDatas.get(position);
			StringBuffer sb = new StringBuffer();
			
			double weight = selectItem.getWeight();
			String productName = selectItem.getName();

			String volume = WuliushijieTools.getResultOfAttr(selectItem, "OTHERINFO",
					"VOLUME");
			// The booking markers are removed. If the remaining text has no booking word, only its
			// first space-separated token is kept, so "X Y" shows as "X". Otherwise the whole text
			// is kept.
			String useTime = WuliushijieTools.getResultOfAttr(selectItem, "OTHERINFO",
					"USETIME").replace("预约（", "").replace("）", "");
			String[] timeSplit = useTime.split(" ");
			sb.append( timeSplit.length > 0 && !useTime.contains("预约")
					? timeSplit[0] : useTime);
			
			// Weight is divided by 1000 and a zero weight is left out, so 2500 shows as " , 2.5"
			// followed by the ton unit.
			String weightStr = weight - 0d == 0d ? "" : " , " + weight / 1000d
					+ "吨";
			double volumed = 0;
			try {
				// Volume text that does not parse counts as zero and is left out. When it parses,
				// the original text is shown, not the parsed number.
				volumed = Double.parseDouble(volume);
			} catch (Exception e) {
			}
			String volumeStr = volumed - 0d == 0d ? "" : " , " + volume
					+ "方";
			sb.append(weightStr);
			sb.append(volumeStr);
			if (!productName.equals("")) {
				sb.append(" , " + productName);
			}
			
			myViewHolder.desc.setText(sb.toString());
			
			List addressList = WuliushijieTools.getAddressListFromProduct(selectItem);
			int addressNumber = addressList.size();
			StringBuffer sb2 = new StringBuffer();
			// Non-empty street names are joined with " - ". The car type comes first, or stands
			// alone when no street is set.
			for (int i1  = 0; i1 < addressNumber; i1++) {
				String address = ((SuyunSingleAddressInfo)addressList.get(i1)).street;
				if (!address.equals("")) {
					if (sb2.length() > 0) {
						sb2.append(" - ");
					}
					sb2.append(address);
				}
			}
			
			String carType = WuliushijieTools.getResultOfAttr(selectItem, "OTHERINFO",
					"CARTYPE");
			String addressStr = sb2.toString();
			if (!addressStr.equals("")) {
				addressStr = carType + " , " + addressStr;
			}else{
				addressStr = carType;
			}
			myViewHolder.city.setText(addressStr);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Without the required certification, a dialog is shown and bidding does not
					// open.
					if (!WuliushijieTools.hasRenzheng(userInfo)) {
						AyDialog.showSimpleMsgOnlyOk(context, "请在通过车主认证后参与竞价");
						return;
					}
					
					// The product is passed through static fields of WuliushijieBidding. The
					// previous bid is cleared so the bidding screen starts fresh for this product.
					MerchantsProduct item = (MerchantsProduct) showProducts.get(position);
					WuliushijieBidding.currentProduct = item;
					WuliushijieBidding.currentGoodsBid = null;
					MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_WuliushijieBidding, "", null, SpotLiveEngine.userInfo, context);
				}
			});
			return convertView;
		}
		
		public void notifyDatas() {
			notifyDataSetChanged();
		}
		public void setMdatas(List showProducts) {
			this.mDatas = showProducts;
		}
	}
	
	class MyViewHolder{
		SpotliveImageView icon ;
		TextView city;
		TextView desc;
	}
	@Override
	public void sendInitImageMessage(String initMsg) {
		super.sendInitImageMessage(initMsg);
		searchAddress = WLSJ_SearchAddress.getWLSJ_SearchAddress(initMsg);
		getSearchGoods(searchAddress);
	}
	
	@Override
	public void setAndStart(AyTransaction trans) {
		this.transaction = trans ;
		// With no network, the empty layout is shown from the start.
		if (APNType.getAPNType(context) == APNType.NoNet) {
			showNodataLayout();
		}else{
			hideNodataLayout();
		}
		Item item = MousekeTools.getItemFromItemId(trans.getTransactionId(),
				trans.getParentId());
		if (null != item) {
			String title = item.getTitle();
			if (!title.equals("")) {
				setTitle(title);
			}
			
		}
		// Views are built before the first sync. That first sync passes a null layout, so if no
		// user is logged in nothing is requested.
		initMainLayout();
		syncUserAssets(false, null);
		uiHander = new UpdateUiHander(new UpdateUiHander.UpdateUiListener() {
			
			@Override
			public void onUpdateUi() {
				notifyNearByList();
			}
		});
		initCurrentUserInfo();
	}
	/**
	 * 当前位置下的所订单
	 */
	private List nearByProducts = new ArrayList();
	/**
	 * If logged in but no user info is stored locally, the user info is fetched first, and
	 * getOrders runs from its callback. If logged in with stored info, getOrders runs at once. If
	 * not logged in, only a pending gesture is finished.
	 */
	final void syncUserAssets(final boolean hideDialog , final PullToRefreshLayout mPullToRefreshLayout) {
		if (DalratorLoginAdapter.hasLogin()) {
			if (DalratorLoginAdapter.getUserInfoFromLocal() == null) {
				DalratorLoginAdapter.tagEditUserInfo();
				DalratorLoginAdapter.saveUserInfo(context,
						new GetUserInfoInterface() {
							@Override
							public void afterGetUserInfo(String userInfoStr) {
								userInfo = UserInfo.getUserInfo(userInfoStr);
								getOrders(hideDialog , mPullToRefreshLayout);
							}
						}, false);
			} else {
				getOrders(hideDialog , mPullToRefreshLayout);
			}
		} else if (mPullToRefreshLayout != null) {
			afterOperationList(mPullToRefreshLayout);
		}
	}

	@Override
	public void updateList() {
		super.updateList();
		hideNodataLayout();
		syncUserAssets(false , null);
	}
}
