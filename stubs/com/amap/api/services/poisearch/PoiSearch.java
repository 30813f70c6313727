// Stand-in for the AMap place search, which can't be had here: only its query type and listener
// are used (the code never starts a place search).
package com.amap.api.services.poisearch;

public class PoiSearch {

	public static class Query {
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}
}
