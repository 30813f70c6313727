package stubserver;

/**
 * For tests only: the stand-in server has no way to earn 扫位宝 credit (it comes from payments,
 * and no payment service is here) or red packets beyond the welcome one, so a test that pays with
 * them gives the account some first; nor does it show the forms it holds, or let a test wait out
 * a seat's hold.
 */
public final class TestServerState {

	/**
	 * An account that was never made for the cell gives a NullPointerException.
	 */
	public static void give(String cell, double amount) {
		synchronized (Store.class) {
			Store.users.get(cell).credit += amount;
		}
	}

	/** A red packet of the amount for the account; returns its id. */
	public static String luckyMoney(String cell, int amount) {
		synchronized (Store.class) {
			Store.Lucky l = new Store.Lucky();
			l.id = Store.nextId();
			l.userId = Store.users.get(cell).id;
			l.amount = amount;
			l.created = Store.now();
			// 86400000 ms is 24 hours, so the packet ends one day after it is made.
			l.end = l.created + 86400000L;
			Store.luckies.add(l);
			return l.id;
		}
	}

	/** The forms of the kind (feedback, mertapply, ...) that the server holds, as text. */
	public static String forms(String kind) {
		synchronized (Store.class) {
			StringBuilder held = new StringBuilder();
			for (java.util.Map<String, String> form : Store.forms) {
				// Each matching form is written as its map's text, one per line; no match gives an
				// empty string.
				held.append(kind.equals(form.get("kind")) ? form + "\n" : "");
			}
			return held.toString();
		}
	}

	/** The order's seat hold runs out now, as if it was made that long ago. */
	public static void endHold(String orderId) {
		synchronized (Store.class) {
			for (Store.Order o : Store.orders) {
				if (o.id.equals(orderId)) {
					// Moving the start back by the hold puts created + hold at the present. An
					// order id that is not found changes nothing.
					o.created -= o.hold;
				}
			}
		}
	}

	private TestServerState() {
	}
}
