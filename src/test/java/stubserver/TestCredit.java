package stubserver;

/**
 * For tests only: the stand-in server has no way to earn 扫位宝 credit (it comes from payments,
 * and no payment service is here), so a test that pays with credit gives the account some first.
 */
public final class TestCredit {

	public static void give(String cell, double amount) {
		synchronized (Store.class) {
			Store.users.get(cell).credit += amount;
		}
	}

	private TestCredit() {
	}
}
