package com.dalrator.sdk.tools.collection;

import java.util.ArrayList;
import java.util.List;

/** One favorite of the user: the kind of thing (em_type) and its id (em_id). */
public class DalratorCollection {
	public static final String C_PRODUCT = "product";
	public static final String C_BOOTH = "booth";

	private final String em_type;
	private final String em_id;

	DalratorCollection(String em_type, String em_id) {
		this.em_type = em_type;
		this.em_id = em_id;
	}

	public String getEm_type() {
		return em_type;
	}

	public String getEm_id() {
		return em_id;
	}

	/** One favorite for each id of the favorite booth and product collections. */
	static List getFavorites(List collections) {
		List favorites = new ArrayList();
		for (int i = 0; i < collections.size(); i++) {
			ShunfengcheCollection c = (ShunfengcheCollection) collections.get(i);
			String type = c.isLazyBossProductFavoriteCollection() ? C_PRODUCT
					: c.isLazyBossBoothFavoriteCollection() ? C_BOOTH : null;
			if (type == null) {
				continue;
			}
			for (String id : c.getValue().split(",")) {
				if (id.trim().length() > 0) {
					favorites.add(new DalratorCollection(type, id.trim()));
				}
			}
		}
		return favorites;
	}
}
