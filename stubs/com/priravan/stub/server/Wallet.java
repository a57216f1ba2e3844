package com.priravan.stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.priravan.sdk.middle.util.MD5;

import unnamed.DesCipher;

import static com.priravan.stub.server.Accounts.BAD_INPUT;
import static com.priravan.stub.server.Accounts.NOT_FOUND;
import static com.priravan.stub.server.Accounts.TAKEN;
import static com.priravan.stub.server.Accounts.WRONG_PASSWORD;
import static com.priravan.stub.server.Call.check;

/**
 * Wallet of the stand-in user-centre server (see UserCentreServer): game orders (the CP order the
 * game encrypted with its secret), payment with the balance (1 azb = 10 fen), coupons, prepaid
 * cards and outside channels, recharges, member cards, records. A card pays only when a test
 * added it (addCard); a channel order stays processing until a test confirms it.
 */
final class Wallet {
	static final int UNPAID = 0;
	static final int PAID = 1;
	static final int PROCESSING = 2;
	static final int FAILED = 3;
	static final int CANCELLED = 4;
	/** How long a coupon stays locked by an unfinished order (couponList's automaticTime). */
	static final long LOCK_TIME = 30 * 60000L;
	static final int NO_MONEY = 402;
	private static final String[] STATUS_TEXT = {"未支付", "支付成功", "支付处理中", "支付失败", "已取消"};
	/** The pay methods listed: methodNum, name. */
	private static final String[][] METHODS = {
			{"ZFB", "支付宝"}, {"WXPAY", "微信支付"}, {"ONLINE_BANK_NEW", "银行卡"}, {"CARD", "充值卡"}, {"MQPAY", "QQ钱包"}};
	/** The channel each method is handed to when the plug-in sends no channel list. */
	private static final Map<String, String> CHANNELS = new HashMap<String, String>();
	/** Member cards: cardType, name, price in yuan, months. */
	static final int[][] MEMBER_CARDS = {{1, 30, 1}, {2, 88, 3}, {3, 168, 6}, {4, 298, 12}};
	static final String[] MEMBER_CARD_NAMES = {"", "月卡", "季卡", "半年卡", "年卡"};

	static {
		CHANNELS.put("ZFB", "ZFB_SDK_NEW");
		CHANNELS.put("WXPAY", "WXPAY");
		CHANNELS.put("ONLINE_BANK_NEW", "ONLINE_BANK_NEW");
		CHANNELS.put("MQPAY", "MQPAY");
	}

	static final class Order {
		final String id;
		final Accounts.Account owner;
		final String kind;
		final int amount;
		final long created = System.currentTimeMillis();
		String appKey = "";
		String cpOrderId = "";
		String cpCustomInfo = "";
		String productName = "";
		String method = "";
		int status = UNPAID;
		int azb;
		int coupon;
		int money;
		int memberType;
		int months;
		List<Coupon> coupons = new ArrayList<Coupon>();
		long paidTime;

		Order(String id, Accounts.Account owner, String kind, int amount) {
			this.id = id;
			this.owner = owner;
			this.kind = kind;
			this.amount = amount;
		}
	}

	static final class Coupon {
		final long id;
		final Accounts.Account owner;
		final String name;
		final int amount;
		final int minOrder;
		final long start = System.currentTimeMillis();
		final long end;
		int status = 1;
		String orderId = "";
		/** When an order locked it: the owner may unlock it from then on; it would free itself LOCK_TIME later. */
		long lockedAt;

		Coupon(long id, Accounts.Account owner, String name, int amount, int minOrder, int days) {
			this.id = id;
			this.owner = owner;
			this.name = name;
			this.amount = amount;
			this.minOrder = minOrder;
			this.end = start + days * 86400000L;
		}

		/** showStatus: 1 usable, 2 used, 3 expired, 4 locked by an order. */
		int state() {
			return status == 1 && end < System.currentTimeMillis() ? 3 : status;
		}
	}

