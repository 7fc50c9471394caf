/*
 * Binds a route of SuyunSingleAddressInfo entries (start, optional pass-by stops, end) to list
 * rows that show an icon, the street text, and an optional name and phone. setList copies the
 * caller's entries into the adapter's own list and stamps each one with a start, pass-by or end
 * hint; getView reads only that list. The hide, show and display setters just flip flags that
 * getView reads, so they take effect on rows bound afterwards. The per-entry showName and
 * showPhone flags let single rows override hiding.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddressAdapter extends BaseAdapter {

	/**
	 * Street text size; the name and phone use two less, so with a title size of 18 the address is
	 * 16 and the name and phone are 14.
	 */
	int titleSize = DalratorConfSetting.window_title_txtsize - 2;
	/**
	 * One LayoutParams instance is shared by the icon of every inflated row, so all icons have the
	 * same size and margins.
	 */
	RelativeLayout.LayoutParams iconParams;
	int iconSize = SuyunOrderStep1Module.drawableSize;
	/**
	 * Set to a fifth of iconSize in the constructor; for example, a 50 px icon gets 10 px margins.
	 */
	int margin = 0;
	Context context;
	List addressInfos;
	/**
	 * Read only inside setList, so setShowAddressBy must be called before setList to filter
	 * pass-by entries.
	 */
	boolean showAddressBy = true;

	boolean hideName = false;
	boolean hidePhone = false;
	Drawable phoneDraw;
	boolean addressSingleLine = false;
	boolean showPCD = false;
	boolean showPhoneLeftDrawable = false;

	public AddressAdapter(Context context) {
		this.context = context;
		iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
		margin = iconSize / 5;
		// When currentAppIsSanjinxing() is true, the left margin is dropped and the other three
		// sides keep the margin.
		if (CurrentApp.currentAppIsSanjinxing())
			iconParams.setMargins(0, margin, margin, margin);
		else iconParams.setMargins(margin, margin, margin, margin);
		
		initPhoneDrawable(context);
	}
	
	private void initPhoneDrawable(Context context){
		// The phone icon is a square one twentieth of the screen width; for example, 1080 px gives
		// 54 px. Its bounds must be set because setCompoundDrawables uses them as given.
		int drawableSize = SpotliveTabBarRootActivity.getScreenWidth() / 20;
		phoneDraw = context.getResources().getDrawable(ResourceIndex.getResourceId("R.drawable.wlsj_phone_left_drawable"));
		phoneDraw.setBounds(0, 0, drawableSize, drawableSize);
	}

	/**
	 * The argument must be non-null, and its entries must be SuyunSingleAddressInfo objects. Their
	 * hint field is overwritten in place, so the caller's objects are changed too.
	 */
	public void setList(List addressInfos) {
		// The adapter's list is reused and cleared rather than replaced, so the list passed in is
		// never kept as the adapter's own.
		if (this.addressInfos == null) this.addressInfos = new ArrayList();
		else this.addressInfos.clear();
		
		int size = addressInfos.size();
		for (int i = 0; i < size; ++i) {
			SuyunSingleAddressInfo addressInfo = (SuyunSingleAddressInfo) addressInfos.get(i);
			// Index 0 is always kept as the start and the last index as the end, whatever
			// showAddressBy says. With four entries and showAddressBy false, the rows are [start,
			// end]. A single entry only takes the start branch and gets the start hint.
			if (i == 0) {
				addressInfo.hint = SuyunSingleAddressInfo.startHint;
				this.addressInfos.add(addressInfo);
			} else if (i == size - 1) {
				addressInfo.hint = SuyunSingleAddressInfo.endHint;
				this.addressInfos.add(addressInfo);
			} else {
				addressInfo.hint = SuyunSingleAddressInfo.passByHint;
				if (showAddressBy) this.addressInfos.add(addressInfo);
			}
		}
		
		// In the currentAppIsWuliushijie() variant, the first kept entry is forced to show its
		// name and phone, so it stays visible after hideName() or hidePhone().
		if(CurrentApp.currentAppIsWuliushijie() && this.addressInfos.size() >= 1){
			SuyunSingleAddressInfo user = (SuyunSingleAddressInfo) this.addressInfos.get(0);
			user.showName = true;
			user.showPhone = true;
		}
		
		
	}

	public void setShowAddressBy(boolean showAddressBy) {
		this.showAddressBy = showAddressBy;
	}

	@Override
	public int getCount() {
		// setList must have run before the adapter is attached, because addressInfos stays null
		// until then.
		return addressInfos.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressAdapter.ViewHolder holder;
		// Layout, text size, ellipsizing and colours are applied only when a row is first
		// inflated. Recycled rows keep them and only have their content rebound below.
		if (convertView == null) {
			convertView = View.inflate(context, ResourceIndex.getResourceId("R.layout.suyun_order_address_list_item"), null);
			holder = new AddressAdapter.ViewHolder();
			holder.address = (TextView) convertView.findViewById(ResourceIndex.getResourceId("R.id.suyun_order_address_list_from"));
			holder.name = (TextView) convertView.findViewById(ResourceIndex.getResourceId("R.id.suyun_order_address_list_name"));
			holder.phone = (TextView) convertView.findViewById(ResourceIndex.getResourceId("R.id.suyun_order_address_list_phone"));
			holder.icon = (ImageView) convertView.findViewById(ResourceIndex.getResourceId("R.id.suyun_order_address_list_icon"));

			holder.icon.setLayoutParams(iconParams);

			holder.address.setTextSize(titleSize);
			holder.name.setTextSize(titleSize - 2);
			holder.phone.setTextSize(titleSize - 2);
			holder.address.setEllipsize(TextUtils.TruncateAt.END);

			holder.name.setTextColor(AppTitleColors.MID_GREY);
			holder.phone.setTextColor(AppTitleColors.MID_GREY);
			holder.address.setTextColor(AppTitleColors.SLATE);

			convertView.setTag(holder);
		} else {
			// 取得ViewHolder对象
			holder = (AddressAdapter.ViewHolder) convertView.getTag();
		}

		SuyunSingleAddressInfo address = (SuyunSingleAddressInfo) addressInfos.get(position);
		holder.address.setHint(address.hint);
		
		String street = "";
		// The street text stays empty unless street is non-empty. When showPCD is set, the
		// province/city/district text is used, falling back to street if that text is empty.
		// street2 is appended only when it is neither null, the literal "null" nor empty; street
		// "A" with street2 "B" gives "A - B".
		if (address.street != null && !"".equals(address.street)) {
			if(showPCD){
				street = address.getProvinceCityDistrict();
				if(street.equals("")) street = address.street;
			}else{
				street = address.street;
			}
			if (address.street2 != null && !"null".equals(address.street2) && !"".equals(address.street2)) {
				street += " - " + address.street2;
			}
			
		}
		holder.address.setText(street);

		String name = address.lastname;
		// Any name containing the text "null" is blanked, which hides the name view below.
		if (name != null && name.contains("null")) name = "";
		String phone = address.phone;

		// While hideName is set, a name shows only if the entry has showName and the name is
		// non-empty; otherwise any non-empty name shows.
		if (hideName) {
			if (address.showName) {
				if(name != null && !name.equals("")){
					holder.name.setText(name);
					holder.name.setVisibility(View.VISIBLE);
				} else holder.name.setVisibility(View.GONE);
			} else holder.name.setVisibility(View.GONE);
		}
		else {
			if(name != null && !name.equals("")){
				holder.name.setText(name);
				holder.name.setVisibility(View.VISIBLE);
			}
			else holder.name.setVisibility(View.GONE);
		}

		// Same rule as the name, using hidePhone and the entry's showPhone. The left drawable is
		// attached only when a phone is actually shown.
		if (hidePhone) {
			if (address.showPhone) {
				if(phone != null && !phone.equals("")){
					holder.phone.setText(phone);
					holder.phone.setVisibility(View.VISIBLE);
					if (this.showPhoneLeftDrawable) holder.phone.setCompoundDrawables(phoneDraw, null, null, null);
				}else holder.phone.setVisibility(View.GONE);
				
			} else holder.phone.setVisibility(View.GONE);
		}
		else {
			if(phone != null && !phone.equals("")){
				holder.phone.setText(phone);
				holder.phone.setVisibility(View.VISIBLE);
				if (this.showPhoneLeftDrawable) holder.phone.setCompoundDrawables(phoneDraw, null, null, null);
			}
			else holder.phone.setVisibility(View.GONE);
		}

		if (addressSingleLine) {
			holder.address.setSingleLine();
		}
			

		int size = addressInfos.size();
		// Position 0 gets the start icon and the last position (size - 1, via the pre-decrement)
		// gets the end icon, each picked per app variant; every other row gets the pass-by icon. A
		// one-row list matches position 0 first and so shows the start icon.
		if(position == 0){
			if(CurrentApp.currentAppIsWuliushijie()) holder.icon.setImageResource(ResourceIndex.getResourceId("R.drawable.wuliushijie_icon_start"));
			else if(CurrentApp.currentAppIsSanjinxing() || CurrentApp.currentAppIsSanjinxing_Driver()) holder.icon.setImageResource(ResourceIndex.getResourceId("R.drawable.suyun_edit_address"));
			else holder.icon.setImageResource(ResourceIndex.getResourceId("R.drawable.suyun_icon_start"));
			
		}
		else if(position == --size){
			if(CurrentApp.currentAppIsWuliushijie()) holder.icon.setImageResource(ResourceIndex.getResourceId("R.drawable.wuliushijie_icon_end"));
			else if(CurrentApp.currentAppIsSanjinxing() || CurrentApp.currentAppIsSanjinxing_Driver()) holder.icon.setImageResource(ResourceIndex.getResourceId("R.drawable.suyun_edit_address"));
			else holder.icon.setImageResource(ResourceIndex.getResourceId("R.drawable.suyun_icon_end"));
		}
		else holder.icon.setImageResource(ResourceIndex.getResourceId("R.drawable.suyun_icon_passby"));

		return convertView;
	}

	/**
	 * 改变地址item显示
	 * 
	 * 默认都是显示，调用此方法之后，名字都不显示，除非该地址设置了showName
	 * */
	public void hideName() {
		hideName = true;
	}

	public void showName() {
		hideName = false;
	}

	/**
	 * 改变地址item显示
	 * 
	 * 默认都是显示，调用此方法之后，电话都不显示，除非该地址设置了showPhone
	 * */
	public void hidePhone() {
		// Only the flag changes here, so already-bound rows keep their phone view until they are
		// rebound.
		hidePhone = true;
		
		if(CurrentApp.currentAppIsWuliushijie()) {
			if(addressInfos != null && addressInfos.size() >= 2){
				// This clears showPhone on the last entry, the end address. It only has an effect if
				// setList has already run.
				SuyunSingleAddressInfo endAddress = (SuyunSingleAddressInfo) addressInfos.get(addressInfos.size() - 1);
				endAddress.showPhone = false;
			}
		} 
	}

	public void showPhone() {
		hidePhone = false;
		
		// Wuliushijie sets showPhone on every entry. The flags persist, so a later hidePhone()
		// still shows phones except at the end address.
		if(CurrentApp.currentAppIsWuliushijie()) {
			if(addressInfos != null){
				Iterator iter = addressInfos.iterator();
				while(iter.hasNext()){
					SuyunSingleAddressInfo address = (SuyunSingleAddressInfo) iter.next();
					address.showPhone = true;
				}
			}
		} 
	}
	
	/**
	 * This can only be switched on. Once set, every row bound afterwards is forced to a single
	 * line.
	 */
	public void setAddressSingleLine(){
		addressSingleLine = true;
	}
	
	/**
	 * Chooses whether the street line starts from getProvinceCityDistrict() or from street.
	 */
	public void showPCD(boolean show){
		showPCD = show;
	}
	
	public void showPhoneLeftDrawable(){
		showPhoneLeftDrawable = true;
	}

	/**
	 * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView phone;
		TextView name;
		TextView address;
	}
}
