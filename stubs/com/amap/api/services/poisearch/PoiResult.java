// Stand-in for the AMap place search, which can't be had here: an answer, the query and the
// places found.
package com.amap.api.services.poisearch;

import java.util.List;

public class PoiResult {

	private final PoiSearch.Query query;
	private final List<PoiItemDetail> pois;

	public PoiResult(PoiSearch.Query query, List<PoiItemDetail> pois) {
		this.query = query;
		this.pois = pois;
	}

	public PoiSearch.Query getQuery() {
		return query;
	}

	public List<PoiItemDetail> getPois() {
		return pois;
	}
}
