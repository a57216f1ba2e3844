package com.priravan.stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.priravan.stub.server.Accounts.BAD_INPUT;
import static com.priravan.stub.server.Accounts.NOT_FOUND;
import static com.priravan.stub.server.Call.check;

/**
 * User centre of the stand-in user-centre server (see UserCentreServer): settings, VIP and member
 * info, gifts (take a code, reserve, taohao), messages, notices, feedback and its chat, activities,
 * strategies. Gifts, messages, notices, activities and strategies are what tests or the example
 * put in through the server's hooks; feedback types and questions are the server's own.
 */
final class Centre {
	/** Growth value needed for VIP 1..5. */
	static final int[] VIP_GROWTH = {0, 100, 500, 2000, 5000, 10000};
	private static final String[] VIP_REBATE = {"", "充值返利1%", "充值返利2%", "充值返利3%", "充值返利4%", "充值返利5%"};
	private static final String[][] FEEDBACK_TYPES = {{"1", "账号问题"}, {"2", "充值问题"}, {"3", "游戏问题"}, {"4", "其他"}};
	/** Question categories: id, name, then the questions. */
	private static final String[][] QUESTIONS = {
			{"1", "账号问题", "忘记密码怎么办", "如何绑定手机"},
			{"2", "充值问题", "充值未到账怎么办", "如何设置支付密码"}};
	private static final String QUESTIONS_VERSION = "1";

	static final class Gift {
		final long id;
		final String packageName;
		final String title;
		final int vipLevel;
		final int member;
		final long created = System.currentTimeMillis();
		final List<String> codes = new ArrayList<String>();
		final Map<Long, String> taken = new LinkedHashMap<Long, String>();
		final Set<Long> reservers = new HashSet<Long>();
		int total;

		Gift(long id, String packageName, String title, int vipLevel, int member) {
			this.id = id;
			this.packageName = packageName;
			this.title = title;
			this.vipLevel = vipLevel;
			this.member = member;
		}
	}

	static final class Feedback {
		final long gid;
		final Accounts.Account owner;
		final String content;
		final long date;
		final List<JSONObject> replies = new ArrayList<JSONObject>();

		Feedback(long gid, Accounts.Account owner, String content, long date) {
			this.gid = gid;
			this.owner = owner;
			this.content = content;
			this.date = date;
		}
	}

	private final UserCentreServer server;
	private final Random random = new Random();
	final Map<Long, Gift> gifts = new LinkedHashMap<Long, Gift>();
	/** Messages: the JSON the plug-in reads, plus "to" (uid, 0 for all) and per-user read/deleted sets. */
	final List<JSONObject> messages = new ArrayList<JSONObject>();
	final Map<Long, Set<Long>> readBy = new HashMap<Long, Set<Long>>();
	final Map<Long, Set<Long>> deletedBy = new HashMap<Long, Set<Long>>();
	final List<JSONObject> notices = new ArrayList<JSONObject>();
	final Map<Long, Feedback> feedbacks = new LinkedHashMap<Long, Feedback>();
	final List<JSONObject> activities = new ArrayList<JSONObject>();
	final List<JSONObject> strategies = new ArrayList<JSONObject>();
	final List<String> actionLog = new ArrayList<String>();
	JSONObject realNamePolicy;
	/** A question category with no questions, listed after the others (addEmptyQuestionCategory). */
	String emptyQuestionCategory;
	private long nextId = 1;

	Centre(UserCentreServer server) {
		this.server = server;
	}

