// Stand-in for the app's REST backend, which can't be had here: its in-memory state (users, SMS
// codes, tokens, merchants and their free tables, orders, red packets, reviews, account records,
// forms) and the rules both API trees share. Merchants, areas, banners and the version come from
// data.json beside this file.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Store {

	static final Gson GSON = new Gson();
	static final Random RANDOM = new Random();

	static Data data;
	static final Map<String, User> users = new LinkedHashMap<>();    // by cell (guests by uuid)
	static final Map<String, User> tokens = new HashMap<>();
	static final Map<String, String> smsCodes = new HashMap<>();
	static final List<Order> orders = new ArrayList<>();
	static final List<Lucky> luckies = new ArrayList<>();
	static final List<Review> reviews = new ArrayList<>();
	static final List<Record> records = new ArrayList<>();
	static final List<Map<String, String>> forms = new ArrayList<>();  // feedback, applications, analytics
	private static int seq = 10000;

	// ---- data ----

	static final class Data {
		City city;
		int nearbyMeters;
		Version version;
		int welcomeLuckyMoney, luckyDays;
		List<Banner> banners;
		List<District> districts;
		List<Mert> merts;
	}

	static final class City {
		String id, name;
		List<String> names;
		double lat, lng;
	}

	static final class Version {
		String version, minVersion, updateLog;
		int versionCode, minVersionCode;
	}

	static final class Banner {
		int id;
		String name, img, url;
	}

	static final class District {
		String id, name;
		List<Area> areas;
	}

	static final class Area {
		String id, name;
	}

	static final class Mert {
		String id, name, area, building, address, nearAddr, tel, openText = "";
		double lat, lng, rating;
		String[] tags = {};
		int avgPrice, sold, takeout, red, refund, marketType = 10, holdMinutes = 15, eatMinutes = 60;
		int queue = -1, petition = -1;
		boolean opening = true;
		int[][] tables = {};
		List<Ad> ads = new ArrayList<>();
	}

	static final class Ad {
		String id, type, title;
		int price, origPrice, amount;
		boolean hasGift, queueFree;
	}

	// ---- state ----

	static final class User {
		String id, cell = "", password, deviceToken;
		double credit;
		int lotteryChance;
		long lastLuckyTime;
	}

	static final class Order {
		String id, sn, userId, mertId, status = "ack", payType;
		int persons, seats = -1, verifyCode;
		long created, updated, hold;
		boolean payed, confirmed;
		double cartFee, luckyMoney, credit, due;
		final List<Object[]> cart = new ArrayList<>();   // {Ad, amount}
		final List<Lucky> usedLucky = new ArrayList<>();
	}

	static final class Lucky {
		String id, userId;
		int amount;
		long created, end;
		boolean used;
	}

	static final class Review {
		String id, mertId, cell, remark, avgPrice;
		float score;
		long created;
	}

	static final class Record {
		String id, userId, type, remark;
		double income;
		long created;
		Order ref;
	}

	/** A refused request: status and code for the v1 tree, desc for the app tree. */
	static final class Fail extends RuntimeException {
		final int status;
		final String code;

		Fail(int status, String code, String desc) {
			super(desc);
			this.status = status;
			this.code = code;
		}
	}

	static Fail fail(String code, String desc) {
		return new Fail(400, code, desc);
	}

	static synchronized void load() {
		if (data != null) {
			return;
		}
		String json = null;
		try (InputStream in = Store.class.getResourceAsStream("data.json")) {
			if (in != null) {
				json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception ignored) {
		}
		try {
			for (Path p = Paths.get("").toAbsolutePath(); json == null && p != null; p = p.getParent()) {
				Path f = p.resolve("stubs/stubserver/data.json");
				if (Files.exists(f)) {
					json = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("stubserver: can't read data.json", e);
		}
		if (json == null) {
			throw new IllegalStateException("stubserver: data.json not found (stubs/stubserver/data.json)");
		}
		data = GSON.fromJson(json, Data.class);
	}

	static String nextId() {
		return String.valueOf(++seq);
	}

	static long now() {
		return System.currentTimeMillis();
	}

	static String iso(long ms) {
		return Instant.ofEpochMilli(ms).toString();
	}

	// ---- users ----

	/** The user of a token; throws the 401 answers for a missing or unknown one. */
	static User user(String token) {
		if (token == null || token.isEmpty()) {
			throw new Fail(401, "require_access_token", "请先登录");
		}
		User u = tokens.get(token);
		if (u == null) {
			throw new Fail(401, "bad_access_token", "登录已失效，请重新登录");
		}
		return u;
	}

	static User userOrNull(String token) {
		return token == null ? null : tokens.get(token);
	}

	static String newToken(User u) {
		String t = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(now());
		tokens.put(t, u);
		return t;
	}

	static void sendSms(String cell) {
		if (cell == null || !cell.matches("1\\d{10}")) {
			throw fail("invalid_cell", "请输入正确的手机号");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		smsCodes.put(cell, code);
		System.out.println("SMS code for " + cell + ": " + code);
	}

	private static void useSms(String cell, String code) {
		if (code == null || !code.equals(smsCodes.get(cell))) {
			throw fail("invalid_code", "验证码错误");
		}
		smsCodes.remove(cell);
	}

	private static void requirePassword(String password) {
		if (password == null || password.isEmpty()) {
			throw fail("require_password", "请输入密码");
		}
	}

	static User signup(String cell, String code, String password) {
		requirePassword(password);
		if (users.containsKey(cell)) {
			throw fail("already_registered", "该手机号已注册");
		}
		useSms(cell, code);
		User u = new User();
		u.id = nextId();
		u.cell = cell;
		u.password = password;
		users.put(cell, u);
		if (data.welcomeLuckyMoney > 0) {
			Lucky l = new Lucky();
			l.id = nextId();
			l.userId = u.id;
			l.amount = data.welcomeLuckyMoney;
			l.created = now();
			l.end = l.created + data.luckyDays * 86400000L;
			luckies.add(l);
			u.lastLuckyTime = l.created;
		}
		return u;
	}

	static User signin(String cell, String password) {
		requirePassword(password);
		User u = users.get(cell);
		if (u == null || cell.isEmpty()) {
			throw fail("no_such_user", "该手机号未注册");
		}
		if (!password.equals(u.password)) {
			throw fail("fail_signin", "密码错误");
		}
		return u;
	}

	static User resetPassword(String cell, String code, String password) {
		requirePassword(password);
		User u = users.get(cell);
		if (u == null) {
			throw fail("no_such_user", "该手机号未注册");
		}
		useSms(cell, code);
		u.password = password;
		return u;
	}

	static void changePassword(User u, String old, String password) {
		requirePassword(password);
		if (old == null || !old.equals(u.password)) {
			throw fail("fail_signin", "原密码错误");
		}
		u.password = password;
	}

	static void signout(String token) {
		tokens.remove(token);
	}

	static User guest(String uuid) {
		if (uuid == null || uuid.isEmpty()) {
			throw fail("require_uuid", "require_uuid");
		}
		User u = users.get("guest:" + uuid);
		if (u == null) {
			u = new User();
			u.id = nextId();
			users.put("guest:" + uuid, u);
		}
		return u;
	}

	static void record(User u, String type, double income, String remark, Order ref) {
		Record r = new Record();
		r.id = nextId();
		r.userId = u.id;
		r.type = type;
		r.income = income;
		r.remark = remark;
		r.created = now();
		r.ref = ref;
		records.add(0, r);
	}

	static void withdraw(User u, int credit, String alipay) {
		if (alipay == null || alipay.isEmpty()) {
			throw fail("require_alipay", "请输入支付宝账号");
		}
		if (credit < 20) {
			throw fail("too_little_credit", "至少提现20");
		}
		if (credit > u.credit) {
			throw fail("not_enough_credit", "余额不足");
		}
		u.credit -= credit;
		record(u, "withdraw", -credit, "提现到支付宝 " + alipay, null);
	}

	// ---- merchants ----

	static Mert mert(String id) {
		for (Mert m : data.merts) {
			if (m.id.equals(id)) {
				return m;
			}
		}
		throw new Fail(400, "not_found", "商户不存在");
	}

	static String areaName(String areaId) {
		for (District d : data.districts) {
			for (Area a : d.areas) {
				if (a.id.equals(areaId)) {
					return a.name;
				}
			}
		}
		return "";
	}

	/** Free tables that seat the party. */
	static int freeTables(Mert m, int persons) {
		int n = 0;
		for (int[] t : m.tables) {
			n += t[0] >= persons ? t[1] : 0;
		}
		return n;
	}

	static int sold(Mert m) {
		int n = m.sold;
		for (Order o : orders) {
			n += o.mertId.equals(m.id) && !"cancel".equals(o.status) ? 1 : 0;
		}
		return n;
	}

	static float rating(Mert m) {
		float sum = 0;
		int n = 0;
		for (Review r : reviews) {
			if (r.mertId.equals(m.id)) {
				sum += r.score;
				n++;
			}
		}
		return n == 0 ? (float) m.rating : sum / n;
	}

	static int commentCount(Mert m) {
		int n = 0;
		for (Review r : reviews) {
			n += r.mertId.equals(m.id) ? 1 : 0;
		}
		return n;
	}

	static double meters(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * Merchants for a list request: by keyword (name, address, tags, area), else by business area,
	 * else those within nearbyMeters of the position; then cuisine and party size (the largest
	 * table must seat it); nearest first. A position of 0,0 means none is known.
	 */
	static List<Mert> search(double lat, double lng, String keyword, String area, String tag, int persons) {
		boolean located = lat != 0 || lng != 0;
		List<Mert> found = new ArrayList<>();
		for (Mert m : data.merts) {
			if (!isEmpty(keyword)) {
				String text = m.name + " " + m.address + " " + m.nearAddr + " " + m.building + " "
						+ String.join(" ", m.tags) + " " + areaName(m.area);
				if (!text.toLowerCase().contains(keyword.toLowerCase())) {
					continue;
				}
			} else if (!isEmpty(area)) {
				if (!area.equals(m.area)) {
					continue;
				}
			} else if (located && meters(lat, lng, m.lat, m.lng) > data.nearbyMeters) {
				continue;
			}
			if (!isEmpty(tag) && !tag.startsWith("全部") && !List.of(m.tags).contains(tag)) {
				continue;
			}
			int seats = 0;
			for (int[] t : m.tables) {
				seats = Math.max(seats, t[0]);
			}
			if (persons > 0 && m.tables.length > 0 && seats < persons) {
				continue;
			}
			found.add(m);
		}
		if (located) {
			found.sort(Comparator.comparingDouble(m -> meters(lat, lng, m.lat, m.lng)));
		}
		return found;
	}

	static <T> List<T> page(List<T> all, int page, int rows) {
		int from = Math.max(0, (Math.max(page, 1) - 1) * rows);
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
	}

	// ---- orders ----

	/** Seat holds that ran out turn to "timeup" and give their table back. */
	static void expireOrders() {
		long now = now();
		for (Order o : orders) {
			if ("ack".equals(o.status) && now >= o.created + o.hold) {
				o.status = "timeup";
				o.updated = o.created + o.hold;
				releaseTable(o);
			}
		}
	}

	private static void releaseTable(Order o) {
		if (o.seats < 0) {
			return;
		}
		for (int[] t : mert(o.mertId).tables) {
			if (t[0] == o.seats) {
				t[1]++;
				break;
			}
		}
		o.seats = -1;
	}

	static long countDown(Order o) {
		return "ack".equals(o.status) ? Math.max(0, o.created + o.hold - now()) : 0;
	}

	/** Open: the seat is still held, or the hold ran out less than 30 minutes ago. */
	static boolean isOpen(Order o) {
		return !o.confirmed && ("ack".equals(o.status)
				|| "timeup".equals(o.status) && now() < o.created + o.hold + 30 * 60000L);
	}

	static List<Order> ordersOf(User u) {
		expireOrders();
		List<Order> list = new ArrayList<>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			if (orders.get(i).userId.equals(u.id)) {
				list.add(orders.get(i));
			}
		}
		return list;
	}

	static Order order(User u, String id) {
		for (Order o : ordersOf(u)) {
			if (o.id.equals(id)) {
				return o;
			}
		}
		throw fail("not_found", "订单不存在");
	}

	/** Refuses a new order while another one still holds a seat. */
	static void checkCreate(User u, String mertId) {
		mert(mertId);
		for (Order o : ordersOf(u)) {
			if ("ack".equals(o.status)) {
				throw fail("prev_order_not_close", "您还有未完成的订单");
			}
		}
	}

	/**
	 * Grabs a table for the party and buys the cart. Red packets and (when useCredit) the
	 * account's credit pay first; the rest is due to a payment service, which isn't here, so an
	 * order with something left to pay stays unpaid. With vouchersOnly (the older tree) only
	 * vouchers (daijin, dishi) are charged: the other offers are gifts that come with them.
	 */
	static Order createOrder(User u, String mertId, int persons, String cart, boolean useCredit,
			String luckyIds, String payType, boolean vouchersOnly) {
		Mert m = mert(mertId);
		checkCreate(u, mertId);
		if (!m.opening || m.petition >= 0) {
			throw fail("mert_not_open", "商户未营业");
		}
		if (persons < 1) {
			throw fail("require_persons", "请选择就餐人数");
		}
		int[] table = null;
		for (int[] t : m.tables) {
			if (t[0] >= persons && t[1] > 0 && (table == null || t[0] < table[0])) {
				table = t;
			}
		}
		if (table == null) {
			throw fail("no_free_table", "暂无空桌");
		}
		Order o = new Order();
		for (JsonElement e : parseCart(cart)) {
			JsonObject line = e.getAsJsonObject();
			JsonElement ad = line.has("mertAd") ? line.getAsJsonObject("mertAd").get("id")
					: line.has("mertAdId") ? line.get("mertAdId") : line.get("id");
			int amount = line.has("amount") ? line.get("amount").getAsInt() : 1;
			Ad found = null;
			for (Ad a : m.ads) {
				found = ad != null && a.id.equals(ad.getAsString()) ? a : found;
			}
			if (found == null) {
				throw fail("not_found", "商品不存在");
			}
			if (amount < 1 || amount > found.amount) {
				throw fail("sold_out", found.title + " 库存不足");
			}
			o.cart.add(new Object[]{found, amount});
			o.cartFee += (vouchersOnly && !found.type.matches("daijin|dishi") ? 0 : found.price) * amount;
		}
		long now = now();
		if (!isEmpty(luckyIds)) {
			for (String id : luckyIds.split(",")) {
				Lucky found = null;
				for (Lucky l : luckies) {
					found = l.id.equals(id.trim()) && l.userId.equals(u.id) ? l : found;
				}
				if (found == null || found.used || found.end < now) {
					throw fail("luckymoney_expired", "红包已过期或已使用");
				}
				o.usedLucky.add(found);
			}
		}
		for (Lucky l : o.usedLucky) {
			l.used = true;
			o.luckyMoney += l.amount;
		}
		o.luckyMoney = Math.min(o.luckyMoney, o.cartFee);
		o.credit = useCredit ? Math.min(Math.floor(u.credit), o.cartFee - o.luckyMoney) : 0;
		u.credit -= o.credit;
		o.due = o.cartFee - o.luckyMoney - o.credit;
		o.payed = o.due == 0;
		o.id = nextId();
		o.sn = "SN" + o.id;
		o.userId = u.id;
		o.mertId = m.id;
		o.persons = persons;
		o.payType = payType;
		o.verifyCode = 100000 + RANDOM.nextInt(900000);
		o.created = o.updated = now;
		o.hold = m.holdMinutes * 60000L;
		o.seats = table[0];
		table[1]--;
		for (Object[] line : o.cart) {
			((Ad) line[0]).amount -= (Integer) line[1];
		}
		orders.add(o);
		if (o.credit > 0) {
			record(u, "consume", -o.credit, m.name + " 余额支付", o);
		}
		return o;
	}

	private static JsonArray parseCart(String cart) {
		if (isEmpty(cart)) {
			return new JsonArray();
		}
		try {
			return JsonParser.parseString(cart).getAsJsonArray();
		} catch (RuntimeException e) {
			throw fail("invalid_cart", "购物车数据有误");
		}
	}

	/**
	 * Cancels an order (a refund when it was paid): the table, red packets and credit go back. A
	 * confirmed order can't be cancelled, nor a closed one.
	 */
	static void cancelOrder(User u, Order o) {
		expireOrders();
		if (o.confirmed) {
			throw fail("already_confirmed", "订单已验证，无法退款");
		}
		if ("cancel".equals(o.status) || "timeup".equals(o.status) && !o.payed) {
			throw fail("order_has_closed", "订单已关闭");
		}
		releaseTable(o);
		for (Object[] line : o.cart) {
			((Ad) line[0]).amount += (Integer) line[1];
		}
		for (Lucky l : o.usedLucky) {
			l.used = false;
		}
		if (o.credit > 0) {
			u.credit += o.credit;
			record(u, "refund", o.credit, mert(o.mertId).name + " 退款", o);
		}
		o.status = "cancel";
		o.updated = now();
	}

	/** 早市, 午市, 下午茶, 晚市, 夜市 by the hour the order was made (the order item's icons). */
	static String timeTitle(long ms) {
		int h = LocalTime.ofInstant(Instant.ofEpochMilli(ms), java.time.ZoneId.systemDefault()).getHour();
		return h >= 5 && h < 10 ? "早市" : h < 14 && h >= 10 ? "午市" : h >= 14 && h < 17 ? "下午茶" : h >= 17 && h < 21 ? "晚市" : "夜市";
	}

	// ---- red packets, reviews, forms ----

	static List<Lucky> luckyOf(User u, boolean usableOnly) {
		List<Lucky> list = new ArrayList<>();
		for (int i = luckies.size() - 1; i >= 0; i--) {
			Lucky l = luckies.get(i);
			if (l.userId.equals(u.id) && (!usableOnly || !l.used && l.end > now())) {
				list.add(l);
			}
		}
		return list;
	}

	static void addReview(User u, String mertId, float score, String remark, String avgPrice) {
		mert(mertId);
		if (score <= 0 || score > 5) {
			throw fail("require_rating", "请为商户评分");
		}
		if (remark != null && remark.length() > 300) {
			throw fail("remark_too_long", "点评不能超过300字");
		}
		Review r = new Review();
		r.id = nextId();
		r.mertId = mertId;
		r.cell = u.cell;
		r.score = score;
		r.remark = remark == null ? "" : remark;
		r.avgPrice = isEmpty(avgPrice) ? "0.00" : avgPrice;
		r.created = now();
		reviews.add(0, r);
	}

	static List<Review> reviewsOf(String mertId) {
		List<Review> list = new ArrayList<>();
		for (Review r : reviews) {
			if (r.mertId.equals(mertId)) {
				list.add(r);
			}
		}
		return list;
	}

	/** Stores a form (feedback, merchant application, analytics) after checking its required fields. */
	static void form(String kind, Map<String, String> params, String... required) {
		for (String k : required) {
			if (isEmpty(params.get(k))) {
				throw fail("require_" + k, "请填写完整的信息");
			}
		}
		Map<String, String> f = new LinkedHashMap<>(params);
		f.put("kind", kind);
		f.put("time", iso(now()));
		forms.add(f);
	}

	/** Compares dotted version names: negative when a is older than b. */
	static int compareVersions(String a, String b) {
		String[] x = (a == null ? "0" : a).split("\\."), y = (b == null ? "0" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parseInt(x[i], 0) : 0, q = i < y.length ? parseInt(y[i], 0) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	static int parseInt(String s, int def) {
		try {
			return s == null ? def : (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static double parseDouble(String s) {
		try {
			return s == null ? 0 : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** An ordered map from key, value pairs: the JSON objects of the answers. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				m.put((String) kv[i], kv[i + 1]);
			}
		}
		return m;
	}

	private Store() {
	}
}
