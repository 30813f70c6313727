/*
 * Red-packet entry whose server fields have getters only. haschoice alone can be changed, so a
 * list can mark entries as picked without touching the other fields.
 */
package cn.quasarel.showay.model.lucky;

/**
 * 红包。两个版本共用：新版（luckymoney/list）的时间为 ISO8601，旧版（MYREDPACKAGE）的 endTime
 * 为时间戳；haschoice 是本地的选中标志。
 */
public class LuckyModel {
	private String id;
	private float amount;
	private String createTime;
	/**
	 * Held as text because its form depends on the source, so callers must parse it according to
	 * which list it came from.
	 */
	private String endTime;
	private boolean haschoice;

	public String getId() {
		return id;
	}

	public float getAmount() {
		return amount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public boolean isHaschoice() {
		return haschoice;
	}

	public void setHaschoice(boolean haschoice) {
		this.haschoice = haschoice;
	}
}
