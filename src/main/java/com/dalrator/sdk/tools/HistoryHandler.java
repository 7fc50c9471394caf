/*
 * Keeps History rows, one per secret key, in the table behind SpotLiveEngine.historyDao.
 * writeHistory looks up a row by secret key and either inserts a new one or updates the one found,
 * and readAllHistory returns every row.
 */
package com.dalrator.sdk.tools;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.History;
import com.dalrator.sdk.ormdb.entities.CoreData.HistoryDao;

import java.util.ArrayList;
import java.util.List;

public class HistoryHandler {

	public List readAllHistory(){
		return SpotLiveEngine.historyDao.loadAll();
	}
	
	@SuppressWarnings("unchecked")
	public History readSingleHistoryWithSecretKey(
			String secret) {
		List<History> _variableList = new ArrayList<History>();
		// Both conditions test the same secret-key equality, so rows are matched by secret key
		// alone; when several match, the first is returned.
		_variableList = SpotLiveEngine.historyDao.queryBuilder()
				.where(HistoryDao.Properties.SecretKey.eq(secret),
						 HistoryDao.Properties.SecretKey.eq(secret)).build()
				.list();
		if (_variableList.size()==0) {
			return null;
		}else {
			return _variableList.get(0);
		}
	}

	public void writeHistory(String url, String appName, String secretKey, String icon_url, String lastUsed) {
		History history = readSingleHistoryWithSecretKey(secretKey);
		
		if (history==null) {
			history = new History(null, url, appName, secretKey, icon_url, lastUsed);
			SpotLiveEngine.historyDao.insert(history);
		}else {
			// When lastUsed is "0", an existing entry is left unchanged. Otherwise name, link, key,
			// icon_url and lastUsed are updated.
			if (!"0".equals(lastUsed)) {
				history.setAppName(appName);
				history.setHistoryLink(url);
				history.setSecretKey(secretKey);
				// icon_url is stored through setAppId and lastUsed through setModifyTime, so those
				// History fields hold these values.
				history.setAppId(icon_url);
				history.setModifyTime(lastUsed);
				
				SpotLiveEngine.historyDao.update(history);
			}
		}
		
	}
	
	
}
