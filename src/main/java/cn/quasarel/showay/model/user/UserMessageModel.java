/*
 * Read-only profile whose five fields have getters only. Numbers default to 0 and strings to null
 * when the data leaves them out.
 */
package cn.quasarel.showay.model.user;

/**
 * 用户资料（auth/profile）。
 */
public class UserMessageModel {
	private String id;
	/**
	 * The full number; FuntionUtils.hidePhone can turn it into a masked form for display.
	 */
	private String cell;
	private double credit; // 积分
	private int lotteryChance; // 抽奖机会
	private String lastLuckyMoneyTime; // 最近一次得到红包的时间（ISO8601）

	public String getId() {
		return id;
	}

	public String getCell() {
		return cell;
	}

	public double getCredit() {
		return credit;
	}

	public int getLotteryChance() {
		return lotteryChance;
	}

	public String getLastLuckyMoneyTime() {
		return lastLuckyMoneyTime;
	}
}
