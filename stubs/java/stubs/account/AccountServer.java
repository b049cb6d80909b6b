package stubs.account;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's account server (the sign-in service the SDK talks to), on loopback.
 * It holds the accounts it is given and answers each route with JSON computed from the request:
 * {"StatusCode": 0 or an error code, "Message", "Data"}. A request is a POST of a JSON object to
 * /ROUTE; its Authorization header carries the access token of a signed-in user.
 * Routes are handlers in {@link #routes}, keyed by the route without a leading slash.
 */
public class AccountServer {
	public static final int WRONG_PASSWORD = 20101;
	public static final int NO_SUCH_USER = 20102;
	public static final int NEED_CODE = 20120;
	public static final int WRONG_CODE = 20121;
	public static final int CODE_EXPIRED = 20122;
	public static final int NOT_SIGNED_IN = 10401;
	public static final int MOBILE_TAKEN = 20131;
	public static final int NO_MOBILE = 20132;
	public static final int NOT_VERIFIED = 20133;

	/** Answers one route: the request's JSON body and the user its token names (null if none). */
	public interface Route {
		JSONObject answer(JSONObject request, Account user) throws JSONException;
	}

	public final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	/** The accounts; a billing server shares its account server's list. */
	public List<Account> accounts = new CopyOnWriteArrayList<Account>();
	/** The profile and real-name routes, and their settings. */
	public final ProfileRoutes profile = new ProfileRoutes(this);
	/** Verification codes handed out, by code id; each is used once. */
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final Random random = new Random();
	private HttpServer server;
	/** The third-party routes and the partner behind them. */
	public final ThirdParty third;

	public AccountServer(Account... accounts) {
		for (Account account : accounts) {
			this.accounts.add(account);
		}
		routes.put("login/authorizeandcurrentuser", this::signIn);
		routes.put("Login/ReCheck", this::recheck);
		routes.put("User/IsOpenMobileLoginByMobile", this::isOpenMobileLogin);
		routes.put("User/OpenMobileLogon", this::openMobileLogin);
		routes.put("User/VerifyHadBindMobile", this::verifyHadBindMobile);
		routes.put("User/UpdateMobileLogon", this::updateMobileLogin);
		routes.put("User/UnBindMobile", this::unBindMobile);
		third = new ThirdParty(this);
	}

	public void addAccount(Account account) {
		accounts.add(account);
	}

	/** The account with this user name, mobile number or user id, or null. */
	public Account find(String who) {
		for (Account account : accounts) {
			if (who != null && (who.equals(account.name) || who.equals(account.mobile)
					|| who.equals(String.valueOf(account.userId)))) {
				return account;
			}
		}
		return null;
	}

	/**
	 * Hands out a verification code under a code id, as the captcha image would show it, or under
	 * a phone number, as if texted to that phone.
	 */
	public String issueCode(String codeId) {
		String code = String.valueOf(1000 + random.nextInt(9000));
		codes.put(codeId, code);
		return code;
	}

	/** Starts listening on a free loopback port; returns the address to give the SDK. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static JSONObject answer(int statusCode, String message, Object data) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("StatusCode", statusCode);
		json.put("Message", message);
		json.put("Data", data == null ? JSONObject.NULL : data);
		return json;
	}

	/** A string member of the request, null when absent or JSON null. */
	public static String text(JSONObject request, String key) {
		return request.isNull(key) ? null : request.optString(key);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String route = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int status = 200;
		String reply;
		try {
			Route handler = routes.get(route);
			if (handler == null) {
				status = 404;
				reply = answer(404, "no route " + route, null).toString();
			} else {
				String token = exchange.getRequestHeaders().getFirst("Authorization");
				Account user = null;
				for (Account account : accounts) {
					if (token != null && token.equals(account.accessToken)) {
						user = account;
					}
				}
				synchronized (this) {
					reply = handler.answer(body.isEmpty() ? new JSONObject() : new JSONObject(body), user).toString();
				}
			}
		} catch (JSONException e) {
			status = 400;
			reply = "{\"StatusCode\":400,\"Message\":\"bad request\",\"Data\":null}";
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Password sign-in; after three wrong passwords in a row it wants a verification code. */
	private JSONObject signIn(JSONObject request, Account user) throws JSONException {
		Account account = find(text(request, "UserName"));
		if (account == null) {
			return answer(NO_SUCH_USER, "用户不存在", null);
		}
		if (account.failures >= 3) {
			String code = text(request, "VerifyCode");
			if (code == null) {
				return answer(NEED_CODE, "请输入验证码", null);
			}
			JSONObject refused = refuseCode(text(request, "CodeID"), code);
			if (refused != null) {
				return refused;
			}
		}
		if (!account.matches(text(request, "Password"))) {
			account.failures++;
			return answer(WRONG_PASSWORD, "用户名或密码错误", null);
		}
		return session(account);
	}

	/** Starts the account's session: the sign-in answer. */
	JSONObject session(Account account) throws JSONException {
		account.signIn();
		JSONObject data = account.toJson();
		data.put("LoginToken", account.loginToken);
		data.put("AccessToken", account.accessToken);
		data.put("IsNewUser", account.signIns == 1);
		data.put("NickNameOnlyModifyOnce", profile.nickNameOnlyModifyOnce);
		return answer(0, "登录成功", data);
	}

	/**
	 * Null when the code is the one handed out under the id (a code id, or the phone it was texted
	 * to), else the refusal; either way the code is used up.
	 */
	private JSONObject refuseCode(String codeId, String code) throws JSONException {
		String issued = codes.remove(String.valueOf(codeId));
		if (issued == null) {
			return answer(CODE_EXPIRED, "验证码已过期", null);
		}
		if (!issued.equalsIgnoreCase(code)) {
			return answer(WRONG_CODE, "验证码错误", null);
		}
		return null;
	}

	/** Checks the credentials again without starting a session. */
	private JSONObject recheck(JSONObject request, Account user) throws JSONException {
		Account account = find(text(request, "UserName"));
		if (account == null || !account.matches(text(request, "Password"))) {
			return answer(WRONG_PASSWORD, "用户名或密码错误", null);
		}
		return answer(0, "验证通过", new JSONObject().put("UserID", account.userId).put("UserName", account.name));
	}

	/** The account whose bound phone this is, or null. */
	private Account byMobile(String mobile) {
		for (Account account : accounts) {
			if (mobile != null && mobile.equals(account.mobile)) {
				return account;
			}
		}
		return null;
	}

	/** Whether the phone is bound to an account, and so signs in. */
	private JSONObject isOpenMobileLogin(JSONObject request, Account user) throws JSONException {
		String mobile = text(request, "Mobile");
		return answer(0, "查询成功", new JSONObject().put("Mobile", mobile).put("IsOpenMobileLogin", byMobile(mobile) != null));
	}

	/** Binds a free phone to the signed-in account that has none, with the code texted to it. */
	private JSONObject openMobileLogin(JSONObject request, Account user) throws JSONException {
		String mobile = text(request, "Mobile");
		if (user == null) {
			return answer(NOT_SIGNED_IN, "请先登录", null);
		}
		if (user.mobile != null || byMobile(mobile) != null) {
			return answer(MOBILE_TAKEN, "手机号已绑定", null);
		}
		JSONObject refused = refuseCode(mobile, text(request, "SmsCode"));
		if (refused != null) {
			return refused;
		}
		user.mobile = mobile;
		return answer(0, "绑定成功", new JSONObject().put("Mobile", mobile));
	}

	/** Null when the user is signed in and the request holds the code texted to the bound phone. */
	private JSONObject refuseBoundPhone(JSONObject request, Account user) throws JSONException {
		if (user == null) {
			return answer(NOT_SIGNED_IN, "请先登录", null);
		}
		if (user.mobile == null) {
			return answer(NO_MOBILE, "未绑定手机", null);
		}
		return refuseCode(user.mobile, text(request, "SmsCode"));
	}

	/** Proves the bound phone with the code texted to it; hands out the SmsToken. */
	private JSONObject verifyHadBindMobile(JSONObject request, Account user) throws JSONException {
		JSONObject refused = refuseBoundPhone(request, user);
		if (refused != null) {
			return refused;
		}
		user.smsToken = UUID.randomUUID().toString();
		return answer(0, "验证成功", new JSONObject().put("SmsToken", user.smsToken));
	}

	/** Moves the binding to a free phone: the SmsToken of the old phone and the new phone's code. */
	private JSONObject updateMobileLogin(JSONObject request, Account user) throws JSONException {
		String mobile = text(request, "Mobile");
		if (user == null) {
			return answer(NOT_SIGNED_IN, "请先登录", null);
		}
		if (user.smsToken == null || !user.smsToken.equals(text(request, "SmsToken"))) {
			return answer(NOT_VERIFIED, "请先验证原手机", null);
		}
		if (byMobile(mobile) != null) {
			return answer(MOBILE_TAKEN, "手机号已绑定", null);
		}
		JSONObject refused = refuseCode(mobile, text(request, "SmsCode"));
		if (refused != null) {
			return refused;
		}
		user.mobile = mobile;
		user.smsToken = null;
		return answer(0, "修改成功", new JSONObject().put("Mobile", mobile));
	}

	/** Unbinds the phone, with the code texted to it; Data carries the unbinding's own status. */
	private JSONObject unBindMobile(JSONObject request, Account user) throws JSONException {
		JSONObject refused = refuseBoundPhone(request, user);
		if (refused != null) {
			return refused;
		}
		user.mobile = null;
		return answer(0, "解绑成功", new JSONObject().put("StatusCode", 0));
	}
}
