// Stand-in for the AMap place search, which can't be had here: a place found.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
