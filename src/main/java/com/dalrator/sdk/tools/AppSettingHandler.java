/*
 * Stores string settings keyed by name and domain in the VarSetting table through the shared DAO
 * on SpotLiveEngine. writeSetting and deleteSingleSetting both look up the existing row first with
 * readSingleSettingWithKey, so a name and domain pair maps to one row while only these methods
 * write it.
 */
package com.dalrator.sdk.tools;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.VarSetting;
import com.dalrator.sdk.ormdb.entities.CoreData.VarSettingDao;

import java.util.ArrayList;
import java.util.List;

public class AppSettingHandler {

	@SuppressWarnings({ "unchecked" })
	public void deleteSingleSetting(String key, String domain) {
		
		VarSetting settingPrep = readSingleSettingWithKey(key, domain);
		if (settingPrep != null) {
			SpotLiveEngine.varSettingDao.delete(settingPrep);
		}
	}
	
	
	@SuppressWarnings({ "unchecked" })
	public VarSetting readSingleSettingWithKey(
			String key, String domain) {
		List<VarSetting> _settingList = new ArrayList<VarSetting>();
		
		_settingList = SpotLiveEngine.varSettingDao.queryBuilder()
				.where(VarSettingDao.Properties.Name.eq(key), VarSettingDao.Properties.Domain.eq(domain)).build().list();
		// If duplicates exist, the first row returned by the query wins and the others are left
		// untouched by update and delete.
		if (_settingList.size()==0) {
			return null;
		}else {
			return _settingList.get(0);
		}
	}

	public void writeSetting(String key, String value, String domain) {
		VarSetting settingPrep = readSingleSettingWithKey(key, domain);
		if (settingPrep==null) {
			VarSetting variable = new VarSetting(null, key, value, domain);
			SpotLiveEngine.varSettingDao.insert(variable);
		}else {
			settingPrep.setValue(value);
			SpotLiveEngine.varSettingDao.update(settingPrep);
		}
		
		
	}
	
}
