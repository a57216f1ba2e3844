package com.priravan.stub.server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DesCipher;

import static com.priravan.stub.server.Call.check;

/**
 * Accounts of the stand-in user-centre server (see UserCentreServer): register by name or by phone
 * with the SMS code it "sent", login, sessions, password, phone and e-mail binding, profile,
 * real-name check, pay password. Answers in the fields that the plug-in's request classes read.
 */
final class Accounts {
	static final int BAD_INPUT = 400;
	static final int WRONG_PASSWORD = 401;
	static final int NOT_FOUND = 404;
	static final int TAKEN = 409;
	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String ID_CHECKS = "10X98765432";

	static final class Account {
		final long uid;
		String loginName;
		String password;
		String phone = "";
		String email = "";
		String nickname = "";
		int sex;
		String birthday = "";
		String address = "";
		String qq = "";
		String star = "";
		String headurl = "";
		String realName = "";
		String idNumber = "";
		boolean realNameAuth;
		boolean canModifyBirthday = true;
		String payPwd = "";
		boolean payPwdOn;
		boolean agreementSigned;
		int azb;
		int growth;
		int loginType;
		int ber;
		int silverBer;
		long registTime = System.currentTimeMillis();
		String lastLoginTime = "";
		/** usertoken: the plug-in keeps it with the stored account and offers an 8-character slice of it as password. */
		String userToken = "";
		/** "openid@platform" of an account made by a third-party sign-in, else "". */
		String openId = "";
		final List<JSONObject> games = new ArrayList<JSONObject>();

		Account(long uid) {
			this.uid = uid;
		}

		String pid() {
			return "P" + uid;
		}
	}

	static final class Session {
		final String token;
		final Account account;
		final String sessionId;
		final String sessionSign;
		final String cpToken;
		String previousLogin = "";
		boolean expired;

		Session(String token, Account account) {
			this.token = token;
			this.account = account;
			this.sessionId = "S" + token.substring(0, 8);
			this.sessionSign = token.substring(8, 24);
			this.cpToken = token.substring(16);
		}
	}

	/** A code "sent" by SMS or mail: to (phone or address), type, the code, the token answered. */
	static final class Code {
		final String to;
		final String type;
		final String code;
		final String token;
		boolean used;

		Code(String to, String type, String code, String token) {
			this.to = to;
			this.type = type;
			this.code = code;
			this.token = token;
		}
	}

	private final UserCentreServer server;
	private final Random random = new SecureRandom();
	final Map<Long, Account> byUid = new HashMap<Long, Account>();
	final Map<String, Session> sessions = new HashMap<String, Session>();
	final List<Code> codes = new ArrayList<Code>();
	final Map<String, Account> validateTokens = new HashMap<String, Account>();
	private long nextUid = 100001;

	Accounts(UserCentreServer server) {
		this.server = server;
	}

	void register(Map<String, UserCentreServer.Api> apis) {
		apis.put("randomLoginname", this::randomLoginName);
		apis.put("getcode", this::getCode);
		apis.put("getemailcode", this::getEmailCode);
		apis.put("register", this::register);
		apis.put("login", this::login);
		apis.put("validatelogin", this::validateLogin);
		apis.put("alterpwd", this::alterPassword);
		apis.put("updatebindtel", this::bindPhone);
		apis.put("updatebindemail", this::bindEmail);
		apis.put("validatetelandpwd", this::validatePhoneAndPassword);
		apis.put("setpaypwd", this::setPayPassword);
		apis.put("modifypaypwd", this::modifyPayPassword);
		apis.put("managepaypwd", this::managePayPassword);
		apis.put("validatepaypwd", this::validatePayPassword);
		apis.put("queryuserinfo", call -> answerProfile(call.user()));
		apis.put("refreshuserinfo", call -> answerProfile(call.user()));
		apis.put("updateuserinfo", this::updateProfile);
		apis.put("realNameAuth", this::realNameAuth);
		apis.put("uploadgameinfo", this::uploadGameInfo);
	}