	private final UserCentreServer server;
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	final List<Coupon> coupons = new ArrayList<Coupon>();
	final Map<String, Object[]> cards = new HashMap<String, Object[]>();
	final Map<String, Object[]> couponCodes = new HashMap<String, Object[]>();
	final List<JSONObject> vipCoupons = new ArrayList<JSONObject>();
	private final Set<String> received = new HashSet<String>();
	private long nextId = 1;
	/** False: the member page is offered no cards (an empty memberCardProducts). */
	boolean memberCardsOffered = true;
	/** False: a card payment is refused with code 400 and a msg, no data. */
	boolean cardPaymentsAccepted = true;

	Wallet(UserCentreServer server) {
		this.server = server;
	}

	void register(Map<String, UserCentreServer.Api> apis) {
		apis.put("order/enter/consume", this::enterConsume);
		apis.put("order/pay/consume", this::payConsume);
		apis.put("order/query", call -> answerOrder(order(call)));
		apis.put("report/sdk/result", this::report);
		apis.put("order/enter/recharge", call -> enter(call.user()));
		apis.put("order/pay/recharge", this::payRecharge);
		apis.put("record/recharge/list", this::rechargeRecords);
		apis.put("record/consume/list", this::consumeRecords);
		apis.put("coupon/query/list", this::couponList);
		apis.put("coupon/count/unread", this::unreadCoupons);
		apis.put("coupon/unlock", this::unlock);
		apis.put("coupon/queryConf/list", this::vipCouponList);
		apis.put("coupon/receive", this::receive);
		apis.put("coupon/code/exchange", this::exchange);
		apis.put("member/enter/recharge", this::enterMember);
		apis.put("member/pay", this::payMember);
		apis.put("agreement/query", call -> new JSONObject().put("status", call.user().agreementSigned ? 1 : 0));
		apis.put("agreement/sign", call -> new JSONObject().put("signParam",
				"alipays://platformapi/startapp?appId=60000157&sign=" + call.user().uid));
		apis.put("agreement/terminate", this::terminate);
	}

	// ---- state ----

	void addCard(String number, String password, int amount) {
		cards.put(number, new Object[] {password, amount, Boolean.FALSE});
	}

	Coupon grant(Accounts.Account owner, String name, int amount, int minOrder, int days) {
		Coupon c = new Coupon(nextId++, owner, name, amount, minOrder, days);
		coupons.add(c);
		return c;
	}

