package stubs.account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the account server's third-party routes and the partner (WeChat) server behind
 * them: auth codes the partner hands its users, traded for the partner's token; sign-in with a
 * partner account (a new account on its first sign-in); binding a partner account to the
 * signed-in user; bind info; what the partner knows of a bound account.
 */
public class ThirdParty {
	public static final int BAD_CODE = 20201;
	public static final int BAD_TOKEN = 20202;
	public static final int ALREADY_BOUND = 20203;
	public static final int NOT_BOUND = 20204;

	private final AccountServer server;
	/** Auth codes handed out, each to the partner's user (open id) it names; each is used once. */
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** Partner tokens handed out, to their open ids. */
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** The partner's nickname of each open id. */
	private final Map<String, String> names = new ConcurrentHashMap<String, String>();

	ThirdParty(AccountServer server) {
		this.server = server;
		final AccountServer.Route password = server.routes.get("login/authorizeandcurrentuser");
		server.routes.put("login/authorizeandcurrentuser", (request, user) ->
				request.has("OpenID") ? signIn(request) : password.answer(request, user));
		server.routes.put("login/GetThirdAccessToken", (request, user) -> accessToken(request));
		server.routes.put("user/AddThirdAccount", this::bind);
		server.routes.put("user/QueryThirdAccountBindInfo", this::bindInfo);
		server.routes.put("User/GetThirdUserInfo", this::userInfo);
	}

	/** The partner's user openId (nickname nickName) consents: the auth code the partner gives. */
	public String issueCode(String openId, String nickName) {
		String code = UUID.randomUUID().toString();
		codes.put(code, openId);
		names.put(openId, nickName);
		return code;
	}

	/** The account a partner account (user type and open id) is bound to, or null. */
	public Account boundTo(int userType, String openId) {
		for (Account account : server.accounts) {
			if (openId.equals(account.thirdAccounts.get(userType))) {
				return account;
			}
		}
		return null;
	}

	private JSONObject accessToken(JSONObject request) throws JSONException {
		String openId = codes.remove(String.valueOf(AccountServer.text(request, "Code")));
		if (openId == null) {
			return AccountServer.answer(BAD_CODE, "授权码无效", null);
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, openId);
		return AccountServer.answer(0, "获取成功", new JSONObject().put("OpenID", openId).put("AccessToken", token)
				.put("TokenExpires", 7200).put("RefreshToken", UUID.randomUUID().toString()));
	}

	/** The open id of a request whose partner token is good, else null. */
	private String openId(JSONObject request) {
		String openId = AccountServer.text(request, "OpenID");
		String token = AccountServer.text(request, "AccessToken");
		return openId != null && token != null && openId.equals(tokens.get(token)) ? openId : null;
	}

	private JSONObject signIn(JSONObject request) throws JSONException {
		String openId = openId(request);
		if (openId == null) {
			return AccountServer.answer(BAD_TOKEN, "授权已失效", null);
		}
		int userType = request.optInt("UserType");
		Account account = boundTo(userType, openId);
		if (account == null) {
			int userId = 40000;
			for (Account other : server.accounts) {
				userId = Math.max(userId, other.userId + 1);
			}
			account = new Account(userId, "third" + userId, null);
			account.nickName = names.get(openId);
			account.thirdAccounts.put(userType, openId);
			server.addAccount(account);
		}
		return server.session(account);
	}

	private JSONObject bind(JSONObject request, Account user) throws JSONException {
		if (user == null) {
			return AccountServer.answer(AccountServer.NOT_SIGNED_IN, "未登录", null);
		}
		String openId = openId(request);
		if (openId == null) {
			return AccountServer.answer(BAD_TOKEN, "授权已失效", null);
		}
		int userType = request.optInt("UserType");
		if (user.thirdAccounts.containsKey(userType) || boundTo(userType, openId) != null) {
			return AccountServer.answer(ALREADY_BOUND, "该账号已绑定", null);
		}
		user.thirdAccounts.put(userType, openId);
		return AccountServer.answer(0, "绑定成功", null);
	}

	/** One partner ({"PartnerAppID", "UserType"}) or a list of them under "ThirdAccounts". */
	private JSONObject bindInfo(JSONObject request, Account user) throws JSONException {
		if (user == null) {
			return AccountServer.answer(AccountServer.NOT_SIGNED_IN, "未登录", null);
		}
		JSONArray asked = request.optJSONArray("ThirdAccounts");
		if (asked == null) {
			return AccountServer.answer(0, "查询成功", bindInfo(request, user.thirdAccounts));
		}
		JSONArray infos = new JSONArray();
		for (int i = 0; i < asked.length(); i++) {
			infos.put(bindInfo(asked.getJSONObject(i), user.thirdAccounts));
		}
		return AccountServer.answer(0, "查询成功", infos);
	}

	private static JSONObject bindInfo(JSONObject asked, Map<Integer, String> bound) throws JSONException {
		int userType = asked.optInt("UserType");
		return new JSONObject().put("UserType", userType).put("PartnerAppID", AccountServer.text(asked, "PartnerAppID"))
				.put("IsBind", bound.containsKey(userType));
	}

	private JSONObject userInfo(JSONObject request, Account user) throws JSONException {
		int userType = request.optInt("UserType");
		JSONObject data = new JSONObject().put("UserType", userType);
		if (user == null) {
			return AccountServer.answer(AccountServer.NOT_SIGNED_IN, "未登录", data);
		}
		String openId = user.thirdAccounts.get(userType);
		if (openId == null) {
			return AccountServer.answer(NOT_BOUND, "未绑定该第三方账号", data);
		}
		return AccountServer.answer(0, "获取成功", data.put("OpenID", openId).put("NickName", names.get(openId)));
	}
}