	void register(Map<String, UserCentreServer.Api> apis, Map<String, UserCentreServer.Api> keys) {
		apis.put("getsdkglobalconfig", this::globalConfig);
		apis.put("queryvipinfo", this::vipInfo);
		apis.put("getVIPGrowthValue", this::vipGrowthConfig);
		apis.put("queryMemberinfo", this::memberInfo);
		apis.put("querypackages", this::myGifts);
		apis.put("packagedetail", this::myGiftDetail);
		apis.put("msg/getMsgIdsList", this::messageIds);
		apis.put("msg/getMsgContent", this::messageContents);
		apis.put("msg/delMsg", call -> mark(call, deletedBy));
		apis.put("msg/operationLog", call -> mark(call, readBy));
		apis.put("operationLog", this::log);
		apis.put("noticeListBeforeSign", call -> noticeList(call, true));
		apis.put("noticeListAfterSign", call -> noticeList(call, false));
		apis.put("noticeContentBeforeSign", this::noticeContent);
		apis.put("noticeContentAfterSign", this::noticeContent);
		apis.put("noticeContent", this::noticeContent);
		apis.put("feedbackType", this::feedbackTypes);
		apis.put("feedbackquestions", this::questions);
		apis.put("submitFeedback", this::submitFeedback);
		apis.put("myfeedback", this::myFeedback);
		apis.put("feedbackReply", this::feedbackReplies);
		apis.put("sendMessage", this::sendFeedbackMessage);
		apis.put("ual", this::log);
		keys.put("GET_CONFIG", this::config);
		keys.put("UC_GIFT_LIST", call -> giftList(call, g -> g.vipLevel == 0 && g.member == 0 && own(call, g)));
		keys.put("UC_OTHER_GIFT_LIST", call -> giftList(call, g -> g.vipLevel == 0 && g.member == 0 && !own(call, g)));
		keys.put("UC_ALL_GIFT_VIP_LIST", call -> giftList(call, g -> g.vipLevel > 0 && own(call, g)));
		keys.put("UC_VIP_GIFT_LIST", this::vipGiftList);
		keys.put("GIFT_DETAIL_COMPLETE", this::giftDetail);
		keys.put("GET_GIFT", this::takeGift);
		keys.put("GIFT_RESERVE", this::reserveGift);
		keys.put("GET_GIFT_AMOYNO", this::taohao);
		keys.put("NEW_GIFT_CNT", this::newGiftCount);
		keys.put("ACTIVITY_LIST", this::activityList);
		keys.put("POST_ACTIVITY", this::log);
		keys.put("SOFT_ARNF_LIST", call -> strategyList(call, true));
		keys.put("RECOMMEND_NEWS_LIST", call -> strategyList(call, false));
	}

	static int vipLevel(int growth) {
		int level = 0;
		while (level + 1 < VIP_GROWTH.length && growth >= VIP_GROWTH[level + 1]) {
			level++;
		}
		return level;
	}

	// ---- hooks' state ----

	long addGift(String packageName, String title, int vipLevel, int member, String... codes) {
		Gift g = new Gift(nextId++, packageName, title, vipLevel, member);
		gifts.put(g.id, g);
		addCodes(g.id, codes);
		return g.id;
	}

	void addCodes(long giftId, String... codes) {
		Gift g = gifts.get(giftId);
		for (String code : codes) {
			g.codes.add(code);
			g.total++;
		}
	}

	/** msgType 2 (MessagePage's activity tab) for a message with a page to open, 1 (system tab) otherwise. */
	long addMessage(Accounts.Account to, String title, String content, String url) throws Exception {
		long id = nextId++;
		messages.add(new JSONObject().put("contentId", id).put("to", to == null ? 0 : to.uid).put("title", title)
				.put("summary", content.length() > 30 ? content.substring(0, 30) : content).put("content", content)
				.put("url", url).put("msgActionType", url.isEmpty() ? 0 : 1).put("startTime", System.currentTimeMillis())
				.put("endTime", System.currentTimeMillis() + 30 * 86400000L).put("contentType", 1).put("msgType", url.isEmpty() ? 1 : 2)
				.put("showType", 0).put("isTop", 0).put("titleStyle", "").put("fromServiceid", "").put("activityId", 0));
		return id;
	}

