// Stand-in for the AMap (Gaode) route search SDK, which no registry here serves: the routes found
// for a drive query (the stand-in finds one).
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult {
	private final List<DrivePath> paths = new ArrayList<DrivePath>();

	DriveRouteResult(DrivePath path) {
		paths.add(path);
	}

	public List<DrivePath> getPaths() {
		return paths;
	}
}
