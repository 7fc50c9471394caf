package com.dalrator.sdk.ui.module.subsidy;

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

	RefreshListView listView;
	MMMerchantAdapter adapter;
	List merchants = new ArrayList();
	String levelId;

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
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		boolean known = false;
		for (int i = 0; i < 4; i += 2) {
			if (hours[i].equals("-1") || hours[i + 1].equals("-1"))
				continue;
			known = true;
			try {
				if (minute >= toMinute(hours[i]) && minute <= toMinute(hours[i + 1]))
					return "营业中";
			} catch (Exception e) {
			}
		}
		return known ? "休息中" : "暂无";
	}

	private static int toMinute(String time) {
		String[] hm = time.trim().split(":");
		return Integer.parseInt(hm[0].trim()) * 60 + (hm.length > 1 ? Integer.parseInt(hm[1].trim()) : 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		levelId = "" + getArguments().getLong("fragment_transactionId");
		listView = new RefreshListView(getActivity());
		adapter = new MMMerchantAdapter(getActivity(), SpotliveTabBarRootActivity.getScreenWidth() / 4,
				SpotliveTabBarRootActivity.getScreenWidth() / 80);
		adapter.setItems(merchants);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				position -= listView.getHeaderViewsCount();
				if (position < 0 || position >= merchants.size())
					return;
				MMMerchantsDetailsModule.merchantsId = ((Merchants) merchants.get(position)).getId();
				MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MM_MerchantsDetailsModule, "", null,
						SpotLiveEngine.userInfo, getActivity());
			}
		});
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				getMerchants();
			}
		});
		getMerchants();
		return listView;
	}

	final void getMerchants() {
		MerchantsTask task = new MerchantsTask(getActivity(), levelId, MerchantsTask.GET_BOOTH, "", -1);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String response) {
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
}
