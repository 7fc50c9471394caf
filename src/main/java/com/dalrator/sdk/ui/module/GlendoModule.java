/*
 * Builds a page of up to three stacked sections under a slide view, filled from the children of
 * the current transaction. setAndStart registers the module as the transaction's macro listener,
 * mounts the slide view, a four-column grid and two section containers, then builds the section
 * headers and lists. Each later notifyMacro fetches the transaction's children and, depending on
 * how many there are, fills, shows or hides the sections. Child 0 feeds the grid, child 1 a short
 * list with an optional "more" link, and child 2 two side-by-side lists. Adapters are created on
 * first use and refreshed in place afterwards, and clearChildMemery drops the view references.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.adapter.MacroPart2Adapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.ayshare.interfaces.NotifyMacroDataInterface;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyListView;
import com.dalrator.sdk.ui.view.DalratorGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The module owns all views and adapters of the page; views exist from construction but are
 * attached and filled only once setAndStart runs.
 */
public class GlendoModule extends SpotliveModule implements
		NotifyMacroDataInterface {
	/**
	 * Creates the slide view, dividers, grid, section 2 list and both section containers; the
	 * headers and section 3 lists come later from initPart2Layout and initPart3Layout, and nothing
	 * is attached to a parent until setAndStart.
	 */
	public GlendoModule(Context context) {
		super(context);
		slideViewModule = new SlideViewModule(context);
		slideViewModule.setBottomPadding(0);
		// One-pixel-high, full-width views serve as horizontal dividers between sections;
		// part1_bottom and part2 are gray, while part2_bottom and part3 take their color from
		// resources.
		fengexianLayout_part1_bottom = new LinearLayout(context);
		fengexianLayout_part1_bottom.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
		fengexianLayout_part1_bottom.setBackgroundColor(Color.GRAY);
		fengexianLayout_part2 = new LinearLayout(context);
		fengexianLayout_part2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
		fengexianLayout_part2.setBackgroundColor(Color.GRAY);
		fengexianLayout_part2_bottom = new LinearLayout(context);
		fengexianLayout_part2_bottom.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
		fengexianLayout_part2_bottom
		.setBackgroundColor(getResources().getColor(ResourceIndex.getResourceId("R.color.gary_fengexian")));
		fengexianLayout_part3 = new LinearLayout(context);
		fengexianLayout_part3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
		fengexianLayout_part3.setBackgroundColor(getResources().getColor(ResourceIndex.getResourceId("R.color.gary_fengexian")));
		// Base spacing unit from MousekeTools.getRightSize; many paddings and widths below are
		// multiples of it.
		pad = (int) MousekeTools.getRightSize(6, 4, 10);
		part2_listview = new AyListView(context);
		// part2Layout and part3Layout are inflated separately from the same layout resource, so
		// they are distinct instances; their children are added later in initPart2Layout and
		// initPart3Layout.
		part2Layout = (LinearLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.macro_bottom_layout"),
				null);
		part2Layout.setOrientation(LinearLayout.VERTICAL);
		part2Layout.setBackgroundColor(AppTitleColors.WHITE);
		part3Layout = (LinearLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.macro_bottom_layout"),
				null);
		part3Layout.setOrientation(LinearLayout.VERTICAL);
		part3Layout.setBackgroundColor(AppTitleColors.WHITE);
		part1_gridview = (DalratorGridView) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.macro_gridview"),
				null);
		// The transparent selector means a pressed grid cell draws no highlight.
		part1_gridview.setNumColumns(4);
		part1_gridview.setBackgroundColor(AppTitleColors.WHITE);
		part1_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Used only when adding part2_listview to part2Layout.
		paramsMacro = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Builds section 2 from top to bottom: a header with title and "more" text and image, a
	 * divider, the list, and a closing divider. It adds children to part2Layout, so it runs once,
	 * after the constructor has created those views; notifyListAdapter and setPart2Adapter later
	 * read the header views assigned here.
	 */
	private void initPart2Layout() {
		part2TitleLayout = (RelativeLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.macro_more_layout"),
				null);
		part2Title=(TextView) part2TitleLayout.findViewById(ResourceIndex.getResourceId("R.id.macro_more_title"));
		part2Title.setTextSize(DalratorConfSetting.listview_title_text_size);
		part2CheckMore=(TextView) part2TitleLayout.findViewById(ResourceIndex.getResourceId("R.id.macro_more_check_txt"));
		part2CheckMoreImg=(ImageView) part2TitleLayout.findViewById(ResourceIndex.getResourceId("R.id.macro_more_check_img"));
		
		part2Layout.addView(part2TitleLayout);
		part2TitleLayout.setPadding(pad, pad, pad, pad);
		
		part2Layout.addView(fengexianLayout_part2);
		fengexianLayout_part2.setPadding(0, pad, 0 ,pad);
		
		part2Layout.addView(part2_listview, paramsMacro);
		
		part2Layout.addView(fengexianLayout_part2_bottom);
		
		// The top padding is six units, so with pad 6 the header sits 36 px below the previous
		// section, with 6 px on the other sides.
		part2Layout.setPadding(pad, pad*6, pad*1, pad);
		
		part2_listview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}
	
	
	/**
	 * Builds section 3: a header whose "more" text and image are hidden, a divider, then two lists
	 * side by side split by a 1 px gray vertical line, and a bottom divider.
	 */
	private void initPart3Layout() {
		LinearLayout part3ContentLayout=new LinearLayout(context);
		part3ContentLayout.setOrientation(LinearLayout.HORIZONTAL);
		part3_listview_left = new AyListView(context);
		part3_listview_right = new AyListView(context);
		
		LinearLayout linearLayout =new LinearLayout(context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.FILL_PARENT));
		linearLayout.setBackgroundColor(Color.GRAY);
		
		part3Layout.setPadding(pad, pad*6, pad, 0);
		
		// Each column is half the screen width minus two units; on a 720 px screen with pad 6 that
		// is 360 - 12 = 348 px, so both columns plus the 1 px line take 697 px, leaving room for
		// part3Layout's side padding.
		part3ContentLayout.addView(part3_listview_left, new FrameLayout.LayoutParams(SpotliveTabBarRootActivity.dm.widthPixels/2-pad*2, ViewGroup.LayoutParams.WRAP_CONTENT)) ;
		part3ContentLayout.addView(linearLayout);
		part3ContentLayout.addView(part3_listview_right, new FrameLayout.LayoutParams(SpotliveTabBarRootActivity.dm.widthPixels/2-pad*2, ViewGroup.LayoutParams.WRAP_CONTENT)) ;
		
		// Unlike the other dividers, this one is created here, so it stays null until setAndStart
		// has run.
		fengexianLayout_part3_bottom= new LinearLayout(context);
		fengexianLayout_part3_bottom.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
		fengexianLayout_part3_bottom.setBackgroundColor(Color.GRAY);
		
		part3TitleLayout = (RelativeLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.macro_more_layout"),
				null);
		part3Title=(TextView) part3TitleLayout.findViewById(ResourceIndex.getResourceId("R.id.macro_more_title"));
		part3Title.setTextSize(DalratorConfSetting.listview_title_text_size);
		part3TitleLayout.findViewById(ResourceIndex.getResourceId("R.id.macro_more_check_img")).setVisibility(View.GONE);
		part3TitleLayout.findViewById(ResourceIndex.getResourceId("R.id.macro_more_check_txt")).setVisibility(View.GONE);
		
		part3Layout.addView(part3TitleLayout, params);
		part3TitleLayout.setPadding(pad, pad, pad, pad);
		
		part3Layout.addView(fengexianLayout_part3);
		part3Layout.addView(part3ContentLayout,params);
		part3Layout.addView(fengexianLayout_part3_bottom);
	}
	
	
	/**
	 * Callback from the transaction registered in setAndStart; it rebuilds the sections from the
	 * current data.
	 */
	@Override
	public void notifyMacro() {
		notifyListAdapter();
	}
	
	/**
	 * Children of the current transaction from the latest refresh; positions 0, 1 and 2 supply
	 * sections 1, 2 and 3, and further entries are not used.
	 */
	List showMacroItems;
	
	/**
	 * Picks the layout by the number of top-level children. It relies on the title views and lists
	 * built in initPart2Layout and initPart3Layout, so it works only after setAndStart. With no
	 * children it returns and leaves every section as it was.
	 */
	private void notifyListAdapter(){
		showMacroItems =MousekeTools.getShowItems(transaction.getTransactionId(), 0, 1);
		if ((showMacroItems == null) || (showMacroItems.size() == 0))
			return;
		
		// For example, one child shows at most the grid, two children fill the grid and section 2
		// and hide section 3, and three or more fill sections 2 and 3, plus the grid when child 0
		// has entries.
		switch (showMacroItems.size()) {
		case 1:
			// The grid is filled only when this lookup under child 0 returns entries; otherwise it
			// keeps its previous adapter data and only its bottom divider is hidden.
			if(MousekeTools.getShowItems(((Item) showMacroItems.get(0)).getItemId(), 1, 1).size()>0){
				setPart1Adapter(showMacroItems);
				fengexianLayout_part1_bottom.setVisibility(View.VISIBLE);
			}else{
				
				fengexianLayout_part1_bottom.setVisibility(View.GONE);
			}
			fengexianLayout_part2.setVisibility(View.GONE);
			fengexianLayout_part2_bottom.setVisibility(View.GONE);
			fengexianLayout_part3.setVisibility(View.GONE);
			part2Layout.setVisibility(View.GONE);
			part3Layout.setVisibility(View.GONE);
			break;
		case 2:
			// Section 2's header text is the screen title of the first entry found under child 1;
			// when none is found the section is hidden and the title is set to an empty string.
			String part2TitleStr="";
			List temp= MousekeTools.getShowItems(((Item) showMacroItems.get(1)).getItemId(), 1, 1);
			if(temp.size()>0){
				part2TitleStr=((Item) temp.get(0)).getScreentitle();
				part2Layout.setVisibility(View.VISIBLE);
				fengexianLayout_part2.setVisibility(View.VISIBLE);
				fengexianLayout_part2_bottom.setVisibility(View.VISIBLE);
			}else{
				part2Layout.setVisibility(View.GONE);
			}
			part2Title.setText(part2TitleStr);
			
			// In this case the grid is filled without the child-0 check used in the other cases,
			// and its bottom divider's visibility is left unchanged.
			setPart1Adapter(showMacroItems);
			setPart2Adapter(showMacroItems);
			fengexianLayout_part3.setVisibility(View.GONE);
			part3Layout.setVisibility(View.GONE);
			break;
		
		default:
			if(MousekeTools.getShowItems(((Item) showMacroItems.get(0)).getItemId(), 1, 1).size()>0){
				setPart1Adapter(showMacroItems);
				fengexianLayout_part1_bottom.setVisibility(View.VISIBLE);
			}else{
				fengexianLayout_part1_bottom.setVisibility(View.GONE);
			}
			// This local String shadows the part2Title field, which is why the fields are reached
			// through this. further down.
			String part2Title="";
			List temp2= MousekeTools.getShowItems(((Item) showMacroItems.get(1)).getItemId(), 1, 1);
			if(temp2.size()>0){
				part2Title=((Item) temp2.get(0)).getScreentitle();
				part2Layout.setVisibility(View.VISIBLE);
				fengexianLayout_part2.setVisibility(View.VISIBLE);
				fengexianLayout_part2_bottom.setVisibility(View.VISIBLE);
			}else{
				part2Layout.setVisibility(View.GONE);
			}
			
			String part3Title="";
			// Only the default case reaches this, so at least three children exist and get(2) is
			// in range.
			List temp3= MousekeTools.getShowItems(((Item) showMacroItems.get(2)).getItemId(), 1, 1);
			if(temp3.size()>0){
				part3Title=((Item) temp3.get(0)).getScreentitle();
				fengexianLayout_part3.setVisibility(View.VISIBLE);
				part3Layout.setVisibility(View.VISIBLE);
			}else{
				part3Layout.setVisibility(View.GONE);
			}
			
			this.part2Title.setText(part2Title);
			this.part3Title.setText(part3Title);
			
			// Both setters run even when their header lookup found nothing, so the lists are
			// refreshed while their sections may be hidden.
			setPart2Adapter(showMacroItems);
			setPart3Adapter(showMacroItems);
			break;
		}
	}

	/**
	 * Runs the inherited cleanup, drops the grid and list references, and adds the layouts,
	 * dividers and header views to the inherited allViewsInLayout collection. notifyMacro should
	 * not run afterwards, since the adapter setters call methods on these list fields.
	 */
	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		if (part1_gridview != null) {
			part1_gridview  = null;
		}
		if (part2_listview != null) {
			part2_listview = null;
		}
		if (part3_listview_left != null) {
			part3_listview_left = null;
		}
		if (part3_listview_right != null) {
			part3_listview_right = null;
		}

		allViewsInLayout.add(part2Layout);
		allViewsInLayout.add(part3Layout);
		allViewsInLayout.add(fengexianLayout_part1_bottom);
		allViewsInLayout.add(fengexianLayout_part2);
		allViewsInLayout.add(fengexianLayout_part2_bottom);
		allViewsInLayout.add(fengexianLayout_part3);
		allViewsInLayout.add(fengexianLayout_part3_bottom);
		allViewsInLayout.add(part2TitleLayout);
		allViewsInLayout.add(part3TitleLayout);
		allViewsInLayout.add(part2Title);
		allViewsInLayout.add(part3Title);
		allViewsInLayout.add(part2CheckMore);
		allViewsInLayout.add(part2CheckMoreImg);
	}

	FrameLayout.LayoutParams paramsMacro;
	int pad;
	AyListView part2_listview;
	DalratorGridView part1_gridview;
	LinearLayout fengexianLayout_part1_bottom, fengexianLayout_part2,
			fengexianLayout_part2_bottom, fengexianLayout_part3;
	LinearLayout fengexianLayout_part3_bottom;
	LinearLayout part2Layout, part3Layout;
	AyListView part3_listview_left, part3_listview_right;
	MacroPart3Adapter macroPart3LeftAdapter;
	MacroPart3Adapter macroPart3RightAdapter;

	MocroPart1Adapter mocroPart1Adapter;
	RelativeLayout part2TitleLayout;
	RelativeLayout part3TitleLayout ;
	TextView part2Title;
	TextView part3Title;
	TextView part2CheckMore; 
	ImageView part2CheckMoreImg;
	
	/**
	 * Maximum number of section 2 rows shown inline; also passed to GlendoPart2MoreModule as
	 * showCount when the "more" link is tapped.
	 */
	public static final int part2Count = 3;

	MacroPart2Adapter macroPart2Adapter;

	/**
	 * Loads the entries under child 0 into the grid. The adapter is created and attached on the
	 * first call; later calls swap its list and notify rather than attach a new adapter, and the
	 * swap empties the list the adapter held before.
	 */
	private void setPart1Adapter(List copyOfItems) {
		List showItems = MousekeTools.getShowItems(((Item) copyOfItems.get(0))
				.getItemId(), 0, 1);
		if (mocroPart1Adapter == null) {
			mocroPart1Adapter = new MocroPart1Adapter(context);
			mocroPart1Adapter.setShowItems(showItems);
			part1_gridview.setAdapter(mocroPart1Adapter);
		} else {
			mocroPart1Adapter.setShowItems(showItems);
			mocroPart1Adapter.notifyDataSetChanged();
		}
	}

	/**
	 * copyOfItems must hold at least two entries, since child 1 is read both here and later inside
	 * the click handler; it is final because the anonymous listener captures it.
	 */
	private void setPart2Adapter(final List copyOfItems) {
		List showItems = MousekeTools.getShowItems(
				((Item) copyOfItems.get(1)).getItemId(), 0,
				1);

		// Only the first part2Count rows are shown inline, and the "more" text and image become
		// visible. For example, 5 children give 3 rows plus the link. With 3 or fewer, every row
		// is shown and the link is hidden.
		if (showItems.size() > part2Count) {
			// The first part2Count entries are copied into a new list, so showItems itself is not
			// handed to the adapter in this branch.
			List list = new ArrayList();
			for (int i = 0; i < part2Count; i++) {
				list.add(showItems.get(i));
			}
			if (macroPart2Adapter == null) {
				macroPart2Adapter = new MacroPart2Adapter(context, parentItem);
				macroPart2Adapter.setPart2Items(list);
				part2_listview.setAdapter(macroPart2Adapter);
				// The list height is measured from its children when the adapter is first
				// attached and again after each refresh.
				MousekeTools.setListViewHeightBasedOnChildren(part2_listview);
			} else {
				macroPart2Adapter.setPart2Items(list);
				macroPart2Adapter.notifyDataSetChanged();
				MousekeTools.setListViewHeightBasedOnChildren(part2_listview);
			}
			part2CheckMore.setVisibility(View.VISIBLE);
			part2CheckMoreImg.setVisibility(View.VISIBLE);
			// setOnClickListener replaces the handler from an earlier refresh, so the link always
			// uses the latest copyOfItems.
			part2CheckMore.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(AvoidDoubleClick.clickAble()){
						// The static fields on GlendoPart2MoreModule carry child 1's id and the
						// inline row count and are set before displayNextLevel is called, which
						// itself gets no item id.
						GlendoPart2MoreModule.moreId = ((Item) copyOfItems.get(1)).getItemId();
						GlendoPart2MoreModule.showCount =part2Count;
						displayNextLevel(null, null, "10028", "", null);
					}
				}
			});
		} else {
			if (macroPart2Adapter == null) {
				macroPart2Adapter = new MacroPart2Adapter(context, parentItem);
				macroPart2Adapter.setPart2Items(showItems);
				part2_listview.setAdapter(macroPart2Adapter);
				MousekeTools.setListViewHeightBasedOnChildren(part2_listview);
			} else {
				macroPart2Adapter.setPart2Items(showItems);
				macroPart2Adapter.notifyDataSetChanged();
				MousekeTools.setListViewHeightBasedOnChildren(part2_listview);
			}
			// With part2Count or fewer entries the list already shows every row, so the link is
			// hidden; any earlier click handler stays attached but a gone view receives no taps.
			part2CheckMore.setVisibility(View.GONE);
			part2CheckMoreImg.setVisibility(View.GONE);
		}

		
	}

	/**
	 * Splits the entries under child 2 between the two columns; copyOfItems must hold at least
	 * three entries.
	 */
	private void setPart3Adapter(List copyOfItems) {
		List showItems = MousekeTools.getShowItems(((Item) copyOfItems.get(2))
				.getItemId(), 0, 1);
		final List listLeft=new ArrayList();
		final List listRight=new ArrayList();
		int size=showItems.size();
		// With no entries the method returns before touching the adapters, so both columns keep
		// their previous rows and click handlers.
		if(size==0){
			return ;
		}
		// Even positions go left and odd positions right: 5 entries give left 0, 2, 4 and right 1,
		// 3, so reading row by row across both columns keeps the original order.
		for (int i = 0; i < size; i++) {
			if ( (i%2) == 0) {
				listLeft.add(showItems.get(i));
			}else{
				listRight.add(showItems.get(i));
			}
		}
		
		// Both columns follow the section 2 pattern: create and attach the adapter once, otherwise
		// swap the data and notify, then re-measure the list height.
		if (macroPart3LeftAdapter == null) {
			macroPart3LeftAdapter = new MacroPart3Adapter();
			macroPart3LeftAdapter.setPart3Items(listLeft);
			part3_listview_left.setAdapter(macroPart3LeftAdapter);
			MousekeTools.setListViewHeightBasedOnChildren(part3_listview_left);
		} else {
			macroPart3LeftAdapter.setPart3Items(listLeft);
			macroPart3LeftAdapter.notifyDataSetChanged();
			MousekeTools.setListViewHeightBasedOnChildren(part3_listview_left);
		}
		if (macroPart3RightAdapter == null) {
			macroPart3RightAdapter = new MacroPart3Adapter();
			macroPart3RightAdapter.setPart3Items(listRight);
			part3_listview_right.setAdapter(macroPart3RightAdapter);
			MousekeTools.setListViewHeightBasedOnChildren(part3_listview_right);
		} else {
			macroPart3RightAdapter.setPart3Items(listRight);
			macroPart3RightAdapter.notifyDataSetChanged();
			MousekeTools.setListViewHeightBasedOnChildren(part3_listview_right);
		}
		
		
		// The listeners capture this call's listLeft and listRight, the same lists just given to
		// the adapters, so a tapped position maps to the item that row shows; setting them on each
		// refresh replaces the old handlers.
		part3_listview_left.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView parent, View view, int position, long id) {
				if(AvoidDoubleClick.clickAble()){
					Item item =  (Item) listLeft.get(position);
					displayNextLevel(item.getItemId(), item.getParentId(), item.getType(),
							item.getOption1(), item.getSpotLayout());
				}
			}
		});
		
		part3_listview_right.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView parent, View view, int position, long id) {
				if(AvoidDoubleClick.clickAble()){
					Item item = (Item) listRight.get(position);
					displayNextLevel(item.getItemId(), item.getParentId(), item.getType(),
							item.getOption1(), item.getSpotLayout());
				}
			}
		});
	}

	/**
	 * Grid adapter for section 1: one inflated cell per entry with a one-line title and a
	 * URL-loaded image. getItem returns the position and getItemId always 0, so code that needs
	 * the Item must index showItems itself.
	 */
	class MocroPart1Adapter extends BaseAdapter {
		Context context;
		RelativeLayout layout;
		List showItems;
		int textSize;

		public MocroPart1Adapter(Context context) {
			this.context = context;
			textSize = (int) MousekeTools.getRightSize(12, 10, 13);
		}

		/**
		 * Empties the previously held list before storing the new one, so a list must not be used
		 * elsewhere once it has been replaced, and passing the list already held would empty it;
		 * the first call finds null and just stores.
		 */
		public void setShowItems(List showItems) {
			if (this.showItems != null) {
				this.showItems.clear();
				this.showItems = null;
			}
			this.showItems = showItems;
		}

		/**
		 * Valid only after setShowItems has run; setPart1Adapter always sets the list before
		 * attaching the adapter.
		 */
		public int getCount() {
			return showItems.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			SingleItemModuleViewHolder div;
			// New cells are inflated and their holder stored as the view tag; recycled cells reuse
			// that holder, so the text styling here is applied once per cell.
			if (convertView == null) {
				div = new SingleItemModuleViewHolder();
				layout = (RelativeLayout) View
						.inflate(context, ResourceIndex
								.getResourceId("R.layout.macro_part1_item"),
								null);
				div.spotliveImageView = (SpotliveImageView) layout
						.findViewById(ResourceIndex
								.getResourceId("R.id.macro_part_one_img"));
				div.txt_title = (TextView) layout
						.findViewById(ResourceIndex
								.getResourceId("R.id.macro_part_one_txt"));
				div.txt_title.setSingleLine();
				div.txt_title.setTextSize(textSize);
				div.txt_title.setEllipsize(TruncateAt.END);

				convertView = layout;
				convertView.setTag(div);
			} else {
				div = (SingleItemModuleViewHolder) convertView.getTag();
			}

			final Item item = (Item) showItems.get(position);
			// The image is reset to the placeholder before the new one is requested, so a reused
			// cell starts from it rather than from the previous item's picture.
			div.spotliveImageView.setImageResource(ResourceIndex
					.getResourceId("R.drawable.no_image_icone"));
			div.txt_title.setText(item.getTitle());

			// The image spec from getImagePis and the item's time are combined with parentItem
			// into the URL; setImageUrl gets the item's own image value, that URL and the spec,
			// with the configured fallback resource.
			div.pis = MousekeTools
					.getImagePis("" + item.getItemId(), "1",
							DalratorConfSetting.backGroundImageSize,
							"mosaic", "0_0");
			String imgUrl = MousekeTools.makeImageUrl(parentItem, ""
					+ (item.getTime()), div.pis);
			div.spotliveImageView.setImageUrl(item.getImage(), imgUrl, div.pis,
					null, DalratorConfSetting.defaultFallbackResource, true);
			return convertView;
		}
	}

	/**
	 * Row adapter for one section 3 column: a text block on the left and a square image on the
	 * right, built in code rather than inflated.
	 */
	class MacroPart3Adapter extends BaseAdapter {
		LinearLayout layout;
		LinearLayout reLayout;
		ProgressBar bar;
		List part3Items;
		/**
		 * These initializers read the outer pad and screen metrics when the adapter is built. With
		 * ListViewIconSize 90, pad 6 and a 720 px screen, imgSize is 60 and textWidth is 360 - 24
		 * - 60 = 276, so text plus image plus 12 px row padding fill the 348 px column.
		 */
		int imgSize = DalratorConfSetting.ListViewIconSize * 2 / 3;
		int textWidth =SpotliveTabBarRootActivity.dm.widthPixels / 2-pad*4-imgSize;

		/**
		 * Follows the same rule as MocroPart1Adapter.setShowItems: the previous list is emptied
		 * before the new one is stored.
		 */
		public void setPart3Items(List part3Items) {
			if (this.part3Items != null) {
				this.part3Items.clear();
				this.part3Items = null;
			}
			this.part3Items = part3Items;
		}

		public int getCount() {
			return part3Items.size();
		}

		public Object getItem(int position) {
			return position;
		}

		/**
		 * Returns the position, which the list passes as the id argument to its item click
		 * listeners.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			SingleItemModuleViewHolder div;
			if (convertView == null) {
				div = new SingleItemModuleViewHolder();
				layout = new LinearLayout(context);
				layout.setBackgroundResource(ResourceIndex.getResourceId("R.drawable.bk_screen_title"));
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setPadding(pad, pad, pad, pad);
				reLayout = new LinearLayout(context);
				reLayout.setLayoutParams(new FrameLayout.LayoutParams(
						textWidth, imgSize));
				reLayout.setOrientation(LinearLayout.VERTICAL);
				div.spotliveImageView = new SpotliveImageView(context);
				div.txt_title = new TextView(context);
				div.txt_subTitle = new TextView(context);
				// Title sits over subtitle, each half the image height and bottom-aligned, so with
				// imgSize 60 each line box is 30 px tall beside the image.
				div.txt_title.setPadding(pad*3, 0, pad, 0);
				div.txt_subTitle.setPadding(pad*3, 0, pad, 0);
				div.txt_title.setTextSize(DalratorConfSetting.listview_title_text_size-3 );
				div.txt_subTitle.setTextSize(DalratorConfSetting.listview_title_text_size-5);
				reLayout.addView(div.txt_title, new FrameLayout.LayoutParams(
						textWidth, imgSize / 2));
				reLayout.addView(div.txt_subTitle, new FrameLayout.LayoutParams(
						textWidth, imgSize / 2));

				div.txt_title.setGravity(Gravity.BOTTOM);
				div.txt_subTitle.setGravity(Gravity.BOTTOM);

				layout.addView(reLayout);
				layout.addView(div.spotliveImageView, new FrameLayout.LayoutParams(
						imgSize, imgSize));
				
				layout.setFocusable(false);
				// This background replaces the bk_screen_title one set above, since a view keeps
				// only the last background resource.
				layout.setBackgroundResource(ResourceIndex
						.getResourceId("R.drawable.listview_bg_item"));

				convertView = layout;
				convertView.setTag(div);
			} else {
				div = (SingleItemModuleViewHolder) convertView.getTag();
			}

			final Item item = (Item) part3Items.get(position);
			// Line limits and ellipsizing are set on every bind, for new and recycled rows alike;
			// the subtitle keeps two lines.
			div.txt_title.setSingleLine();
			div.txt_title.setEllipsize(TruncateAt.END);
			div.txt_subTitle.setLines(2);
			div.txt_subTitle.setEllipsize(TruncateAt.END);
			div.txt_title.setText(item.getTitle());
			div.txt_subTitle.setText(item.getSubtitle());

			div.pis = MousekeTools
					.getImagePis("" + item.getItemId(), "1",
							DalratorConfSetting.backGroundImageSize,
							"mosaic", "0_0");
			String imgUrl = MousekeTools.makeImageUrl(parentItem, ""
					+ (item.getTime()), div.pis);
			// Unlike section 1, no fallback resource is passed here.
			div.spotliveImageView.setImageUrl(item.getImage(), imgUrl, div.pis,
					null, null, true);
			return convertView;
		}
	}
	
	/**
	 * Registers this module as the transaction's macro listener and marks it with setUseAsMacro
	 * before the inherited setAndStart runs with it, then attaches the views top to bottom: slide
	 * view, grid, divider, section 2, section 3. A view can have only one parent, so this runs
	 * once per module.
	 */
	@Override
	public void setAndStart(AyTransaction transaction) {
		showSlide();
		showSlidelayout() ;
		transaction.setMacroInterface(this);
		transaction.setUseAsMacro("1");
		this.transaction = transaction;
		super.setAndStart(this.transaction);
		hasSlideCurrentLayout.addView(slideViewModule,params) ;
		hasSlideCurrentLayout.addView(part1_gridview, params);
		hasSlideCurrentLayout.addView(fengexianLayout_part1_bottom);
		// The grid divider and the section 2 and 3 dividers start hidden; notifyListAdapter shows
		// them once it knows which sections have data.
		fengexianLayout_part1_bottom.setVisibility(View.GONE);
		hasSlideCurrentLayout.addView(part2Layout, params);
		hasSlideCurrentLayout.addView(part3Layout, params);
		
		part1_gridview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
			}
		});
		// Builds the section contents inside part2Layout and part3Layout, which are already
		// attached above; notifyListAdapter depends on the views created here.
		initPart2Layout();
		initPart3Layout();
		fengexianLayout_part2.setVisibility(View.GONE);
		fengexianLayout_part2_bottom.setVisibility(View.GONE);
		fengexianLayout_part3.setVisibility(View.GONE);
	}
	
	@Override
	public void updateList() {
		super.updateList();
	}
	
	boolean hasMountUseAsMacro = false;
}
