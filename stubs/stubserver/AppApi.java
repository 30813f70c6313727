// Stand-in for the app's REST backend, which can't be had here: the app tree that
// com.quasarel.app posts forms to (/app/<ContantUtils constant name>). Every answer is HTTP 200
// with the envelope {code, desc, data}: "1000" success, "1001" refused with a Chinese desc.
// Positions are "lat,lng"; times are epoch milliseconds; page cursors are the next page number.
package stubserver;

import stubserver.Store.Ad;
import stubserver.Store.Fail;
import stubserver.Store.Lucky;
import stubserver.Store.Mert;
import stubserver.Store.Order;
import stubserver.Store.User;
import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Store.isEmpty;
import static stubserver.Store.obj;
import static stubserver.Store.parseInt;

final class AppApi {

	private static final int PAGE_SIZE = 10;

	static Res handle(Req r, String name) {
		try {
			Object data = route(r, name);
			return Res.json(200, obj("code", "1000", "desc", "成功", "data", data));
		} catch (Fail f) {
			if (f.status == 404) {
				return Res.json(404, obj("code", "1001", "desc", f.getMessage()));
			}
			return Res.json(200, obj("code", "1001", "desc", f.getMessage()));
		}
	}

	private static User user(Req r) {
		try {
			return Store.user(r.token);
		} catch (Fail f) {
			throw Store.fail(f.code, "请先登录");
		}
	}

