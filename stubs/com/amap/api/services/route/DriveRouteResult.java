// Stand-in for the AMap route search, which can't be had here: a driving route answer (never made
// here; only walking routes are searched).
package com.amap.api.services.route;

public class DriveRouteResult {
}
