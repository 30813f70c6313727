/*
 * Plain data holder for the server's version reply, filled by Gson. CompareVersion in
 * UpdateRequest uses versionCode and minVersionCode to decide whether an upgrade is needed and
 * whether it is forced.
 */
package cn.quasarel.showay.model.updateapk;

public class VersionModel {
	private String version;
	/**
	 * Latest version code on the server; a value above the installed code means an update exists.
	 */
	private int versionCode;
	private String apk;
	private String updateLog;
	/**
	 * Lowest version code still supported; an installed code below it leads to a forced upgrade.
	 */
	private int minVersionCode;
	private String minVersion;
	
	public VersionModel() {
		super();
	}
	
	/**
	 * The parameter order differs from the field order: both version codes come before apk and
	 * updateLog.
	 */
	public VersionModel(String version, int versionCode, int minVersionCode, String minVersion, String apk, String updateLog) {
		super();
		this.version = version;
		this.versionCode = versionCode;
		this.minVersionCode = minVersionCode;
		this.minVersion = minVersion;
		this.apk = apk;
		this.updateLog = updateLog;
	}

	public String getVersion() {
		return version;
	}

	public int getMinVersionCode() {
		return minVersionCode;
	}

	public void setMinVersionCode(int minVersionCode) {
		this.minVersionCode = minVersionCode;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getApk() {
		return apk;
	}

	public void setApk(String apk) {
		this.apk = apk;
	}
	
	public String getUpdateLog() {
		return updateLog;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	@Override
	public String toString() {
		return "VersionModel [version=" + version + ", versionCode=" + versionCode + ", minVersionCode=" + minVersionCode + ", minVersion=" + minVersion + ", apk=" + apk + ", updateLog=" + updateLog + "]";
	}
	
}
