package stubs.billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import stubs.account.Account;
import stubs.account.AccountServer;

/**
 * Stand-in for the maker's billing server, on loopback, on the account server stand-in's HTTP
 * handling and reading its accounts, as they are at each request, for their access tokens.
 * verifycode.aspx hands out a captcha image and its key; cardpay/chargecard.aspx checks the code
 * once, undoes the password's Base64 and pays only a card that a test has set as paid (setPaid),
 * once; any other charge answers unpaid. thirdpay/payreturn.aspx keeps the client's pay report.
 * Charge answers are {"data": {result_code (1 paid), result_msg, order_no}}.
 */
public class BillingServer extends AccountServer {
	/** The orders paid and the pay reports received, as their requests. */
	public final List<JSONObject> orders = new CopyOnWriteArrayList<JSONObject>();
	public final List<JSONObject> reports = new CopyOnWriteArrayList<JSONObject>();
	/** The captcha codes handed out, in turn, as their images show them. */
	public final List<String> issued = new CopyOnWriteArrayList<String>();
	/** Captcha codes by key, each checked once. */
	private final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
	private final Map<String, String> paidCards = new HashMap<String, String>();
	private final Random random = new Random();

	public BillingServer(AccountServer accountServer) {
		accounts = accountServer.accounts;
		routes.clear();
		routes.put("verifycode.aspx", this::captcha);
		routes.put("cardpay/chargecard.aspx", this::charge);
		routes.put("thirdpay/payreturn.aspx", (request, user) -> {
			reports.add(request);
			return answer(0, "", null);
		});
	}

	/** A test's own call: the card with this number and password pays its next charge. */
	public synchronized void setPaid(String cardNumber, String password) {
		paidCards.put(cardNumber, password);
	}

	private JSONObject captcha(JSONObject request, Account user) throws JSONException {
		String key = UUID.randomUUID().toString();
		String code = String.valueOf(1000 + random.nextInt(9000));
		captchas.put(key, code);
		issued.add(code);
		JSONObject data = new JSONObject().put("verify_code_key", key)
				.put("VerifyImage", Base64.getEncoder().encodeToString(draw(code)));
		return answer(0, "", data);
	}

	private JSONObject charge(JSONObject request, Account user) throws JSONException {
		String code = captchas.remove(String.valueOf(text(request, "verify_code_key")));
		String card = text(request, "card_no");
		String message;
		if (user == null) {
			message = "请先登录";
		} else if (code == null || !code.equals(text(request, "verify_code"))) {
			message = "验证码错误";
		} else if (card == null || !paidCards.containsKey(card)
				|| !paidCards.get(card).equals(decode(text(request, "card_pwd")))) {
			message = "充值失败：卡号或密码无效";
		} else {
			paidCards.remove(card);
			request.put("order_no", "C" + System.currentTimeMillis() + orders.size());
			request.put("user_id", user.userId);
			orders.add(request);
			return new JSONObject().put("data", new JSONObject().put("result_code", 1)
					.put("result_msg", "充值成功").put("order_no", request.getString("order_no")));
		}
		return new JSONObject().put("data", new JSONObject().put("result_code", 0).put("result_msg", message));
	}

	private static String decode(String base64) {
		try {
			return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Segments a to g of a seven-segment digit: top, upper right, lower right, bottom, lower left, upper left, middle. */
	private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

	/** The code's digits as seven-segment figures on a light ground, as a PNG. */
	private static byte[] draw(String code) {
		BufferedImage image = new BufferedImage(16 * code.length() + 8, 28, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xEEEEEE));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(new Color(0x333333));
		for (int i = 0; i < code.length(); i++) {
			int x = 6 + 16 * i;
			int[][] segments = {{x, 3, 10, 2}, {x + 8, 3, 2, 11}, {x + 8, 13, 2, 12}, {x, 23, 10, 2},
					{x, 13, 2, 12}, {x, 3, 2, 11}, {x, 13, 10, 2}};
			for (int s = 0; s < 7; s++) {
				if ((DIGITS[code.charAt(i) - '0'] >> s & 1) != 0) {
					g.fillRect(segments[s][0], segments[s][1], segments[s][2], segments[s][3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