	// ---- state ----

	Account find(String loginName) {
		for (Account a : byUid.values()) {
			if (a.loginName.equalsIgnoreCase(loginName) || (!a.phone.isEmpty() && a.phone.equals(loginName))) {
				return a;
			}
		}
		return null;
	}

	Account create(String loginName, String password, String phone, int loginType) {
		Account a = new Account(nextUid++);
		a.loginName = loginName;
		a.password = password;
		a.phone = phone;
		a.nickname = loginName;
		a.loginType = loginType;
		a.userToken = token();
		byUid.put(a.uid, a);
		return a;
	}

	Account bySession(String sid) {
		Session s = sid == null ? null : sessions.get(sid);
		return s == null || s.expired ? null : s.account;
	}

	void expire(Account account) {
		for (Session s : sessions.values()) {
			if (s.account == account) {
				s.expired = true;
			}
		}
	}

	String lastCode(String to) {
		for (int i = codes.size() - 1; i >= 0; i--) {
			if (codes.get(i).to.equals(to)) {
				return codes.get(i).code;
			}
		}
		return null;
	}

	/** Uses up the code sent to "to" with the given type and token, or refuses the call. */
	private void useCode(String to, String type, String token, String code) {
		for (int i = codes.size() - 1; i >= 0; i--) {
			Code c = codes.get(i);
			if (c.to.equals(to) && c.type.equals(type) && c.token.equals(token) && !c.used) {
				check(c.code.equals(code), BAD_INPUT, "验证码错误");
				c.used = true;
				return;
			}
		}
		throw new UserCentreServer.Refused(BAD_INPUT, "请先获取验证码");
	}

