// Stand-in for the app's REST backend, which can't be had here: the v1 tree that
// cn.quasarel.showay calls through CommonRequestClient (/v1/<module>/<action>). Answers are bare
// JSON shaped as the app's models (MertModel, MertDetailModel, OrderModel, ...); refusals are
// 400 (business) or 401 (token) with {code, message}.
package stubserver;

import stubserver.Store.Ad;
import stubserver.Store.Fail;
import stubserver.Store.Lucky;
import stubserver.Store.Mert;
import stubserver.Store.Order;
import stubserver.Store.Record;
import stubserver.Store.Review;
import stubserver.Store.User;
import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static stubserver.Store.isEmpty;
import static stubserver.Store.iso;
import static stubserver.Store.obj;
import static stubserver.Store.parseInt;

final class V1Api {

	static Res handle(Req r, String path) {
		try {
			return Res.json(200, route(r, path));
		} catch (Fail f) {
			return Res.json(f.status, obj("code", f.code, "message", f.code));
		}
	}

	private static Object route(Req r, String path) {
		String[] p = path.split("/");
		switch (path) {
			case "app/version": {
				Store.Version v = Store.data.version;
				return obj("version", v.version, "versionCode", v.versionCode, "apk", r.base + "download/showay.apk",
						"updateLog", v.updateLog, "minVersionCode", v.minVersionCode, "minVersion", v.minVersion);
			}
			case "appads": {
				List<Object> list = new ArrayList<>();
				for (Store.Banner b : Store.data.banners) {
					list.add(obj("id", "" + b.id, "title", b.name, "imgUrl", r.base + "img/" + b.img + ".png",
							"url", b.url.replace("{base}", r.base)));
				}
				return list;
			}
			case "mert/list": {
				String keyword = r.get("keyword");
				if (keyword != null && keyword.contains("%")) {
					keyword = URLDecoder.decode(keyword, StandardCharsets.UTF_8);   // the app encodes it once itself
				}
				int persons = parseInt(r.get("persons"), 1);
				List<Object> list = new ArrayList<>();
				for (Mert m : Store.page(Store.search(Store.parseDouble(r.get("latitude")), Store.parseDouble(r.get("longitude")),
						keyword, r.get("bizAreaId"), r.get("tag"), persons), parseInt(r.get("page"), 1), parseInt(r.get("rows"), 10))) {
					list.add(mert(r, m, persons, false));
				}
				return list;
			}
			case "bizareas/tree": {
				String city = r.get("city");
				List<Object> list = new ArrayList<>();
				if (isEmpty(city) || Store.data.city.names.stream().anyMatch(n -> city.toLowerCase().contains(n.toLowerCase()))) {
					for (Store.District d : Store.data.districts) {
						list.add(obj("id", d.id, "name", d.name, "bizareas", areas(d)));
					}
				}
				return list;
			}
			case "bizareas/list": {
				List<Object> list = new ArrayList<>();
				for (Store.District d : Store.data.districts) {
					list.addAll(areas(d));
				}
				return list;
			}
			case "cities/list":
				return List.of(obj("id", Store.data.city.id, "name", Store.data.city.name));
			case "auth/request-sms-code":
				Store.sendSms(r.get("cell"));
				return obj();
			case "auth/signin":
				return token(Store.signin(nz(r.get("cell")), r.get("password")));
			case "auth/signup":
				return token(Store.signup(nz(r.get("cell")), r.get("code"), r.get("password")));
			case "auth/reset-password-sms":
				return token(Store.resetPassword(nz(r.get("cell")), r.get("code"), r.get("password")));
			case "auth/guestsignin":
				return token(Store.guest(r.get("uuid") != null ? r.get("uuid") : r.uuid));
			case "auth/modify-password":
				Store.changePassword(Store.user(r.token), r.get("old_password"), r.get("new_password"));
				return obj();
			case "auth/signout":
				Store.user(r.token);
				Store.signout(r.token);
				return obj();
			case "auth/profile": {
				User u = Store.user(r.token);
				return obj("id", u.id, "cell", u.cell, "credit", u.credit, "lotteryChance", u.lotteryChance,
						"lastLuckyMoneyTime", u.lastLuckyTime == 0 ? null : iso(u.lastLuckyTime));
			}
			case "notify/updatetoken":
				Store.user(r.token).deviceToken = r.get("deviceToken");
				return obj();
			case "credit/withdraw":
				Store.withdraw(Store.user(r.token), parseInt(r.get("credit"), 0), r.get("alipay"));
				return obj();
			case "analytics/behavior":
			case "analytics/records":
				Store.form(path, r.p);
				return obj();
			case "feedbacks/add":
				Store.form("feedback", r.p, "remark");
				return obj();
			case "mertapplys/add":
				Store.form("mertapply", r.p, "name");   // the app asks only for the shop name
				return obj();
			case "mertcomments/add":
				Store.addReview(Store.user(r.token), r.get("mertId"), (float) Store.parseDouble(r.get("ratingScore")),
						r.get("remark"), r.get("avgPrice"));
				return obj();
			case "mertcomments/list": {
				List<Object> list = new ArrayList<>();
				for (Review v : Store.page(Store.reviewsOf(nz(r.get("mertId"))), parseInt(r.get("page"), 1), parseInt(r.get("rows"), 10))) {
					list.add(obj("id", v.id, "mertId", v.mertId, "ratingScore", v.score, "avgPrice", v.avgPrice,
							"remark", v.remark, "createTime", iso(v.created), "cell", mask(v.cell)));
				}
				return list;
			}
			case "luckymoney/list": {
				List<Object> list = new ArrayList<>();
				List<Lucky> all = Store.luckyOf(Store.user(r.token), "on".equals(r.get("status")));
				for (Lucky l : Store.page(all, parseInt(r.get("page"), 1), parseInt(r.get("rows"), 10))) {
					list.add(obj("id", l.id, "amount", l.amount, "createTime", iso(l.created), "endTime", iso(l.end),
							"status", l.used ? "used" : l.end < Store.now() ? "expired" : "on"));
				}
				return list;
			}
			case "orders/list": {
				User u = Store.user(r.token);
				List<String> status = isEmpty(r.get("status")) ? null : Arrays.asList(r.get("status").split(","));
				List<Order> found = new ArrayList<>();
				for (Order o : Store.ordersOf(u)) {
					if ((status == null || status.contains(o.status)) && (!"1".equals(r.get("payed")) || o.payed)
							&& (!"1".equals(r.get("isopen")) || Store.isOpen(o))) {
						found.add(o);
					}
				}
				List<Object> list = new ArrayList<>();
				for (Order o : Store.page(found, parseInt(r.get("page"), 1), parseInt(r.get("rows"), 10))) {
					list.add(order(r, u, o));
				}
				return list;
			}
			case "orders/check-create":
				Store.checkCreate(Store.user(r.token), nz(r.get("mertId")));
				return obj();
			case "payorders/create-order-and-pay":
			case "payorders/create-order-and-pay-weixin": {
				User u = Store.user(r.token);
				boolean weixin = path.endsWith("weixin");
				Order o = Store.createOrder(u, nz(r.get("mertId")), parseInt(r.get("persons"), 0), r.get("cart"),
						parseInt(r.get("useCredit"), 0) > 0, r.get("useLuckyMoney"), weixin ? "weixin" : "alipay", false);
				return payOrder(r, o, weixin);
			}
			case "payorders/list": {
				User u = Store.user(r.token);
				List<Object> list = new ArrayList<>();
				List<Order> found = new ArrayList<>();
				for (Order o : Store.ordersOf(u)) {
					if (isEmpty(r.get("orderId")) || o.id.equals(r.get("orderId"))) {
						found.add(o);
					}
				}
				for (Order o : Store.page(found, parseInt(r.get("page"), 1), parseInt(r.get("rows"), 10))) {
					list.add(payOrder(r, o, false));
				}
				return list;
			}
			case "useraccount/list": {
				User u = Store.user(r.token);
				List<String> types = Arrays.asList(nz(r.get("type")).split(","));
				List<Record> found = new ArrayList<>();
				for (Record c : Store.records) {
					if (c.userId.equals(u.id) && (isEmpty(r.get("type")) || types.contains(c.type))) {
						found.add(c);
					}
				}
				List<Object> list = new ArrayList<>();
				for (Record c : Store.page(found, parseInt(r.get("page"), 1), parseInt(r.get("rows"), 10))) {
					list.add(obj("id", c.id, "type", c.type, "income", c.income, "remark", c.remark, "status", "finish",
							"createTime", iso(c.created), "refObj", c.ref == null ? null : obj("id", c.ref.id,
									"mertName", Store.mert(c.ref.mertId).name, "out_trade_no", c.ref.sn, "updateTime", iso(c.ref.updated))));
				}
				return list;
			}
			case "merts": {
				List<String> types = Arrays.asList(nz(r.get("marketType")).split(","));
				List<Mert> found = new ArrayList<>();
				for (Mert m : Store.data.merts) {
					if (isEmpty(r.get("marketType")) || types.contains("" + m.marketType)) {
						found.add(m);
					}
				}
				List<Object> list = new ArrayList<>();
				for (Mert m : Store.page(found, parseInt(r.get("page"), 1), parseInt(r.get("rows"), 10))) {
					list.add(obj("id", m.id, "name", m.name, "address", m.address, "tel", m.tel, "marketType", "" + m.marketType));
				}
				return list;
			}
			default:
		}
		if (p.length == 3 && p[0].equals("mert") && p[2].equals("info")) {
			return mert(r, Store.mert(p[1]), parseInt(r.get("persons"), 1), true);
		}
		if (p.length == 2 && p[0].equals("order")) {
			User u = Store.user(r.token);
			return order(r, u, Store.order(u, p[1]));
		}
		if (p.length == 3 && p[0].equals("order") && p[2].equals("cancel")) {
			User u = Store.user(r.token);
			Store.cancelOrder(u, Store.order(u, p[1]));
			return obj();
		}
		throw new Fail(404, "not_found", "not_found");
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static String mask(String cell) {
		return cell.length() == 11 ? cell.substring(0, 3) + "****" + cell.substring(7) : cell;
	}

	private static Object token(User u) {
		return obj("access_token", Store.newToken(u));
	}

	private static List<Object> areas(Store.District d) {
		List<Object> list = new ArrayList<>();
		for (Store.Area a : d.areas) {
			list.add(obj("id", a.id, "name", a.name));
		}
		return list;
	}

	static Object ad(Ad a, int amount) {
		return obj("id", a.id, "type", a.type, "title", a.title, "amount", amount, "price", a.price,
				"origPrice", a.origPrice, "hasGift", a.hasGift, "queueFree", a.queueFree);
	}

	/** MertModel (list) or MertDetailModel (info); tablesCount counts the free tables that seat the party. */
	private static Object mert(Req r, Mert m, int persons, boolean detail) {
		List<Object> ads = new ArrayList<>();
		for (Ad a : m.ads) {
			ads.add(ad(a, a.amount));
		}
		String[] album = new String[5];
		for (int i = 0; i < album.length; i++) {
			album[i] = r.base + "img/mert_" + m.id + "_" + i + ".png";
		}
		int adsMinutes = m.ads.isEmpty() ? 0 : 24 * 60 - LocalTime.now().toSecondOfDay() / 60;
		Map<String, Object> o = obj("id", m.id, "name", m.name, "address", m.address, "nearAddr", m.nearAddr,
				"photo", r.base + "img/mert_" + m.id + ".png", "album", album, "pos", new double[]{m.lng, m.lat},
				"tablesCount", Store.freeTables(m, persons), "mertAds", ads, "mertAdsCountDown", adsMinutes,
				"avgPrice", m.avgPrice, "queueLength", m.queue, "petition", m.petition, "openText", m.openText,
				"opening", m.opening, "bizName", Store.areaName(m.area), "tel", m.tel, "tags", m.tags,
				"soldCount", Store.sold(m), "commentCount", Store.commentCount(m), "ratingScore", Store.rating(m));
		if (detail) {
			o.putAll(obj("countdown", m.eatMinutes, "persons", Math.max(m.queue, 0), "petitioned", 0));
		} else {
			o.putAll(obj("hot", (double) Store.sold(m), "countDown", m.holdMinutes, "bizAreaId", m.area,
					"buildingName", m.building));
		}
		return o;
	}

	/** OrderModel. */
	private static Object order(Req r, User u, Order o) {
		Mert m = Store.mert(o.mertId);
		List<Object> ads = new ArrayList<>(), cart = new ArrayList<>();
		for (Object[] line : o.cart) {
			ads.add(ad((Ad) line[0], (Integer) line[1]));
			cart.add(obj("amount", "" + line[1], "mertAd", ad((Ad) line[0], (Integer) line[1])));
		}
		return obj("id", o.id, "orderId", o.id, "sn", o.sn, "userId", o.userId, "cell", u.cell, "mertId", o.mertId,
				"mertName", m.name, "mert", obj("name", m.name, "tel", m.tel, "address", m.address, "nearAddr", m.nearAddr,
						"photo", r.base + "img/mert_" + m.id + ".png"),
				"status", o.status, "countDown", Store.countDown(o), "totalCountDown", o.hold, "persons", o.persons,
				"createTime", iso(o.created), "updateTime", iso(o.updated), "expireTime", iso(o.created + o.hold),
				"autoExpire", "timeup".equals(o.status), "number", Integer.parseInt(o.id), "source", "app", "channel", 1,
				"mertAds", ads, "cart", cart, "confirmed", o.confirmed, "payed", o.payed, "fee", o.due,
				"cartFee", o.cartFee, "totalFee", o.due, "timeTitle", Store.timeTitle(o.created));
	}

	/** CreateOrderAndPayModel: totalFee is what is left to pay after red packets and credit. */
	private static Object payOrder(Req r, Order o, boolean weixin) {
		List<Object> cart = new ArrayList<>();
		for (Object[] line : o.cart) {
			cart.add(obj("amount", "" + line[1], "mertAd", ad((Ad) line[0], (Integer) line[1])));
		}
		Map<String, Object> m = obj("id", o.sn, "orderId", o.id, "userId", o.userId, "mertId", o.mertId,
				"mertName", Store.mert(o.mertId).name, "persons", o.persons, "cart", cart, "cartFee", o.cartFee,
				"totalLuckyMoney", o.luckyMoney, "useCredit", o.credit, "realUseCredit", (int) o.credit,
				"totalFee", o.due, "paid", o.payed, "createTime", iso(o.created), "updateTime", iso(o.updated));
		if (weixin && !o.payed) {
			String nonce = Long.toHexString(Store.RANDOM.nextLong()), time = "" + o.created / 1000;
			m.putAll(obj("wx_prepay_id", "wx" + o.sn, "wx_appId", "", "wx_timeStamp", time, "wx_nonceStr", nonce,
					"wx_signType", "MD5", "wx_paySign", md5("prepay_id=wx" + o.sn + "&nonceStr=" + nonce + "&timeStamp=" + time)));
		}
		return m;
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private V1Api() {
	}
}
