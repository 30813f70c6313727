/*
 * Read-only result of the app version check that tells whether an update is required or allowed
 * and where the package is.
 */
package com.quasarel.app.model;

/**
 * 版本检查的返回：是否必须更新、是否可以更新、安装包地址。
 */
public class VersionModel {
	private boolean mustUpdate;
	private boolean mayUpdate;
	private String downloadLink;

	public boolean isMustUpdate() {
		return mustUpdate;
	}

	public boolean isMayUpdate() {
		return mayUpdate;
	}

	public String getDownloadLink() {
		return downloadLink;
	}
}