	long addVipCoupon(String name, int amount, int minVip, int days) {
		long id = nextId++;
		try {
			vipCoupons.add(new JSONObject().put("id", id).put("couponName", name).put("couponAmount", amount)
					.put("minVip", minVip).put("effectiveDays", days).put("appDomainRemark", "全部游戏可用")
					.put("couponCount", 1).put("usedNum", 0)
					.put("validEndTime", System.currentTimeMillis() + 365 * 86400000L));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return id;
	}

	String lastOrderId(Accounts.Account owner) {
		String id = null;
		for (Order o : orders.values()) {
			if (o.owner == owner) {
				id = o.id;
			}
		}
		return id;
	}

	/** A new order of the app ("": made by the server itself). */
	private Order newOrder(String appKey, Accounts.Account owner, String kind, int amount) {
		Order o = new Order("AZ" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (100000 + nextId++), owner, kind, amount);
		o.appKey = appKey;
		orders.put(o.id, o);
		return o;
	}

	private Order order(Call call) {
		Order o = orders.get(call.str("orderId"));
		check(o != null && o.owner == call.user(), NOT_FOUND, "订单不存在");
		return o;
	}

	/** The channel reports the processing order paid. */
	boolean confirm(String orderId) {
		Order o = orders.get(orderId);
		if (o == null || o.status != PROCESSING || o.owner.azb < o.azb) {
			return false;
		}
		o.owner.azb -= o.azb;
		settle(o);
		return true;
	}

	/** Marks the order paid (balance already taken) and gives what it bought. */
	private void settle(Order o) {
		for (Coupon c : o.coupons) {
			c.status = 2;
		}
		if ("recharge".equals(o.kind)) {
			o.owner.azb += o.amount / 10;
		} else if ("member".equals(o.kind)) {
			if (o.memberType == 2) {
				o.owner.silverBer = 1;
			} else {
				o.owner.ber = 1;
			}
		}
		o.owner.growth += o.amount / 100;
		o.status = PAID;
		o.paidTime = System.currentTimeMillis();
		try {
			server.centre.addMessage(o.owner, "支付成功", "订单" + o.id + "（" + o.productName + "）已支付" + yuan(o.amount), "");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Frees the coupons the order holds and ends it with the given status. */
	private List<Long> release(Order o, int status) {
		List<Long> ids = new ArrayList<Long>();
		for (Coupon c : o.coupons) {
			if (c.status == 4) {
				c.status = 1;
				c.orderId = "";
				ids.add(c.id);
			}
		}
		o.coupons.clear();
		o.status = status;
		return ids;
	}

	/** Pays with a prepaid card: true when the card is known, unused and of that face value. */
	private boolean useCard(JSONObject cardInfo) {
		Object[] card = cardInfo == null ? null : cards.get(cardInfo.optString("number"));
		if (card == null || !card[0].equals(cardInfo.optString("pwd")) || (Integer) card[1] != cardInfo.optInt("amount")
				|| (Boolean) card[2]) {
			return false;
		}
		card[2] = Boolean.TRUE;
		return true;
	}

	private int usableCoupons(Accounts.Account a, int orderAmount) {
		int n = 0;
		for (Coupon c : coupons) {
			if (c.owner == a && c.state() == 1 && (orderAmount <= 0 || c.minOrder <= orderAmount)) {
				n++;
			}
		}
		return n;
	}

	// ---- APIs ----

	private JSONObject methods(boolean withCard) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < METHODS.length; i++) {
			if (!withCard && "CARD".equals(METHODS[i][0])) {
				continue;
			}
			list.put(new JSONObject().put("id", i + 1).put("methodNum", METHODS[i][0]).put("methodName", METHODS[i][1])
					.put("availTip", "").put("availAmount", ""));
		}
		return new JSONObject().put("paymentMethod", list.toString()).put("activities", new JSONArray().toString());
	}

	private JSONObject enter(Accounts.Account a) throws Exception {
		return methods(true).put("azb", a.azb);
	}

	/** The game's order: cpOrderInfo is its JSON encrypted with the app secret, cpSecretSign md5(secret). */
	private JSONObject enterConsume(Call call) throws Exception {
		Accounts.Account a = call.user();
		String secret = server.secrets.get(call.appKey);
		check(MD5.encodeToString(secret).equals(call.str("cpSecretSign")), BAD_INPUT, "订单签名错误");
		String info = DesCipher.decryptText(call.str("cpOrderInfo"), secret);
		check(info != null, BAD_INPUT, "订单信息无法解密");
		JSONObject cp = new JSONObject(info);
		int amount = (int) Math.round(cp.optDouble("amount", 0));
		check(amount > 0 && !cp.optString("cpOrderId").isEmpty(), BAD_INPUT, "订单金额或订单号错误");
		Order o = null;
		for (Order old : orders.values()) {
			if (old.appKey.equals(call.appKey) && old.cpOrderId.equals(cp.optString("cpOrderId"))) {
				check(old.status != PAID, TAKEN, "该订单已支付");
				o = old;
			}
		}
		if (o == null) {
			o = newOrder(call.appKey, a, "consume", amount);
			o.cpOrderId = cp.optString("cpOrderId");
			o.cpCustomInfo = cp.optString("cpCustomInfo");
			o.productName = cp.optString("productName");
		}
		JSONObject json = enter(a);
		json.put("oredrId", o.id);
		json.put("cpOrderId", o.cpOrderId);
		json.put("cpCustomInfo", o.cpCustomInfo);
		json.put("productName", o.productName);
		json.put("orderAmount", o.amount);
		json.put("displayAmount", yuan(o.amount));
		json.put("couponCount", usableCoupons(a, o.amount));
		json.put("vip", Centre.vipLevel(a.growth));
		json.put("payPwdStatus", a.payPwdOn ? 1 : 0);
		// Alipay's password-free payment (ZFB_MM) and its settings are offered where Alipay is installed.
		json.put("showZfbMM", call.params.optBoolean("zfbExists"));
		json.put("showConfig", call.params.optBoolean("zfbExists"));
		return json;
	}

	/** Balance (azbAmount in azb), coupons (couponIds), and the rest (rmbAmount fen) by methodNum. */
	private JSONObject payConsume(Call call) throws Exception {
		Accounts.Account a = call.user();
		Order o = order(call);
		check(o.status != PAID, TAKEN, "该订单已支付");
		release(o, UNPAID);
		int azb = call.num("azbAmount");
		int money = (int) Math.round(call.params.optDouble("rmbAmount", 0));
		List<Coupon> used = new ArrayList<Coupon>();
		int couponValue = 0;
		String ids = call.str("couponIds");
		JSONArray idList = ids.startsWith("[") ? new JSONArray(ids) : new JSONArray();
		for (int i = 0; i < idList.length(); i++) {
			Coupon c = coupon(a, idList.optLong(i));
			check(c != null && c.state() == 1 && c.minOrder <= o.amount, BAD_INPUT, "礼券不可用");
			used.add(c);
			couponValue += c.amount;
		}
		int couponAmount = call.num("couponAmount");
		check(azb >= 0 && money >= 0 && couponAmount <= couponValue, BAD_INPUT, "支付金额错误");
		check(azb * 10 + couponAmount + money == o.amount, BAD_INPUT, "支付金额与订单金额不符");
		if (azb > 0) {
			check(a.azb >= azb, NO_MONEY, "余额不足");
			check(!a.payPwdOn || a.payPwd.equals(call.str("payPwd")), WRONG_PASSWORD, "支付密码错误");
		}
		o.azb = azb;
		o.coupon = couponAmount;
		o.money = money;
		o.coupons = used;
		for (Coupon c : used) {
			c.status = 4;
			c.orderId = o.id;
			c.lockedAt = System.currentTimeMillis();
		}
		JSONObject json = new JSONObject().put("orderId", o.id);
		if (money == 0) {
			o.method = azb > 0 ? "AZB" : "COUPON";
			a.azb -= azb;
			settle(o);
			return json.put("status", PAID).put("pluginType", 0);
		}
		return toChannel(call, o, json);
	}

	/** Hands the rest of the order to the method: a card pays at once, a channel leaves it processing. */
	private JSONObject toChannel(Call call, Order o, JSONObject json) throws Exception {
		o.method = call.str("methodNum");
		if ("CARD".equals(o.method)) {
			check(cardPaymentsAccepted, BAD_INPUT, "充值卡支付维护中");
			JSONObject card = call.params.optJSONObject("cardInfo");
			if (card == null || card.optInt("amount") < o.money || !useCard(card)) {
				release(o, UNPAID);
				return json.put("status", 0).put("errMsg", "充值卡无效或面额不足");
			}
			o.owner.azb += (card.optInt("amount") - o.money) / 10 - o.azb;
			settle(o);
			return json.put("status", PAID);
		}
		String channel = CHANNELS.get(o.method);
		JSONArray channels = call.params.optJSONArray("channels");
		if (channels != null && channels.length() > 0) {
			channel = channels.optString(0);
		}
		check(channel != null, BAD_INPUT, "不支持的支付方式");
		o.status = PROCESSING;
		String payUrl = server.url() + "/pay/" + o.id;
		JSONObject plugin = new JSONObject().put("orderId", o.id).put("amount", o.money).put("productName", o.productName)
				.put("notifyUrl", payUrl).put("callUrl", payUrl).put("prepay_url", payUrl).put("prepay_id", o.id);
		return json.put("status", PROCESSING).put("channelNum", channel).put("pluginType", 1).put("pluginMsg", plugin.toString());
	}

	/** The client's report never pays an order; a cancel or failure frees its coupons. */
	private JSONObject report(Call call) throws Exception {
		Order o = order(call);
		int result = call.num("result");
		if (o.status == PROCESSING && (result == 2 || result == 3)) {
			release(o, result == 3 ? CANCELLED : FAILED);
		}
		JSONObject json = answerOrder(o);
		return json.put("mmPayResult", o.status == PAID ? 1 : 0).put("hasQuery", 1).put("order", json.toString());
	}

	JSONObject answerOrder(Order o) throws Exception {
		JSONArray remark = new JSONArray();
		if (o.status == PAID && o.azb > 0) {
			remark.put("余额支付" + yuan(o.azb * 10));
		}
		if (o.status == PAID && o.coupon > 0) {
			remark.put("礼券抵扣" + yuan(o.coupon));
		}
		return new JSONObject().put("orderId", o.id).put("status", o.status).put("statusDesc", STATUS_TEXT[o.status])
				.put("account", o.owner.loginName).put("productName", o.productName).put("price", yuan(o.amount))
				.put("remark", remark.toString()).put("couponShow", false).put("cpOrderId", o.cpOrderId)
				.put("cpCustomInfo", o.cpCustomInfo).put("paymentMethodNum", o.method);
	}

	/** rmbAmount in fen; CARD with cardInfo {amount, number, pwd}. */
	private JSONObject payRecharge(Call call) throws Exception {
		Accounts.Account a = call.user();
		int amount = call.num("rmbAmount");
		check(amount >= 100, BAD_INPUT, "充值金额至少1元");
		Order o = newOrder(call.appKey, a, "recharge", amount);
		o.productName = "充值" + yuan(amount);
		o.money = amount;
		return toChannel(call, o, new JSONObject().put("orderId", o.id));
	}

	private JSONObject records(Call call, boolean recharge) throws Exception {
		Accounts.Account a = call.user();
		List<JSONObject> list = new ArrayList<JSONObject>();
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (Order o : orders.values()) {
			if (o.owner != a || o.status != PAID || recharge != "recharge".equals(o.kind)) {
				continue;
			}
			JSONObject r = new JSONObject();
			if (recharge) {
				r.put("rechargeTitle", o.productName).put("amount", yuan(o.amount)).put("azb", o.amount / 10)
						.put("azbDisplay", "+" + o.amount / 10).put("rechargeTime", time.format(new Date(o.paidTime)))
						.put("rechargeDesc", o.id).put("methodName", methodName(o.method));
			} else {
				r.put("consumeTitle", o.productName).put("totalAmount", yuan(o.amount))
						.put("consumeTime", time.format(new Date(o.paidTime))).put("azbAmount", o.azb > 0 ? yuan(o.azb * 10) : "")
						.put("couponAmount", o.coupon > 0 ? yuan(o.coupon) : "")
						.put("moneyAmount", o.money > 0 ? yuan(o.money) : "").put("methodName", methodName(o.method))
						.put("memberEndTime", "member".equals(o.kind) ? endOfMembership(o) : "");
			}
			list.add(0, r);
		}
		return page(list, call.num("page"), call.num("pageSize")).put("count", list.size());
	}

	private JSONObject rechargeRecords(Call call) throws Exception {
		return records(call, true);
	}

	private JSONObject consumeRecords(Call call) throws Exception {
		return records(call, false);
	}

	/** "result": the 1-based page of the list. */
	static JSONObject page(List<JSONObject> list, int page, int size) throws Exception {
		JSONArray result = new JSONArray();
		int from = Math.max(0, (page - 1) * size);
		for (int i = from; i < list.size() && (size <= 0 || i < from + size); i++) {
			result.put(list.get(i));
		}
		return new JSONObject().put("result", result.toString());
	}

	/** The end of the account's membership of that type ("" when it never paid one). */
	String memberEnd(Accounts.Account a, int memberType) {
		String end = "";
		for (Order o : orders.values()) {
			if (o.owner == a && "member".equals(o.kind) && o.status == PAID && o.memberType == memberType) {
				end = endOfMembership(o);
			}
		}
		return end;
	}

	private static String endOfMembership(Order o) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(o.paidTime + o.months * 30L * 86400000L));
	}

	private static String methodName(String method) {
		for (String[] m : METHODS) {
			if (m[0].equals(method)) {
				return m[1];
			}
		}
		return "AZB".equals(method) ? "安智币" : "礼券";
	}

	static String yuan(int fen) {
		return String.format("%.2f元", fen / 100f);
	}

	private Coupon coupon(Accounts.Account a, long id) {
		for (Coupon c : coupons) {
			if (c.id == id && c.owner == a) {
				return c;
			}
		}
		return null;
	}

	/** use 1 or 3: usable (3: for an order of orderAmt); other: used, expired or locked. */
	private JSONObject couponList(Call call) throws Exception {
		Accounts.Account a = call.user();
		int use = call.num("use");
		int orderAmount = call.num("orderAmt");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Coupon c : coupons) {
			boolean usable = c.state() == 1 && (orderAmount <= 0 || c.minOrder <= orderAmount);
			if (c.owner != a || usable != (use == 1 || use == 3)) {
				continue;
			}
			list.add(new JSONObject().put("couponId", c.id).put("couponName", c.name).put("useStartTime", c.start)
					.put("useEndTime", c.end).put("couponAmount", c.amount).put("availableAmount", c.amount)
					.put("lockAmount", c.state() == 4 ? c.amount : 0).put("appDomainRemark", "全部游戏可用")
					.put("showStatus", c.state()).put("showSfullMinus", c.minOrder > 0 ? "满" + yuan(c.minOrder) + "可用" : "")
					.put("fullMinusAmount", c.minOrder).put("type", 1).put("sysTime", System.currentTimeMillis())
					.put("priority", "").put("priorityCode", 0).put("dataSource", 0).put("orderId", c.orderId)
					.put("automaticTime", c.lockedAt + LOCK_TIME).put("artificialTime", c.lockedAt));
		}
		JSONObject json = new JSONObject();
		JSONArray page = new JSONArray(page(list, call.num("page"), call.num("pageSize")).getString("result"));
		return json.put("couponCount", list.size()).put("couponUrl", server.url() + UserCentreServer.FILE_PATH + "coupon-rules.html")
				.put("appUserAppCouponList", page.toString());
	}

	private JSONObject unreadCoupons(Call call) throws Exception {
		Accounts.Account a = call.user();
		int n = 0;
		for (Coupon c : coupons) {
			if (c.owner == a && c.start > call.params.optLong("lastTime") && c.state() == 1) {
				n++;
			}
		}
		return new JSONObject().put("count", n);
	}

	/** A paid member order of the card of these months (memberType 1 gold, 2 silver), as member/pay and the channel make it. */
	void grantMembership(Accounts.Account a, int memberType, int months) {
		for (int[] card : MEMBER_CARDS) {
			if (card[2] == months) {
				Order o = newOrder("", a, "member", card[1] * 100);
				o.memberType = memberType;
				o.months = months;
				o.productName = MEMBER_CARD_NAMES[card[0]];
				settle(o);
			}
		}
	}

	/** A processing order of the coupon's owner that holds the coupon locked (a pay left unfinished); its id. */
	String lock(long couponId) {
		Coupon c = null;
		for (Coupon each : coupons) {
			c = each.id == couponId ? each : c;
		}
		Order o = newOrder("", c.owner, "consume", c.amount);
		o.coupon = c.amount;
		o.coupons.add(c);
		o.status = PROCESSING;
		c.status = 4;
		c.orderId = o.id;
		c.lockedAt = System.currentTimeMillis();
		return o.id;
	}

	private JSONObject unlock(Call call) throws Exception {
		Order o = order(call);
		check(o.status != PAID, TAKEN, "订单已支付，礼券不可解锁");
		StringBuilder ids = new StringBuilder();
		for (long id : release(o, o.status == PROCESSING ? CANCELLED : o.status)) {
			ids.append(ids.length() == 0 ? "" : ",").append(id);
		}
		boolean any = ids.length() > 0;
		return new JSONObject().put("status", any ? 1 : 0).put("couponIds", ids.toString())
				.put("tip", any ? "礼券已解锁" : "没有可解锁的礼券");
	}

	private JSONObject vipCouponList(Call call) throws Exception {
		call.user();
		JSONObject page = page(vipCoupons, call.num("page"), call.num("size"));
		return new JSONObject().put("couponsConfList", page.getString("result"));
	}

	private JSONObject receive(Call call) throws Exception {
		Accounts.Account a = call.user();
		JSONObject conf = null;
		for (JSONObject c : vipCoupons) {
			if (c.optLong("id") == call.params.optLong("couponId")) {
				conf = c;
			}
		}
		check(conf != null, NOT_FOUND, "礼券不存在");
		check(Centre.vipLevel(a.growth) >= conf.optInt("minVip"), BAD_INPUT, "VIP等级不足");
		check(received.add(a.uid + ":" + conf.optLong("id")), TAKEN, "已领取");
		grant(a, conf.optString("couponName"), conf.optInt("couponAmount"), 0, conf.optInt("effectiveDays"));
		conf.put("usedNum", conf.optInt("usedNum") + 1);
		call.msg = "领取成功";
		return new JSONObject().put("msg", call.msg);
	}

	private JSONObject exchange(Call call) throws Exception {
		Accounts.Account a = call.user();
		Object[] code = couponCodes.remove(call.str("code"));
		check(code != null, NOT_FOUND, "兑换码无效或已使用");
		grant(a, (String) code[0], (Integer) code[1], 0, 30);
		call.msg = "兑换成功";
		return null;
	}

	private JSONObject enterMember(Call call) throws Exception {
		call.user();
		JSONArray cards = new JSONArray();
		for (int[] card : memberCardsOffered ? MEMBER_CARDS : new int[0][]) {
			cards.put(new JSONObject().put("cardType", card[0]).put("cardName", MEMBER_CARD_NAMES[card[0]])
					.put("cardAmount", String.valueOf(card[1])).put("couponAmount", String.valueOf(card[1] / 10))
					.put("couponPercent", "10%").put("discountsMessage", card[2] >= 6 ? "立省" + card[2] * 30 / 10 + "元" : ""));
		}
		return methods(false).put("memberCardProducts", cards.toString()).put("memberCouponAppLimit", "全部游戏可用")
				.put("memberCouponTimeLimit", "每月1日发放").put("memberExplainURL", "");
	}

	private JSONObject payMember(Call call) throws Exception {
		Accounts.Account a = call.user();
		int[] card = null;
		for (int[] c : MEMBER_CARDS) {
			if (c[0] == call.num("memberCardType")) {
				card = c;
			}
		}
		check(card != null, BAD_INPUT, "会员卡类型错误");
		check(!"CARD".equals(call.str("methodNum")), BAD_INPUT, "会员不支持充值卡支付");
		Order o = newOrder(call.appKey, a, "member", card[1] * 100);
		o.productName = (call.num("memberType") == 2 ? "白银会员" : "黄金会员") + MEMBER_CARD_NAMES[card[0]];
		o.memberType = call.num("memberType");
		o.months = card[2];
		o.money = o.amount;
		return toChannel(call, o, new JSONObject().put("orderId", o.id));
	}

	private JSONObject terminate(Call call) throws Exception {
		Accounts.Account a = call.user();
		boolean was = a.agreementSigned;
		a.agreementSigned = false;
		call.msg = was ? "已关闭免密支付" : "尚未开通免密支付";
		return new JSONObject().put("status", was ? 1 : 0);
	}
}