	long addNotice(String title, String summary, String url, boolean beforeLogin, int showType) throws Exception {
		long id = nextId++;
		notices.add(0, new JSONObject().put("id", id).put("contentId", id).put("title", title).put("summary", summary)
				.put("url", url).put("contentType", url.isEmpty() ? 1 : 2).put("beforeLogin", beforeLogin)
				.put("showType", showType).put("startTime", System.currentTimeMillis())
				.put("formatDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).put("activityId", 0).put("ext1", ""));
		return id;
	}

	/** The feedback, sent secondsAgo; the question opens its chat (OnlineChatPage polls after the last line it has). */
	long addFeedback(Accounts.Account a, String content, long secondsAgo) throws Exception {
		Feedback f = new Feedback(nextId++, a, content, System.currentTimeMillis() / 1000 - secondsAgo);
		feedbacks.put(f.gid, f);
		f.replies.add(line(content, "", f.date, 0));
		return f.gid;
	}

	/** A line of a feedback's chat, dated in seconds; from 0 the user, 1 the service. */
	private JSONObject line(String content, String picUrl, long date, int from) throws Exception {
		return new JSONObject().put("noticeId", nextId++).put("content", content).put("date", date)
				.put("picUrl", picUrl).put("minPicUrl", picUrl).put("from", from);
	}

	void reply(long gid, String text, long secondsAgo) throws Exception {
		Feedback f = feedbacks.get(gid);
		f.replies.add(line(text, "", System.currentTimeMillis() / 1000 - secondsAgo, 1));
	}

	/** A picture the user sent in the chat of feedback gid (PhotoUploader, phototype 1). */
	boolean chatPicture(Accounts.Account user, long gid, String url) throws Exception {
		Feedback f = feedbacks.get(gid);
		if (f == null || f.owner != user) {
			return false;
		}
		f.replies.add(line("", url, System.currentTimeMillis() / 1000, 0));
		return true;
	}

	long addActivity(String title, String url, int specialType) throws Exception {
		long id = nextId++;
		long now = System.currentTimeMillis() / 1000;
		activities.add(new JSONObject().put("id", id).put("title", title).put("url", url).put("type", specialType)
				.put("start", now).put("end", now + 30 * 86400L));
		return id;
	}

	long addStrategy(String appKey, String title, String url, String content) throws Exception {
		long id = nextId++;
		strategies.add(new JSONObject().put("id", id).put("appKey", appKey).put("title", title).put("url", url)
				.put("content", content).put("views", 0).put("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		return id;
	}

	// ---- settings, VIP, member ----

	private JSONObject globalConfig(Call call) throws Exception {
		JSONObject config = new JSONObject().put("minVIPValue", VIP_GROWTH[1]).put("loginOneDayLimit", 3)
				.put("payOneDayLimit", 3).put("ulgswitch", false).put("userAgreementUrl", server.url() + UserCentreServer.FILE_PATH + "agreement.html");
		if (realNamePolicy != null) {
			config.put("realNameAuth", realNamePolicy.toString());
		}
		return new JSONObject().put("sdkGlobalConfig", config.toString()).put("qqLoginUA", "").put("CLEAN_MEM_SWITCH", 0);
	}

	/** ConfigRequest: the server's own intervals (in seconds, as SdkPreferences' setters take them) and switches; the plug-in keeps its URLs (switch 0). */
	private JSONObject config(Call call) throws Exception {
		return new JSONObject().put("APP_CHANGE_URL_SWITCH", 0).put("APP_UAL_SWITCH", 1).put("APP_UPDATE_PUSH_SWITCH", 1)
				.put("CHAT_MESSAGE_INTERVAL", 10).put("MESSAGE_INTERVAL", 300).put("APP_GIFTBALL_LONGSHOW_SWITCH", 0)
				.put("GIFTBALL_SHOW_TIME", 5);
	}

	/** The URL of an explanation page (served as a file: the plug-in only loads it in a WebView). */
	private String page(String name) {
		return server.url() + UserCentreServer.FILE_PATH + name + ".html";
	}

	private boolean hasFeedback(Accounts.Account a) {
		for (Feedback f : feedbacks.values()) {
			if (f.owner == a) {
				return true;
			}
		}
		return false;
	}

	private JSONObject vipInfo(Call call) throws Exception {
		Accounts.Account a = call.user();
		int level = vipLevel(a.growth);
		JSONObject json = new JSONObject().put("viplevel", level).put("growthvalue", a.growth)
				.put("nextGrowthValue", VIP_GROWTH[Math.min(level + 1, VIP_GROWTH.length - 1)])
				.put("isconn", a.phone.isEmpty() ? 0 : 1).put("hasFeedBack", hasFeedback(a) ? 1 : 0)
				.put("growthvalueUrl", page("vip-growth")).put("rechargeRebateUrl", page("vip-rebate"))
				.put("exclusiveMarkUrl", page("vip-mark")).put("exclusiveBlessingUrl", page("vip-blessing"));
		if (level > 0) {
			json.put("czfl", VIP_REBATE[level]).put("zsbj", "VIP" + level + "专属标识").put("zszf", "VIP" + level + "生日祝福")
					.put("zslb", "VIP" + level + "专属礼包");
		}
		return json;
	}

	/** Each level's memo "[min,max)" of growth; index 0 is level 0. */
	private JSONObject vipGrowthConfig(Call call) throws Exception {
		JSONArray config = new JSONArray();
		for (int i = 0; i < VIP_GROWTH.length; i++) {
			String max = i + 1 < VIP_GROWTH.length ? String.valueOf(VIP_GROWTH[i + 1]) : "";
			config.put(new JSONObject().put("vipLevel", i).put("memo", "[" + VIP_GROWTH[i] + "," + max + ")").toString());
		}
		return new JSONObject().put("vipGrowthConfig", config.toString());
	}

	private JSONObject memberInfo(Call call) throws Exception {
		Accounts.Account a = call.user();
		boolean silver = call.num("berType") == 2;
		int holds = silver ? a.silverBer : a.ber;
		String card = silver ? "白银会员" : "黄金会员";
		return new JSONObject().put("ber", a.ber).put("silverBer", a.silverBer).put("album", a.headurl)
				.put("nickname", a.nickname).put("bertime", holds == 1 ? server.wallet.memberEnd(a, silver ? 2 : 1) : "")
				.put("gpontle", card + "每月礼券").put("gponder", "1").put("beracttle", card + "专属活动").put("beractder", "2")
				.put("beractdres", "").put("berviptle", card + "专属礼包").put("bervipder", "3").put("berviptipdres", "")
				.put("bervippagdres", page(silver ? "member-silver" : "member-gold")).put("berponstle", card + "礼券").put("berponsder", "4")
				.put("bergexp", memberCards(card).toString()).put("berdress", page("member-explain")).put("ponamount", silver ? "10" : "30");
	}

	/** The cards the member page offers (the sections read bergexp as [{cardName, payAmount, cardDesc}]). */
	private static JSONArray memberCards(String card) throws Exception {
		JSONArray list = new JSONArray();
		for (int[] c : Wallet.MEMBER_CARDS) {
			String name = card + Wallet.MEMBER_CARD_NAMES[c[0]];
			list.put(new JSONObject().put("cardName", name).put("payAmount", String.valueOf(c[1]))
					.put("cardDesc", c[1] + "元开通" + name).toString());
		}
		return list;
	}

	// ---- gifts ----

	interface GiftFilter {
		boolean accept(Gift g);
	}

	private static boolean own(Call call, Gift g) {
		return g.packageName.equals(call.params.optString("PACKAGE_NAME"));
	}

	/** The gift's state for the user: 4 taken (copy), 3 reserved, 2 reservable, 1 takeable, 5 taohao. */
	private static int state(Gift g, Accounts.Account user) {
		if (user != null && g.taken.containsKey(user.uid)) {
			return 4;
		}
		if (g.codes.isEmpty() && g.taken.isEmpty()) {
			return user != null && g.reservers.contains(user.uid) ? 3 : 2;
		}
		return g.codes.isEmpty() ? 5 : 1;
	}

	private static final String[] STATE_LABELS = {"", "领取", "预订", "取消预订", "复制", "淘号"};

	/** The gift's game as slot 14 of a gift row names it (the app-detail fields, from the app registry if it is there). */
	private String game(String packageName) {
		Map<String, Object> game = new HashMap<String, Object>();
		game.put("SOFT_PACKAGENAME", packageName);
		for (Apps.App a : server.apps.apps.values()) {
			if (a.packageName.equals(packageName)) {
				game.put("ID", a.id);
				game.put("SOFT_NAME", a.name);
				game.put("SOFT_VERSION", a.versionName);
				game.put("SOFT_SIZE", a.size);
				game.put("DOWNLOAD_URL", a.url);
			}
		}
		return new JSONObject(game).toString();
	}

	/** The gift as the list parsers read it (GiftListRequest.parseGiftList). */
	private JSONArray giftRow(Gift g, Accounts.Account user) {
		int state = state(g, user);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String end = day.format(new Date(g.created + 30 * 86400000L));
		JSONArray row = new JSONArray();
		row.put(g.id).put("").put(g.title).put(g.title).put(day.format(new Date(g.created))).put(end)
				.put(STATE_LABELS[state]).put(g.codes.size()).put(g.reservers.size()).put(state).put(g.total)
				.put(g.created + 30 * 86400000L).put(1).put("").put(game(g.packageName)).put(0).put("").put("游戏内兑换").put("")
				.put("").put("").put("").put("").put(user == null ? "" : g.taken.getOrDefault(user.uid, "")).put("")
				.put(g.vipLevel);
		return row;
	}

	private JSONObject giftList(Call call, GiftFilter filter) throws Exception {
		Accounts.Account user = call.user();
		JSONArray data = new JSONArray();
		int start = call.params.optInt("LIST_INDEX_START");
		int size = call.params.optInt("LIST_INDEX_SIZE", 20);
		int i = 0;
		for (Gift g : gifts.values()) {
			if (filter.accept(g) && i++ >= start && data.length() < size) {
				data.put(giftRow(g, user));
			}
		}
		return new JSONObject().put("DATA", data.length() == 0 ? "" : data.toString());
	}

	/** VIP_GIFT_TYPE 1: VIP gifts within the user's level, 2: above it; FROM: member gifts of that card. */
	private JSONObject vipGiftList(Call call) throws Exception {
		int level = vipLevel(call.user().growth);
		if (call.params.has("VIP_GIFT_TYPE")) {
			boolean within = call.params.optInt("VIP_GIFT_TYPE") == 1;
			return giftList(call, g -> g.vipLevel > 0 && (g.vipLevel <= level) == within);
		}
		// FROM 64: the gold card's gifts (member 1), 128: the silver card's (member 2)
		int member = call.params.optInt("FROM") == 64 ? 1 : call.params.optInt("FROM") == 128 ? 2 : 0;
		return giftList(call, g -> g.member > 0 && (member <= 0 || g.member == member));
	}

	private Gift gift(Call call) {
		Gift g = gifts.get(call.params.optLong("GIFT_ID"));
		check(g != null, NOT_FOUND, "礼包不存在");
		return g;
	}

	/** GiftDetailRequest's layout: 0-10 as the list, 11 content, 12 period, 13 how to use, 14 range, 26 code, 28 VIP. */
	private JSONObject giftDetail(Call call) throws Exception {
		Accounts.Account user = call.user();
		Gift g = gift(call);
		JSONArray list = giftRow(g, user);
		JSONArray row = new JSONArray();
		for (int i = 0; i <= 10; i++) {
			row.put(list.get(i));
		}
		row.put(g.title + "：共" + g.total + "份").put(list.get(4) + " 至 " + list.get(5)).put("进入游戏后在礼包兑换处输入激活码")
				.put("本游戏全部服务器").put("游戏内兑换").put("").put("").put("").put("").put(0).put("").put("").put("")
				.put("").put("").put(list.get(23)).put("").put(g.vipLevel);
		return new JSONObject().put("DATA", row.toString());
	}

	private void checkLevel(Accounts.Account user, Gift g) {
		check(vipLevel(user.growth) >= g.vipLevel, BAD_INPUT, "VIP等级不足");
		check(g.member == 0 || (g.member == 2 ? user.silverBer : user.ber) == 1, BAD_INPUT, "开通会员后可领取");
	}

	private JSONObject takeGift(Call call) throws Exception {
		Accounts.Account user = call.user();
		Gift g = gift(call);
		JSONObject json = new JSONObject();
		String held = g.taken.get(user.uid);
		if (held == null) {
			checkLevel(user, g);
			if (g.codes.isEmpty()) {
				return json.put("IS_SUCESSFUL", 0).put("STATE", STATE_LABELS[state(g, user)]).put("MESSAGE", "礼包已领完");
			}
			held = g.codes.remove(0);
			g.taken.put(user.uid, held);
			g.reservers.remove(user.uid);
		}
		return json.put("IS_SUCESSFUL", 1).put("STATE", STATE_LABELS[4]).put("GAME_KEY", held)
				.put("OBTAIN_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).put("GAME_PKG", g.packageName)
				.put("SURPLUS", g.codes.size());
	}

	/** RESERVE_STATE 1 reserves a gift not yet given out, 0 cancels. */
	private JSONObject reserveGift(Call call) throws Exception {
		Accounts.Account user = call.user();
		Gift g = gift(call);
		boolean reserve = call.params.optInt("RESERVE_STATE") == 1;
		boolean ok = state(g, user) == (reserve ? 2 : 3);
		if (ok && reserve) {
			g.reservers.add(user.uid);
		} else if (ok) {
			g.reservers.remove(user.uid);
		}
		JSONArray row = giftRow(g, user);
		JSONArray data = new JSONArray().put(row.get(4)).put(row.get(5)).put(row.get(6)).put(row.get(7)).put(row.get(8))
				.put(row.get(9)).put(row.get(10));
		return new JSONObject().put("IS_SUCCESS", ok ? 1 : 0).put("DATA", data);
	}

	/** Taohao: once the codes are gone, one of the codes already given out (it may still be unused). */
	private JSONObject taohao(Call call) throws Exception {
		Accounts.Account user = call.user();
		Gift g = gift(call);
		checkLevel(user, g);
		List<String> given = new ArrayList<String>();
		for (Map.Entry<Long, String> e : g.taken.entrySet()) {
			if (e.getKey() != user.uid) {
				given.add(e.getValue());
			}
		}
		if (!g.codes.isEmpty() || given.isEmpty()) {
			return new JSONObject().put("IS_SUCESSFUL", 0).put("STATE", g.codes.isEmpty() ? "暂无可淘的号" : "礼包尚可领取");
		}
		return new JSONObject().put("IS_SUCESSFUL", 1).put("STATE", "淘号成功").put("GAME_KEY", given.get(random.nextInt(given.size())));
	}

	private JSONObject newGiftCount(Call call) throws Exception {
		call.user();
		long since = call.params.optLong("TIMESTAMP");
		int n = 0;
		for (Gift g : gifts.values()) {
			if (g.created > since) {
				n++;
			}
		}
		return new JSONObject().put("NEW_CNT", n);
	}

	/** The gifts the user took (the Java gift pages): data [{giftid, giftname, activationkey, ...}]; times in seconds. */
	private JSONObject myGifts(Call call) throws Exception {
		Accounts.Account user = call.user();
		JSONArray data = new JSONArray();
		int page = Math.max(1, call.num("currentPage"));
		int i = 0;
		for (Gift g : gifts.values()) {
			if (g.taken.containsKey(user.uid) && i++ >= (page - 1) * 20 && data.length() < 20) {
				data.put(new JSONObject().put("giftid", g.id).put("giftname", g.title).put("activationkey", g.taken.get(user.uid))
						.put("giftIcon", "").put("endtime", (g.created + 30 * 86400000L) / 1000).put("gettime", g.created / 1000)
						.put("validtime", giftRow(g, user).get(5)).put("fromserverid", g.packageName).put("prizefrom", g.vipLevel));
			}
		}
		return new JSONObject().put("data", data);
	}

	private JSONObject myGiftDetail(Call call) throws Exception {
		Accounts.Account user = call.user();
		Gift g = gifts.get(call.params.optLong("giftid"));
		check(g != null, NOT_FOUND, "礼包不存在");
		JSONArray row = giftRow(g, user);
		return new JSONObject().put("detail", g.title + "：共" + g.total + "份").put("endtime", row.get(5))
				.put("validtime", row.get(4) + " 至 " + row.get(5)).put("usemethod", "进入游戏后在礼包兑换处输入激活码")
				.put("userange", "本游戏全部服务器").put("giftbagLevel", g.vipLevel);
	}

	// ---- messages, notices ----

	private static Set<Long> set(Map<Long, Set<Long>> sets, Accounts.Account a) {
		Set<Long> s = sets.get(a.uid);
		if (s == null) {
			s = new HashSet<Long>();
			sets.put(a.uid, s);
		}
		return s;
	}

	private boolean visible(JSONObject m, Accounts.Account a) {
		return (m.optLong("to") == 0 || m.optLong("to") == a.uid) && !set(deletedBy, a).contains(m.optLong("contentId"));
	}

	/** The user's messages that started after maxStartTime, newest first. */
	private JSONObject messageIds(Call call) throws Exception {
		Accounts.Account a = call.user();
		long since = call.params.optLong("maxStartTime");
		long max = since;
		JSONArray list = new JSONArray();
		for (int i = messages.size() - 1; i >= 0; i--) {
			JSONObject m = messages.get(i);
			if (visible(m, a) && m.optLong("startTime") > since) {
				boolean read = set(readBy, a).contains(m.optLong("contentId"));
				list.put(new JSONObject(m.toString()).put("hasRead", read ? 1 : 0).put("status", 1));
				max = Math.max(max, m.optLong("startTime"));
			}
		}
		return new JSONObject().put("data", new JSONObject().put("maxStartTime", String.valueOf(max)).put("feedbackList", list));
	}

	private JSONObject messageContents(Call call) throws Exception {
		Accounts.Account a = call.user();
		JSONArray ids = call.params.optJSONArray("idStrs");
		JSONArray data = new JSONArray();
		for (JSONObject m : messages) {
			if (visible(m, a) && contains(ids, m.optLong("contentId"))) {
				data.put(m);
			}
		}
		return new JSONObject().put("data", data);
	}

	private static boolean contains(JSONArray ids, long id) {
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (ids.optLong(i) == id) {
				return true;
			}
		}
		return false;
	}

	/** Marks the messages idStrs read or deleted for the user. */
	private JSONObject mark(Call call, Map<Long, Set<Long>> sets) throws Exception {
		Accounts.Account a = call.user();
		JSONArray ids = call.params.optJSONArray("idStrs");
		check(ids != null && ids.length() > 0, BAD_INPUT, "没有选择消息");
		for (int i = 0; i < ids.length(); i++) {
			set(sets, a).add(ids.optLong(i));
		}
		return null;
	}

	private JSONObject log(Call call) throws Exception {
		actionLog.add(call.params.toString());
		return call.keyForm ? new JSONObject() : null;
	}

	private JSONObject noticeList(Call call, boolean beforeLogin) throws Exception {
		if (!beforeLogin) {
			call.user();
		}
		JSONArray list = new JSONArray();
		for (JSONObject n : notices) {
			if (n.optBoolean("beforeLogin") == beforeLogin && n.optInt("showType") == call.num("showType")
					&& n.optLong("startTime") > call.params.optLong("maxStartTime")) {
				list.put(new JSONObject().put("contentId", n.optLong("contentId")).put("startTime", n.optLong("startTime"))
						.put("title", n.optString("title")));
			}
		}
		return new JSONObject().put("data", new JSONObject().put("maxStartTime", System.currentTimeMillis()).put("feedbackList", list));
	}

	private JSONObject noticeContent(Call call) throws Exception {
		JSONArray ids = call.params.optJSONArray("ids");
		JSONArray data = new JSONArray();
		for (JSONObject n : notices) {
			if (contains(ids, n.optLong("id"))) {
				data.put(n);
			}
		}
		check(data.length() > 0, NOT_FOUND, "公告不存在");
		return new JSONObject().put("data", data);
	}

	// ---- feedback ----

	private JSONObject feedbackTypes(Call call) throws Exception {
		JSONArray list = new JSONArray();
		for (String[] t : FEEDBACK_TYPES) {
			list.put(new JSONObject().put("typeNO", t[0]).put("typeName", t[1]));
		}
		return new JSONObject().put("typeList", list);
	}

	/** 201 (keep yours) when the plug-in already has this version of the questions. */
	private JSONObject questions(Call call) throws Exception {
		check(!QUESTIONS_VERSION.equals(call.str("verNO")), 201, "问题列表没有更新");
		JSONArray types = new JSONArray();
		for (String[] q : QUESTIONS) {
			JSONArray details = new JSONArray();
			for (int i = 2; i < q.length; i++) {
				details.put(new JSONObject().put("title", q[i]).put("contentUrl", page("faq-" + q[0] + "-" + (i - 1))));
			}
			types.put(new JSONObject().put("channelid", Long.parseLong(q[0])).put("channelname", q[1]).put("channelicon1", "")
					.put("questionDetailList", details));
		}
		if (emptyQuestionCategory != null) {
			types.put(new JSONObject().put("channelid", 9L).put("channelname", emptyQuestionCategory).put("channelicon1", "")
					.put("questionDetailList", new JSONArray()));
		}
		return new JSONObject().put("verNO", QUESTIONS_VERSION).put("questionTypeList", types);
	}

	private JSONObject submitFeedback(Call call) throws Exception {
		Accounts.Account a = call.user();
		String content = call.str("content");
		check(content.length() >= 5, BAD_INPUT, "反馈内容至少5个字");
		check(call.str("typeNO").matches("[1-4]"), BAD_INPUT, "请选择反馈类型");
		addFeedback(a, content, 0);
		call.msg = "反馈提交成功";
		return null;
	}

	private JSONObject myFeedback(Call call) throws Exception {
		Accounts.Account a = call.user();
		JSONArray list = new JSONArray();
		for (Feedback f : feedbacks.values()) {
			if (f.owner == a) {
				boolean answered = false;
				for (JSONObject r : f.replies) {
					answered |= r.optInt("from") == 1;
				}
				list.put(new JSONObject().put("gid", String.valueOf(f.gid)).put("content", f.content).put("date", f.date)
						.put("state", answered ? 1 : 0).put("status", answered ? "已处理" : "待处理"));
			}
		}
		return new JSONObject().put("myFeedbackList", list);
	}

	private Feedback feedback(Call call) {
		Feedback f = feedbacks.get(call.params.optLong("gid"));
		check(f != null && f.owner == call.user(), NOT_FOUND, "反馈不存在");
		return f;
	}

	/** isNewMessage: the replies after endTime (seconds); else the rows before it. */
	private JSONObject feedbackReplies(Call call) throws Exception {
		Feedback f = feedback(call);
		long end = call.params.optLong("endTime");
		boolean newer = call.params.optBoolean("isNewMessage");
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject r : f.replies) {
			if (newer ? r.optLong("date") > end : end <= 0 || r.optLong("date") < end) {
				hits.add(r);
			}
		}
		int rows = call.num("rows") <= 0 ? hits.size() : call.num("rows");
		List<JSONObject> page = newer ? hits : hits.subList(Math.max(0, hits.size() - rows), hits.size());
		return new JSONObject().put("feedbackList", Accounts.array(page));
	}

	private JSONObject sendFeedbackMessage(Call call) throws Exception {
		Feedback f = feedback(call);
		String text = call.str("content");
		check(!text.isEmpty(), BAD_INPUT, "请输入内容");
		f.replies.add(line(text, "", System.currentTimeMillis() / 1000, 0));
		return null;
	}

	// ---- activities, strategies ----

	/**
	 * ACTIVITY_LIST rows as ActivityListRequest reads them: 0 id, 1 title, 2 image, 3 page URL, 4 state (1 not
	 * started, 2 running, 3 ended), 5 summary, 6 URL, 7 start (s), 8 end (s), 10 who may join (1 all, 2 gold,
	 * 3 silver members), 11 members only (1); AC is the session the activity pages are opened with.
	 */
	private JSONObject activityList(Call call) throws Exception {
		call.user();
		JSONArray data = new JSONArray();
		int start = call.params.optInt("LIST_INDEX_START");
		int size = call.params.optInt("LIST_INDEX_SIZE", 10);
		int i = 0;
		long now = System.currentTimeMillis() / 1000;
		for (JSONObject a : activities) {
			int type = a.optInt("type");
			if (type == call.params.optInt("SPECIAL_TYPE", 1) && i++ >= start && data.length() < size) {
				int state = now < a.optLong("start") ? 1 : now < a.optLong("end") ? 2 : 3;
				data.put(new JSONArray().put(a.optLong("id")).put(a.optString("title")).put("").put(a.optString("url"))
						.put(state).put(a.optString("title")).put(a.optString("url")).put(a.optLong("start"))
						.put(a.optLong("end")).put("").put(type == 3 ? 2 : type == 4 ? 3 : 1).put(type >= 3 ? 1 : 0));
			}
		}
		return new JSONObject().put("DATA", data).put("TMS", now).put("AC", call.sid);
	}

	/** mine: the strategies of the calling app; else the others. */
	private JSONObject strategyList(Call call, boolean mine) throws Exception {
		JSONArray data = new JSONArray();
		int start = call.params.optInt("LIST_INDEX_START");
		int size = call.params.optInt("LIST_INDEX_SIZE", 20);
		int i = 0;
		for (JSONObject s : strategies) {
			if (s.optString("appKey").equals(call.appKey) == mine && i++ >= start && data.length() < size) {
				data.put(new JSONArray().put(String.valueOf(s.optLong("id"))).put(s.optString("title")).put(s.optString("url"))
						.put(s.optString("content")).put(String.valueOf(s.optInt("views"))).put(s.optString("time")));
			}
		}
		return new JSONObject().put("DATA", data.toString());
	}
}
