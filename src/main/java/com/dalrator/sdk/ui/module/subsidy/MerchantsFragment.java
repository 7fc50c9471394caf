/*
 * Builds a pull-to-refresh list of booths for one level and wraps it as a Fragment page.
 * newInstance stores the level id in the arguments, and onCreateView reads it back for
 * getMerchantsList. getMerchantsList fills a shared list through getMerchants on creation and on
 * every pull. getMerchants runs a GET_BOOTH MerchantsTask and parses the reply's options part with
 * Merchants.getMerchants. A tapped booth's id is stored in MMMerchantsDetailsModule.merchantsId
 * before its details page opens. getBusinessMFState turns four opening-hour strings into a state
 * label for the current time.
 */
package com.dalrator.sdk.ui.module.subsidy;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.miaomu.MMMerchantAdapter;
import com.dalrator.sdk.ui.module.miaomu.MMMerchantsDetailsModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * One page of MerchantsModule: the booths of one level (argument fragment_transactionId); a pull
 * reloads them and a tap opens the booth.
 */
public class MerchantsFragment extends Fragment {

	public static MerchantsFragment newInstance(Long transactionId) {
		MerchantsFragment fragment = new MerchantsFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("fragment_transactionId", transactionId);
		fragment.setArguments(bundle);
		return fragment;
	}

	/** The booths part ("options") of a booth reply; "" when it has none or is not JSON. */
	public static String getMerchantsJsonStr(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.has("options"))
				return json.getString("options");
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * "营业中" while now is within the morning (hours 0 and 1) or afternoon (2 and 3) opening, as
	 * "HH:mm"; "休息中" otherwise; "暂无" when neither half is known ("-1").
	 */
	public static String getBusinessMFState(String[] hours) {
		return getBusinessMFState(hours, Calendar.getInstance());
	}

	static String getBusinessMFState(String[] hours, Calendar now) {
		// Times are compared as minutes since midnight; e.g. 14:30 becomes 870.
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		boolean known = false;
		// There are two passes: i = 0 checks hours[0] to hours[1], and i = 2 checks hours[2] to
		// hours[3]. The array therefore needs at least four entries.
		for (int i = 0; i < 4; i += 2) {
			if (hours[i].equals("-1") || hours[i + 1].equals("-1"))
				continue;
			// A half counts as known even when its times fail to parse, so unparsable hours give
			// 休息中 rather than 暂无.
			known = true;
			try {
				// Both ends are inclusive; e.g. 08:00 to 12:00 with now at 12:00 gives 720 <= 720,
				// so the result is open. A range such as 22:00 to 02:00 (1320 to 120) can never
				// match.
				if (minute >= toMinute(hours[i]) && minute <= toMinute(hours[i + 1]))
					return "营业中";
			} catch (Exception e) {
			}
		}
		return known ? "休息中" : "暂无";
	}

	private static int toMinute(String time) {
		String[] hm = time.trim().split(":");
		// A value without a colon counts as whole hours; e.g. "9" gives 540, and " 9: 05 " gives
		// 545 after trimming.
		return Integer.parseInt(hm[0].trim()) * 60 + (hm.length > 1 ? Integer.parseInt(hm[1].trim()) : 0);
	}

	/** What a tap on a booth of getMerchantsList does. */
	public interface OnMerchantsClickListener {
		void onMerchantsClick(Merchants merchants);
	}

	/** The booths of the level levelId, loaded now and again on a pull; a tap goes to listener. */
	public static RefreshListView getMerchantsList(final Context context, final String levelId,
			final OnMerchantsClickListener listener) {
		final RefreshListView listView = new RefreshListView(context);
		// This one list is shared by the adapter, the tap handler and every reload. getMerchants
		// clears and refills it in place, so the adapter keeps seeing the same object.
		final List merchants = new ArrayList();
		// Both adapter arguments derive from the screen width, one quarter and one eightieth of
		// it; e.g. 1080 pixels give 270 and 13.
		final MMMerchantAdapter adapter = new MMMerchantAdapter(context, SpotliveTabBarRootActivity.getScreenWidth() / 4,
				SpotliveTabBarRootActivity.getScreenWidth() / 80);
		adapter.setItems(merchants);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header views are subtracted so the position indexes merchants; taps on headers
				// or out of range are ignored.
				position -= listView.getHeaderViewsCount();
				if (position < 0 || position >= merchants.size())
					return;
				listener.onMerchantsClick((Merchants) merchants.get(position));
			}
		});
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				getMerchants(context, levelId, merchants, adapter, listView);
			}
		});
		getMerchants(context, levelId, merchants, adapter, listView);
		return listView;
	}

	private static void getMerchants(Context context, String levelId, final List merchants, final MMMerchantAdapter adapter,
			final RefreshListView listView) {
		MerchantsTask task = new MerchantsTask(context, levelId, MerchantsTask.GET_BOOTH, "", -1);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String response) {
				// On success the rows are replaced wholesale. On failure the old rows stay and
				// only the refresh indicator stops.
				merchants.clear();
				merchants.addAll(Merchants.getMerchants(getMerchantsJsonStr(response)));
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}

			public void onFailed(String response) {
				listView.onRefreshComplete();
			}
		});
		task.execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getActivity supplies the context, so the fragment must be attached when its view is
		// created.
		return getMerchantsList(getActivity(), "" + getArguments().getLong("fragment_transactionId"),
				new OnMerchantsClickListener() {
					public void onMerchantsClick(Merchants merchants) {
						MMMerchantsDetailsModule.merchantsId = merchants.getId();
						MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MM_MerchantsDetailsModule, "",
								null, SpotLiveEngine.userInfo, getActivity());
					}
				});
	}
}
