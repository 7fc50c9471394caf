/*
 * Shows the saved shipping addresses in a list and lets the user add, modify or delete them.
 * Addresses come from ShoppingPeople's stored list into addresss. A parallel list of
 * CheckBoxMessage entries holds which row is selected, and the adapter and action handlers index
 * the two together. setAndStart builds the layout and adapter. Tapping a row selects it alone and
 * opens an action sheet that leads to modifyAddress or deleteAddress. check, run on resume and
 * after a delete, reloads storage and rebuilds the selection list.
 */
package com.dalrator.sdk.pay;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.BaseListView;

import java.util.ArrayList;
import java.util.List;

public class OrderAddressModule extends SpotliveModule implements
		ActionSheet.ActionSheetListener {
	LinearLayout editAddressMainLayout;
	BaseListView listView_address;
	AddressAdapter addressAdapter;
	AyButton addBtn;
	/**
	 * Loaded when the module is created and replaced by check on each resume; each position in
	 * list refers to the entry at the same index here.
	 */
	List addresss = ShoppingPeople.shoppingPeople.getAddressInfosFromSharedP();

	/**
	 * Selection state per row, one CheckBoxMessage per address at the same index; tapping a row
	 * changes only this, not the stored defaultAddress.
	 */
	ArrayList list = new ArrayList();
	String[] currentStr;
	/**
	 * Row last tapped; modifyAddress reads the address to edit from this index.
	 */
	int currentPosition = 0;

	public OrderAddressModule(Context context) {
		super(context);
		initCurrentStr();
	}

	/**
	 * Builds the action sheet's button titles in a fixed order, because onOtherButtonClick treats
	 * index 0 as modify and index 1 as delete.
	 */
	private void initCurrentStr() {
		List titles = new ArrayList();
		titles.add(MousekeTools.getTextFromResId(context,
				"address_edit_modify"));
		titles.add(MousekeTools.getTextFromResId(context,
				"address_edit_delete"));
		currentStr = (String[]) titles.toArray(new String[titles.size()]);
	}

	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		allViewsInLayout.add(editAddressMainLayout);
		if (listView_address != null) {
			listView_address = null;
		}
		if (addresss != null) {
			addresss.clear();
			addresss = null;
		}

		if (list != null) {
			list.clear();
			list = null;
		}
	}

	@Override
	public void setAndStart(AyTransaction ayTrans) {
		setTitle(MousekeTools.getTextFromResId(context,
				"address_manager_title"));
		initEditAddressMainLayout();
	}

	private void initEditAddressMainLayout() {
		editAddressMainLayout = (LinearLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.edit_address_dialog_layout"), null);
		currentLayout.addView(editAddressMainLayout, params);
		addBtn = (AyButton) findViewById(editAddressMainLayout,
				ResourceIndex.getResourceId("R.id.edit_address_add"));
		addBtn.setSpecialBtnByTitleLayoutColor(context, Color.rgb(239,69,69),AppTitleColors.GREY,AppTitleColors.WHITE);
		addBtn.setText(MousekeTools.getTextFromResId(context,
				"address_add_new"));
		addBtn.setTextSize(currentTxtSize - 2);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					modifyAddress(EditOrderAddressModule.address_add);
				}
			}
		});
		listView_address = (BaseListView) editAddressMainLayout
				.findViewById(ResourceIndex.getResourceId("R.id.edit_address_list"));
		addressAdapter = new AddressAdapter();
		listView_address.setAdapter(addressAdapter);

		listView_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (AvoidDoubleClick.clickAble()) {
					// Makes the selection single: only the tapped row is checked and all others
					// are cleared. For example, with three rows a tap at position 1 leaves list as
					// false, true, false. The redraw happens before the sheet opens so the check
					// mark shows which row the action applies to.
					currentPosition = position;
					int size = list.size();
					for (int i = 0; i < size; i++) {
						CheckBoxMessage checkBoxMessage = (CheckBoxMessage) list
								.get(i);
						if (i == position) {
							checkBoxMessage.isCheck = true;
						} else {
							checkBoxMessage.isCheck = false;
						}
					}
					addressAdapter.notifyDataSetChanged();
					showActionSheet();
				}
			}
		});
	}

	/**
	 * context must be a FragmentActivity, since its support fragment manager hosts the sheet;
	 * otherwise the cast throws.
	 */
	final void showActionSheet() {
		ActionSheet
				.createBuilder(context,
						((FragmentActivity) context)
								.getSupportFragmentManager())
				.setCancelButtonTitle("Cancel").setOtherButtonTitles(currentStr)
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	class AddressAdapter extends BaseAdapter {
		public AddressAdapter() {
			initList();
		}

		/**
		 * Rebuilds list from addresss, seeding each check from defaultAddress so the stored
		 * default shows as selected before any tap; clearing first keeps repeated calls from
		 * growing the list.
		 */
		public void initList() {
			list.clear();
			int size = addresss.size();
			for (int i = 0; i < size; i++) {
				CheckBoxMessage checkBoxMessage = new CheckBoxMessage();
				checkBoxMessage.isCheck = ((AddressInfo) addresss.get(i)).defaultAddress;
				list.add(checkBoxMessage);
			}
		}

		@Override
		public int getCount() {
			return addresss.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		LinearLayout layout;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SingleItemModuleViewHolder holder = null;
			if (convertView == null) {
				holder = new SingleItemModuleViewHolder();
				layout = (LinearLayout) View.inflate(context,
						ResourceIndex.getResourceId("R.layout.edit_address_list_item"), null);

				holder.spotliveImageView = (SpotliveImageView) layout
						.findViewById(ResourceIndex.getResourceId("R.id.edit_address_item_checkBox"));
				holder.txt_title = (TextView) layout
						.findViewById(ResourceIndex.getResourceId("R.id.address_context_name"));
				holder.txt_subTitle = (TextView) layout
						.findViewById(ResourceIndex.getResourceId("R.id.address_context_address"));
				holder.txt_price = (TextView) layout
						.findViewById(ResourceIndex.getResourceId("R.id.address_context_id_number"));
				holder.txt_data = (TextView) layout
						.findViewById(ResourceIndex.getResourceId("R.id.address_context_phone"));

				holder.txt_title.setTextSize(currentTxtSize);
				holder.txt_subTitle.setTextSize(currentTxtSize - 1);
				holder.txt_data.setTextSize(currentTxtSize - 1);

				convertView = layout;

				convertView.setTag(holder);
			} else {
				holder = (SingleItemModuleViewHolder) convertView.getTag();
			}

			// Check state and texts are read at the same position, which is why list and addresss
			// must match in length.
			CheckBoxMessage message = (CheckBoxMessage) list.get(position);
			if (message.isCheck) {
				holder.spotliveImageView
						.setImageResource(ResourceIndex.getResourceId("R.drawable.check_selector_before"));
			} else {
				holder.spotliveImageView
						.setImageResource(ResourceIndex.getResourceId("R.drawable.check_selector_after"));
			}

			holder.txt_title
					.setText(((AddressInfo) addresss.get(position)).username);
			holder.txt_subTitle
					.setText(((AddressInfo) addresss.get(position)).address);
			holder.txt_data
					.setText(((AddressInfo) addresss.get(position)).phone);
			// The ID number line is shown only when SpotLiveEngine.SecretKey equals this literal;
			// both branches set visibility because a recycled row keeps the state from its last
			// binding.
			if (SpotLiveEngine.SecretKey
					.equals("YOUR_SECRET_KEY")) {
				holder.txt_price.setVisibility(View.VISIBLE);
				holder.txt_price.setTextSize(currentTxtSize - 1);
				holder.txt_price
						.setText(((AddressInfo) addresss.get(position)).buyerIDNumber);
			} else {
				holder.txt_price.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * Stores the operation in EditOrderAddressModule's static fields and then opens the edit
	 * screen. Only operation 2, sent by the sheet's first button, loads the address at
	 * currentPosition into infoModify; any other value leaves infoModify as it was.
	 */
	final void modifyAddress(int operation) {
		EditOrderAddressModule.address_operation = operation;
		switch (operation) {
		case 2:
			EditOrderAddressModule.infoModify = (AddressInfo) addresss
					.get(currentPosition);
			break;
		default:
			break;
		}
		MousekeTools.displayNextUi(null, null,
				SpotLiveEngine.FRAME_TYPE_editOrderAddress, "", null,
				SpotLiveEngine.userInfo, context);
	}

	/**
	 * Removes the checked row from addresss and list at the same index so they stay parallel. For
	 * example, rows A, B, C with B checked leave A, C; the shortened list is then saved.
	 */
	private void deleteAddress() {
		for (int i = 0; i < list.size(); i++) {
			if (((CheckBoxMessage) list.get(i)).isCheck) {
				addresss.remove(addresss.get(i));
				list.remove(i);
			}
		}
		ShoppingPeople.shoppingPeople.saveAddressList2SharedP(addresss);
		addressAdapter.notifyDataSetChanged();
		check();
	}

	private void chooseAddress() {
		boolean isChoose = false;
		for (int i = 0; i < list.size(); i++) {
			if (((CheckBoxMessage) list.get(i)).isCheck) {
				((AddressInfo) addresss.get(i)).defaultAddress = true;
				isChoose = true;
			} else {
				((AddressInfo) addresss.get(i)).defaultAddress = false;
			}
		}

		if (!isChoose) {
			Toast.makeText(context,
					MousekeTools.getTextFromResId(context, "hint_choose"), 0)
					.show();
		} else {
			ShoppingPeople.shoppingPeople.saveAddressList2SharedP(addresss);
			ActivityStack.removeLastActivity();
		}
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		check();
	}

	/**
	 * Replaces addresss with a fresh read from ShoppingPeople, then shows the no-data message when
	 * it is empty and hides it otherwise.
	 */
	private void check() {
		addresss = ShoppingPeople.shoppingPeople.getAddressInfosFromSharedP();
		if (addresss.size() == 0) {
			setNodataDesc(MousekeTools.getTextFromResId(context,
					"address_none"));
			showNodataLayout();
		} else {
			hideNodataLayout();
		}
		// addressAdapter is null until setAndStart has built the list, so an earlier call only
		// updates the no-data state.
		if (addressAdapter != null) {
			addressAdapter.initList();
			addressAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	/**
	 * Index follows currentStr: 0 edits the selected address, 1 deletes it, and any other index
	 * does nothing.
	 */
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (index) {
		case 0:
			modifyAddress(2);
			break;
		case 1:
			deleteAddress();
			break;
		}
	}
}