	private String digits(int n) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < n) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	private String token() {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < 32) {
			sb.append(Integer.toHexString(random.nextInt(16)));
		}
		return sb.toString();
	}

	static boolean isPhone(String s) {
		return s.matches("1\\d{10}");
	}

	private static void checkPassword(String password) {
		check(password.length() >= 6 && password.length() <= 16, BAD_INPUT, "密码为6-16位字符");
	}

	// ---- APIs ----

	private JSONObject randomLoginName(Call call) throws Exception {
		String name;
		do {
			name = "az" + digits(6);
		} while (find(name) != null);
		return new JSONObject().put("loginName", name);
	}

	/** type "0" register, "2" bind a phone, "6" check the bound phone (pay password). */
	private JSONObject getCode(Call call) throws Exception {
		String type = call.str("type");
		String phone = call.str("telphone");
		if ("6".equals(type)) {
			Account user = call.user();
			check(!user.phone.isEmpty(), BAD_INPUT, "请先绑定手机号");
			phone = user.phone;
		}
		check(isPhone(phone), BAD_INPUT, "请输入正确的手机号");
		Account owner = find(phone);
		if ("0".equals(type)) {
			check(owner == null, TAKEN, "该手机号已注册");
		} else if ("2".equals(type)) {
			Account u = call.user();
			check(owner == null || owner == u, TAKEN, "该手机号已绑定其他账号");
		}
		return sendCode(call, phone, type, "验证码已发送");
	}

	private JSONObject getEmailCode(Call call) throws Exception {
		String email = call.str("email");
		call.user();
		check(email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), BAD_INPUT, "请输入正确的邮箱");
		return sendCode(call, email, call.str("type"), "验证码已发送至邮箱");
	}

	private JSONObject sendCode(Call call, String to, String type, String msg) throws Exception {
		Code code = new Code(to, type, digits(6), token());
		codes.add(code);
		call.msg = msg;
		return new JSONObject().put("validcode", code.token);
	}

	/** type "0": by loginName; "1": by phone with the SMS code (code) and its token (validcode). */
	private JSONObject register(Call call) throws Exception {
		String password = call.str("password");
		Account account;
		if ("1".equals(call.str("type"))) {
			String phone = call.str("telphone");
			check(isPhone(phone), BAD_INPUT, "请输入正确的手机号");
			check(find(phone) == null, TAKEN, "该手机号已注册");
			checkPassword(password);
			useCode(phone, "0", call.str("validcode"), call.str("code"));
			account = create(phone, password, phone, 1);
		} else {
			String name = call.str("loginName");
			check(name.matches("\\w{4,16}") && !isPhone(name), BAD_INPUT, "用户名为4-16位字母、数字或下划线");
			check(find(name) == null, TAKEN, "该用户名已被注册");
			checkPassword(password);
			account = create(name, password, "", 0);
		}
		call.msg = "注册成功";
		return answerLogin(open(account));
	}

	private JSONObject login(Call call) throws Exception {
		Account account = find(call.str("loginName"));
		String password = call.str("password");
		check(account != null && (account.password.equals(password)
				|| password.length() >= 8 && account.userToken.contains(password)), WRONG_PASSWORD, "用户名或密码错误");
		call.msg = "登录成功";
		return answerLogin(open(account));
	}

	/**
	 * A third-party sign-in (platform "qq" or "weibo") completed for the user with this open id: its
	 * account (made on the first sign-in, with no login name, mail or usable password), a new session,
	 * and the message the sign-in page's script hands to OpenLoginPage: code 200 and the login fields
	 * (type 1: a third-party account) encrypted with the app's secret.
	 */
	JSONObject openLogin(String platform, String openId, String appSecret) throws Exception {
		Account account = null;
		for (Account a : byUid.values()) {
			if (a.openId.equals(openId + "@" + platform)) {
				account = a;
			}
		}
		if (account == null) {
			account = create("", token(), "", 0);
			account.openId = openId + "@" + platform;
			account.nickname = platform + "用户";
		}
		JSONObject entity = answerLogin(open(account)).put("type", 1)
				.put("thirdLoginTelBindDesc", "绑定手机号，保护<font color=#ff903f>" + platform + "</font>账号安全")
				.put("thirdLoginEmailBindDesc", "绑定邮箱，保护<font color=#ff903f>" + platform + "</font>账号安全");
		return new JSONObject().put("code", 200).put("msg", "登录成功")
				.put("data", DesCipher.encryptText(entity.toString(), appSecret));
	}

	private JSONObject validateLogin(Call call) throws Exception {
		call.user();
		Session session = sessions.get(call.sid);
		session.previousLogin = stamp(session.account);
		call.msg = "登录成功";
		return answerLogin(session);
	}

	private Session open(Account account) {
		Session session = new Session(token(), account);
		sessions.put(session.token, session);
		session.previousLogin = stamp(account);
		return session;
	}

	/** Stamps the account's login time and returns the one before (answered as lastlogintime). */
	private static String stamp(Account account) {
		String previous = account.lastLoginTime;
		account.lastLoginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		return previous;
	}

	JSONObject answerLogin(Session s) throws Exception {
		Account a = s.account;
		JSONObject json = new JSONObject();
		json.put("loginName", a.loginName);
		json.put("account", a.loginName);
		json.put("pid", a.pid());
		json.put("usertoken", a.userToken);
		json.put("sessiontoken", s.token);
		json.put("sessionId", s.sessionId);
		json.put("sessionSign", s.sessionSign);
		json.put("telphone", a.phone);
		json.put("email", a.email);
		json.put("headurl", a.headurl);
		json.put("nickname", a.nickname);
		json.put("anzhicurrency", a.azb);
		json.put("azmoney", a.azb);
		json.put("lastlogintime", s.previousLogin);
		json.put("iplocation", s.previousLogin.isEmpty() ? "" : "本机");
		json.put("accountType", 0);
		json.put("loginType", a.loginType);
		json.put("registTime", a.registTime);
		json.put("realNameAuth", a.realNameAuth);
		json.put("gaRealNameAuth", a.realNameAuth);
		json.put("isAdulth", isAdult(a.idNumber));
		json.put("cptoken", s.cpToken);
		json.put("cptokenUrl", "");
		json.put("cpTransfer", "");
		json.put("cpauthUrl", "");
		json.put("ber", a.ber);
		json.put("silverBer", a.silverBer);
		json.put("showBer", 1);
		json.put("usrChannelType", 0);
		return json;
	}

	JSONObject answerProfile(Account a) throws Exception {
		JSONObject json = new JSONObject();
		json.put("loginName", a.loginName);
		json.put("nickname", a.nickname);
		json.put("headurl", a.headurl);
		json.put("sex", a.sex);
		json.put("birthday", a.birthday);
		json.put("canModifyBrith", a.canModifyBirthday ? 1 : 0);
		json.put("address", a.address);
		json.put("email", a.email);
		json.put("star", a.star);
		json.put("qq", a.qq);
		json.put("telphone", a.phone);
		json.put("vip", Centre.vipLevel(a.growth));
		json.put("growthvalue", a.growth);
		json.put("azmoney", a.azb);
		json.put("ispaypwd", a.payPwd.isEmpty() ? 0 : 1);
		json.put("paypwdStatus", a.payPwdOn ? 1 : 0);
		json.put("type", 0);
		json.put("loginType", a.loginType);
		json.put("ber", a.ber);
		json.put("showBer", 1);
		return json;
	}

	private JSONObject alterPassword(Call call) throws Exception {
		Account a = call.user();
		check(a.password.equals(call.str("oldpwd")), WRONG_PASSWORD, "原密码错误");
		checkPassword(call.str("newpwd"));
		a.password = call.str("newpwd");
		a.userToken = token();
		call.msg = "密码修改成功";
		return null;
	}

	private JSONObject bindPhone(Call call) throws Exception {
		Account a = call.user();
		String phone = call.str("telphone");
		check(isPhone(phone), BAD_INPUT, "请输入正确的手机号");
		Account owner = find(phone);
		check(owner == null || owner == a, TAKEN, "该手机号已绑定其他账号");
		useCode(phone, "2", call.str("validcode"), call.str("code"));
		a.phone = phone;
		call.msg = "手机绑定成功";
		return null;
	}

	private JSONObject bindEmail(Call call) throws Exception {
		Account a = call.user();
		String email = call.str("email");
		useCode(email, call.str("type"), call.str("validcode"), call.str("code"));
		a.email = email;
		call.msg = "邮箱绑定成功";
		return null;
	}

	/** Login password and the code sent to the bound phone: answers a token for setpaypwd. */
	private JSONObject validatePhoneAndPassword(Call call) throws Exception {
		Account a = call.user();
		check(a.password.equals(call.str("password")), WRONG_PASSWORD, "登录密码错误");
		String phone = call.str("telphone").isEmpty() ? a.phone : call.str("telphone");
		check(phone.equals(a.phone), BAD_INPUT, "手机号与绑定手机不一致");
		useCode(phone, "6", call.str("validcode"), call.str("code"));
		String token = token();
		validateTokens.put(token, a);
		return new JSONObject().put("validateToken", token);
	}

	private JSONObject setPayPassword(Call call) throws Exception {
		Account a = call.user();
		check(validateTokens.remove(call.str("validateToken")) == a, BAD_INPUT, "验证已失效，请重新验证手机");
		checkPassword(call.str("paypwd"));
		a.payPwd = call.str("paypwd");
		a.payPwdOn = true;
		call.msg = "支付密码设置成功";
		return null;
	}

	private JSONObject modifyPayPassword(Call call) throws Exception {
		Account a = call.user();
		check(!a.payPwd.isEmpty(), BAD_INPUT, "尚未设置支付密码");
		check(a.payPwd.equals(call.str("paypwd")), WRONG_PASSWORD, "原支付密码错误");
		checkPassword(call.str("newPaypwd"));
		a.payPwd = call.str("newPaypwd");
		call.msg = "支付密码修改成功";
		return null;
	}

	private JSONObject managePayPassword(Call call) throws Exception {
		Account a = call.user();
		check(!a.payPwd.isEmpty(), BAD_INPUT, "尚未设置支付密码");
		check(a.payPwd.equals(call.str("paypwd")), WRONG_PASSWORD, "支付密码错误");
		a.payPwdOn = call.num("isUsePaypwd") == 1;
		call.msg = a.payPwdOn ? "支付密码已开启" : "支付密码已关闭";
		return null;
	}

	private JSONObject validatePayPassword(Call call) throws Exception {
		Account a = call.user();
		check(!a.payPwd.isEmpty() && a.payPwd.equals(call.str("paypwd")), WRONG_PASSWORD, "支付密码错误");
		return null;
	}

	/** type 0 nickname, 1 sex ("1"/"2"), 2 region ("province|city"), 3 birthday ("date|sign"), 5 QQ. */
	private JSONObject updateProfile(Call call) throws Exception {
		Account a = call.user();
		String value = call.str("param");
		switch (call.num("type")) {
			case 0:
				check(!value.isEmpty() && value.length() <= 16, BAD_INPUT, "昵称为1-16个字符");
				a.nickname = value;
				break;
			case 1:
				check("1".equals(value) || "2".equals(value), BAD_INPUT, "性别错误");
				a.sex = Integer.parseInt(value);
				break;
			case 2:
				check(!value.isEmpty(), BAD_INPUT, "请选择地区");
				a.address = value;
				break;
			case 3:
				check(a.canModifyBirthday, BAD_INPUT, "生日只能修改一次");
				String[] parts = value.split("\\|");
				check(parts.length == 2 && parts[0].matches("\\d{4}-\\d{2}-\\d{2}"), BAD_INPUT, "生日格式错误");
				a.birthday = parts[0];
				a.star = parts[1];
				a.canModifyBirthday = false;
				break;
			case 5:
				check(value.matches("\\d{5,12}"), BAD_INPUT, "请输入正确的QQ号");
				a.qq = value;
				break;
			default:
				throw new UserCentreServer.Refused(BAD_INPUT, "不支持的资料类型");
		}
		call.msg = "个人资料修改成功";
		return null;
	}

	private JSONObject realNameAuth(Call call) throws Exception {
		Account a = call.user();
		String name = call.str("realName");
		String id = call.str("cerNum").toUpperCase();
		check(name.length() >= 2, BAD_INPUT, "请输入真实姓名");
		check(isIdNumber(id), BAD_INPUT, "身份证号码不正确");
		a.realName = name;
		a.idNumber = id;
		a.realNameAuth = true;
		call.msg = "实名认证成功";
		return null;
	}

	/** 18 characters with the GB 11643 check character, or the old 15 digits; a real birth date. */
	static boolean isIdNumber(String id) {
		if (id.matches("\\d{15}")) {
			return birthDate(id) != null;
		}
		if (!id.matches("\\d{17}[\\dX]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		return ID_CHECKS.charAt(sum % 11) == id.charAt(17) && birthDate(id) != null;
	}

	private static Calendar birthDate(String id) {
		String date = id.length() == 15 ? "19" + id.substring(6, 12) : id.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(format.parse(date));
			return c.after(Calendar.getInstance()) ? null : c;
		} catch (Exception e) {
			return null;
		}
	}

	static boolean isAdult(String id) {
		Calendar birth = id.isEmpty() ? null : birthDate(id);
		if (birth == null) {
			return false;
		}
		birth.add(Calendar.YEAR, 18);
		return !birth.after(Calendar.getInstance());
	}

	private JSONObject uploadGameInfo(Call call) throws Exception {
		JSONObject game = call.params.optJSONObject("uploadGameBean");
		check(game != null, BAD_INPUT, "缺少游戏信息");
		call.user().games.add(game);
		return null;
	}

	static JSONArray array(List<JSONObject> list) {
		JSONArray array = new JSONArray();
		for (JSONObject o : list) {
			array.put(o);
		}
		return array;
	}
}
