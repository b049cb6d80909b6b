package stubs.account;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for an account held by the maker's account server (see AccountServer): what the
 * server knows of a user and the tokens it has handed out.
 */
public class Account {
	public int userId;
	public String name;
	public String password;
	public String nickName;
	public int sex;
	public String mobile;
	public String birthday;
	public String area;
	public String trueName;
	public String idCard;
	public int userType;
	/** Partner accounts bound to this one: open id by user type (11 WeChat). */
	public final Map<Integer, String> thirdAccounts = new ConcurrentHashMap<Integer, String>();
	/** The nickname was changed since the account was made. */
	public boolean nickNameChanged;

	/** Handed out on the first sign-in and accepted in place of the password after it. */
	public String loginToken;
	/** Handed out on each sign-in; names the user in later requests' Authorization header. */
	public String accessToken;
	/** Handed out when the user proves the bound phone; needed to move the binding. */
	public String smsToken;
	public int signIns;
	/** Wrong passwords in a row; from three on, a sign-in needs a verification code. */
	public int failures;

	public Account(int userId, String name, String password) {
		this.userId = userId;
		this.name = name;
		this.password = password;
		this.nickName = name;
	}

	public boolean matches(String secret) {
		return secret != null && (secret.equals(password) || secret.equals(loginToken));
	}

	/** Starts a session: new access token, the login token on first use. */
	void signIn() {
		if (loginToken == null) {
			loginToken = UUID.randomUUID().toString();
		}
		accessToken = UUID.randomUUID().toString();
		failures = 0;
		signIns++;
	}

	/** The user's data as the sign-in answer carries it. */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("UserID", userId);
		json.put("UserName", name);
		json.put("NickName", nickName);
		json.put("Sex", sex);
		json.put("Mobile", mobile);
		json.put("IsBindMobile", mobile != null);
		json.put("Birthday", birthday);
		json.put("Area", area);
		json.put("TrueName", trueName);
		json.put("IDCard", idCard);
		json.put("IsRealName", trueName != null);
		json.put("UserType", userType);
		return json;
	}
}