	private static Object route(Req r, String name) {
		switch (name) {
			case "REQUEST_VERSIONINFO": {
				Store.Version v = Store.data.version;
				String mine = r.get("versionId");
				return obj("version", v.version, "updateLog", v.updateLog, "downloadLink", r.base + "download/showay.apk",
						"mustUpdate", Store.compareVersions(mine, v.minVersion) < 0,
						"mayUpdate", Store.compareVersions(mine, v.version) < 0);
			}
			case "BANNER": {
				List<Object> list = new ArrayList<>();
				// this tree opens every link as a web page: a merchant link (wt:) gives the banner's picture
				for (Store.Banner b : Store.data.banners) {
					String img = r.base + "img/" + b.img + ".png";
					list.add(obj("id", b.id, "name", b.name, "status", 1,
							"url", b.url.startsWith("wt:") ? img : b.url.replace("{base}", r.base), "imgUrl", img));
				}
				return list;
			}
			case "MERCHANT": {
				double[] at = latLng(r.get("position"));
				int page = parseInt(r.get("page"), 1), persons = parseInt(r.get("persons"), 1);
				List<Object> list = new ArrayList<>();
				for (Mert m : Store.page(Store.search(at[0], at[1], r.get("keyword"), r.get("bizAreaId"), r.get("menuType"), persons),
						page, PAGE_SIZE)) {
					list.add(obj("id", m.id, "name", m.name, "marketType", m.marketType, "position", m.lat + "," + m.lng,
							"nearAddr", m.nearAddr, "remain", Store.freeTables(m, persons), "queueFree", queueFree(m),
							"bizAreaId", m.area, "dietary", price(m, "dingshi"), "red", m.red));
				}
				return page(list, page);
			}
			case "MERCHANT_DETAIL": {
				Mert m = Store.mert("" + r.get("shopId"));
				List<Object> gifts = new ArrayList<>();
				for (Ad a : m.ads) {
					if (a.hasGift) {
						gifts.add(obj("id", parseInt(a.id, 0), "title", a.title, "amount", a.amount, "price", a.origPrice,
								"imgUrl", r.base + "img/ad_" + a.id + ".png"));
					}
				}
				return obj("id", m.id, "address", m.address, "position", m.lat + "," + m.lng, "tel", m.tel,
						"activityId", m.ads.isEmpty() ? 0 : parseInt(m.ads.get(0).id, 0),
						"countDown", m.ads.isEmpty() ? 0 : (24 * 3600 - LocalTime.now().toSecondOfDay()) * 1000L,
						"dietary", price(m, "dingshi"), "refund", m.refund, "voucher", Math.max(price(m, "daijin"), price(m, "dishi")),
						"remain", Store.freeTables(m, parseInt(r.get("persons"), 1)), "soldCount", Store.sold(m), "gift", gifts);
			}
			case "REQUEST_BUSINESSAREA_LIST": {
				List<Object> list = new ArrayList<>();
				for (Store.District d : Store.data.districts) {
					List<Object> areas = new ArrayList<>();
					for (Store.Area a : d.areas) {
						areas.add(obj("id", a.id, "name", a.name));
					}
					list.add(obj("id", d.id, "name", d.name, "list", areas));
				}
				return list;
			}
			case "VERIFYCODE":
				Store.sendSms(r.get("cell"));
				return "验证码已发送";
			case "LOGIN":
				return login(Store.signin(nz(r.get("cell")), r.get("password")));
			case "REGISTER":
				return login(Store.signup(nz(r.get("cell")), r.get("code"), r.get("password")));
			case "REQUEST_FINDPASSWORD":
				return login(Store.resetPassword(nz(r.get("cell")), r.get("code"), r.get("password")));
			case "UPDARTEPASSWORD":
				Store.changePassword(user(r), r.get("password"), r.get("newPassword"));
				return "密码修改成功";
			case "USER_MESSAGE":
				return obj("token", r.token, "credit", (int) user(r).credit);
			case "USER_BEHAVIOR":
				Store.form("behavior", r.p);
				return "已记录";
			case "LOGOUT":
				user(r);
				Store.signout(r.token);
				return "已退出登录";
			case "REQUEST_FEEDBACKSAVE":
				Store.form("feedback", r.p, "remark");
				return "感谢您的反馈";
			case "REQUEST_MERCHANTAPPLY":
				Store.form("mertapply", r.p, "name", "contact", "telephone", "address");
				return "提交成功，请等待审核";
			case "REQUEST_MERCHANT_FEEDBACK":
				Store.addReview(user(r), nz(r.get("merchantId")), parseInt(r.get("star"), 0), r.get("remark"), null);
				return "点评成功";
			case "MYREDPACKAGE": {
				User u = user(r);
				int page = parseInt(r.get("page"), 1);
				String shop = r.get("shopId");
				List<Object> list = new ArrayList<>();
				if (isEmpty(shop) || "0".equals(shop) || Store.mert(shop).red > 0) {
					for (Lucky l : Store.page(Store.luckyOf(u, true), page, PAGE_SIZE)) {
						list.add(obj("id", l.id, "amount", l.amount, "endTime", l.end));
					}
				}
				return obj("page", list.isEmpty() ? page : page + 1, "dataList", list);
			}
			case "USERORDERLIST": {
				User u = user(r);
				String type = nz(r.get("orderType"));
				int page = parseInt(r.get("page"), 1), rows = parseInt(r.get("pageSize"), PAGE_SIZE);
				List<Order> found = new ArrayList<>();
				for (Order o : Store.ordersOf(u)) {
					int pay = payStatus(o);
					if (type.equals("expend") ? pay == 2 || pay == 3 : !type.equals("refund") || pay == 3) {
						found.add(o);
					}
				}
				List<Object> list = new ArrayList<>();
				for (Order o : Store.page(found, page, rows)) {
					Mert m = Store.mert(o.mertId);
					list.add(obj("id", o.id, "mert", mert(m), "subject", subject(o), "persons", o.persons,
							"verifyCode", o.verifyCode, "status", o.confirmed ? 1 : 0, "payStatus", payStatus(o),
							"payType", "weixin".equals(o.payType) ? 2 : 1, "updateTime", o.updated,
							"realMoney", o.payed ? o.cartFee - o.luckyMoney : 0, "outOrderId", o.sn));
				}
				return page(list, page);
			}
			case "REQUEST_ORDER_DETAIL": {
				Order o = Store.order(user(r), nz(r.get("orderId")));
				int dietary = 0;
				for (Object[] line : o.cart) {
					dietary += "dingshi".equals(((Ad) line[0]).type) ? ((Ad) line[0]).price * (Integer) line[1] : 0;
				}
				long left = Store.countDown(o);
				return obj("id", o.id, "mert", mert(Store.mert(o.mertId)), "persons", o.persons, "dietary", dietary,
						"totalCount", (int) o.cartFee, "verifyCode", o.verifyCode, "updateTime", o.updated,
						"status", o.confirmed ? 1 : 0, "payStatus", payStatus(o),
						"countDown", left > 0 ? left : -(Store.now() - o.created - o.hold));
			}
			case "REQUEST_REFUND_ORDER": {
				User u = user(r);
				Order o = Store.order(u, nz(r.get("orderId")));
				if (payStatus(o) != 2) {
					throw Store.fail("not_paid", "订单未支付或已退款，无法退款");
				}
				Store.cancelOrder(u, o);
				return "退款成功";
			}
			case "PAYTYPE":
				Store.mert(nz(r.get("shopId")));
				return List.of(1, 2);   // 1 支付宝, 2 微信
			case "UNDERORDER": {
				// The offer (activityId) is the cart, of which only a voucher is charged (the gifts
				// come with it); red packets pay first. There is no payment service here, so no pay
				// page (url) is given and what is left to pay stays unpaid.
				int activity = parseInt(r.get("activityId"), 0);
				Order o = Store.createOrder(user(r), nz(r.get("shopId")), parseInt(r.get("persons"), 0),
						activity > 0 ? "[{\"mertAdId\":\"" + activity + "\",\"amount\":1}]" : null, false, r.get("lucky"),
						"2".equals(r.get("payType")) ? "weixin" : "alipay", true);
				return obj("orderId", Integer.parseInt(o.id));
			}
			default:
				throw new Fail(404, "not_found", "未知接口 " + name);
		}
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/** "lat,lng" (either order: the value beyond ±90 is the longitude); 0,0 when absent. */
	private static double[] latLng(String position) {
		String[] s = nz(position).split(",");
		if (s.length < 2) {
			return new double[2];
		}
		double a = Store.parseDouble(s[0]), b = Store.parseDouble(s[1]);
		return Math.abs(a) > 90 ? new double[]{b, a} : new double[]{a, b};
	}

	private static Object page(List<Object> list, int page) {
		return obj("page", "" + (list.isEmpty() ? page : page + 1), "dataList", list);
	}

	private static Object login(User u) {
		return obj("token", Store.newToken(u), "credit", (int) u.credit);
	}

	private static Map<String, Object> mert(Mert m) {
		return obj("id", m.id, "name", m.name, "tel", m.tel);
	}

	private static boolean queueFree(Mert m) {
		for (Ad a : m.ads) {
			if (a.queueFree) {
				return true;
			}
		}
		return false;
	}

	/** The price of the merchant's first offer of a type, 0 if none. */
	private static int price(Mert m, String type) {
		for (Ad a : m.ads) {
			if (a.type.equals(type)) {
				return a.price;
			}
		}
		return 0;
	}

	/** 抵食券 for vouchers, else 膳食券 (the history list's two kinds). */
	private static String subject(Order o) {
		String type = o.cart.isEmpty() ? "" : ((Ad) o.cart.get(0)[0]).type;
		return "daijin".equals(type) || "dishi".equals(type) ? "抵食券" : "膳食券";
	}

	/** 1 unpaid, 2 paid, 3 refunded, 4 expired unpaid. */
	private static int payStatus(Order o) {
		if (o.payed) {
			return "cancel".equals(o.status) ? 3 : 2;
		}
		return "ack".equals(o.status) ? 1 : 4;
	}

	private AppApi() {
	}
}
