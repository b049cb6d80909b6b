package stubs.account;

import static stubs.account.AccountServer.answer;
import static stubs.account.AccountServer.text;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's account server's profile and real-name routes (part of AccountServer).
 * Each changes the signed-in account's profile when the value passes the server's rules and answers
 * from it; the real-name settings it answers for each scene are the ones a test sets.
 */
public class ProfileRoutes {
	public static final int BAD_VALUE = 10402;
	public static final int NAME_TAKEN = 20103;
	public static final int NICKNAME_LOCKED = 31707;

	/** The nickname may be changed once; sent with each sign-in as NickNameOnlyModifyOnce. */
	public boolean nickNameOnlyModifyOnce = true;
	private final Map<Integer, JSONObject> realNameConfigs = new ConcurrentHashMap<Integer, JSONObject>();
	private final AccountServer server;

	ProfileRoutes(AccountServer server) {
		this.server = server;
		put("User/UpdateUserName", this::userName);
		put("User/UpdateSex", this::sex);
		put("User/UpdateBirthday", this::birthday);
		put("User/UpdateArea", this::area);
		put("Account/AddIDCardTrueName", this::trueName);
		put("NickName/Update", this::nickName);
		put("NickName/IsCanUpdate", this::nickNameCanUpdate);
		put("RealName/GetConfig", this::realNameConfig);
	}

	/** The real-name settings for a scene (0 default, 1 after sign-in, 2 before payment); all off until set. */
	public void setRealNameConfig(int scene, boolean allowDefault, boolean force, boolean open) throws JSONException {
		realNameConfigs.put(scene, new JSONObject().put("AllowDefault", allowDefault).put("IsForce", force).put("IsOpen", open));
	}

	/** Each route needs a signed-in user. */
	private void put(String route, AccountServer.Route handler) {
		server.routes.put(route, (request, user) -> user == null
				? answer(AccountServer.NOT_SIGNED_IN, "请先登录", null) : handler.answer(request, user));
	}

	private static JSONObject refuse(String message) throws JSONException {
		return answer(BAD_VALUE, message, null);
	}

	private JSONObject userName(JSONObject request, Account user) throws JSONException {
		String name = text(request, "UserName");
		if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{3,19}")) {
			return refuse("用户名不合法");
		}
		Account other = server.find(name);
		if (other != null && other != user) {
			return answer(NAME_TAKEN, "用户名已存在", null);
		}
		user.name = name;
		return answer(0, "修改成功", null);
	}

	private JSONObject sex(JSONObject request, Account user) throws JSONException {
		int sex = request.optInt("Sex", -1);
		if (sex != 0 && sex != 1) {
			return refuse("性别不合法");
		}
		user.sex = sex;
		return answer(0, "修改成功", null);
	}

	private JSONObject birthday(JSONObject request, Account user) throws JSONException {
		String birthday = text(request, "Birthday");
		try {
			if (birthday == null || LocalDate.parse(birthday).isAfter(LocalDate.now())) {
				return refuse("生日不合法");
			}
		} catch (DateTimeParseException e) {
			return refuse("生日不合法");
		}
		user.birthday = birthday;
		return answer(0, "修改成功", null);
	}

	private JSONObject area(JSONObject request, Account user) throws JSONException {
		String area = text(request, "Area");
		if (area == null || !area.matches("\\d{6}")) {
			return refuse("地区不合法");
		}
		user.area = area;
		return answer(0, "修改成功", null);
	}

	private JSONObject trueName(JSONObject request, Account user) throws JSONException {
		String trueName = text(request, "TrueName");
		String idCard = text(request, "IDCard");
		if (trueName == null || trueName.isEmpty()) {
			return refuse("请输入真实姓名");
		}
		if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
			return refuse("身份证号不合法");
		}
		user.trueName = trueName;
		user.idCard = idCard;
		return answer(0, "实名登记成功", null);
	}

	private JSONObject nickName(JSONObject request, Account user) throws JSONException {
		String nickName = text(request, "NickName");
		if (nickName == null || nickName.isEmpty()) {
			return refuse("昵称不合法");
		}
		if (nickNameOnlyModifyOnce && user.nickNameChanged) {
			return answer(NICKNAME_LOCKED, "昵称只能修改一次", null);
		}
		user.nickName = nickName;
		user.nickNameChanged = true;
		return answer(0, "修改成功", null);
	}

	private JSONObject nickNameCanUpdate(JSONObject request, Account user) throws JSONException {
		if (nickNameOnlyModifyOnce && user.nickNameChanged) {
			return answer(NICKNAME_LOCKED, "昵称只能修改一次", null);
		}
		return answer(0, "可以修改", null);
	}

	private JSONObject realNameConfig(JSONObject request, Account user) throws JSONException {
		int scene = request.optInt("Scene", -1);
		if (scene < 0 || scene > 2) {
			return refuse("场景不合法");
		}
		JSONObject config = realNameConfigs.get(scene);
		return answer(0, "", config != null ? config
				: new JSONObject().put("AllowDefault", false).put("IsForce", false).put("IsOpen", false));
	}
}
