// Stand-in for the app's web API (https://app-server.example), written from the app's calls: state in memory,
// catalogue in catalogue.json; the SMS gateway is an outbox (lastCode). HTTPS comes through a CONNECT tunnel
// with a certificate for app-server.example made at start; plain HTTP (brand logos) through the proxy port.
package wecare.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StandInServer implements HttpHandler {
	private static final Random RANDOM = new SecureRandom();
	private final HttpServer http;
	private final HttpsServer https;
	private final ServerSocket tunnel;
	private final SSLContext ssl;
	private final JSONObject cat;
	// outbox: phone -> last code; codes: "S"+phone (sign-in) or "R"+phone (reset) -> code; tokens -> user id
	private final Map<String, String> outbox = new HashMap<>(), codes = new HashMap<>(), tokens = new HashMap<>(),
			passwords = new HashMap<>();
	private final Map<String, JSONObject> users = new HashMap<>();
	private final Map<String, Vehicle> vehicles = new LinkedHashMap<>();
	private final Map<String, List<JSONObject>> history = new HashMap<>();
	private final List<JSONObject> orders = new ArrayList<>(), suggestions = new ArrayList<>();

	private static class Vehicle {
		String id, uid, wvmid, buy, plate = "", color = "", engine = "";
		double km;
		// maintenance code -> {"LastDate", "LastKM"} of its last recorded maintenance
		Map<String, JSONObject> last = new HashMap<>();
	}

	private StandInServer(int port) throws Exception {
		InputStream in = StandInServer.class.getResourceAsStream("/catalogue.json");
		cat = new JSONObject(new String(read(in != null ? in : new FileInputStream("stubs/server/catalogue.json")), "UTF-8"));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this);
		http.start();
		ssl = tls();
		https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", this);
		https.start();
		tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (!tunnel.isClosed()) {
				try {
					Socket client = tunnel.accept();
					daemon(() -> connect(client));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
	}

	public static StandInServer start(int port) {
		try {
			return new StandInServer(port);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Points this JVM's HTTP and HTTPS at the stand-in: the proxy settings, and trust in its certificate. */
	public StandInServer useFromThisJvm() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		return this;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		close(tunnel);
	}

	public synchronized String lastCode(String phone) {
		return outbox.get(phone);
	}

	public static void main(String[] args) {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stand-in server on port " + server.port() + ", HTTPS proxy port " + server.tunnel.getLocalPort());
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		Object r;
		try {
			r = route(ex);
		} catch (Exception e) {
			r = 400;
		}
		byte[] b = r instanceof Integer ? new byte[0] : r instanceof byte[] ? (byte[]) r : r.toString().getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", r instanceof byte[] ? "image/png" : "application/json; charset=UTF-8");
		ex.sendResponseHeaders(r instanceof Integer ? (Integer) r : 200, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	// Answers one request: a JSONObject / JSONArray, a PNG's bytes, or an Integer status with no body.
	private Object route(HttpExchange ex) throws Exception {
		String[] s = ex.getRequestURI().getRawPath().split("/");
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String kv : query == null ? new String[0] : query.split("&")) {
			int i = kv.indexOf('=');
			q.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
		String body = new String(read(ex.getRequestBody()), "UTF-8").trim();
		JSONObject o = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
		if (s.length == 3 && s[1].equals("logo")) {
			return logo(s[2]);
		}
		if (s.length < 3 || !s[1].equals("api")) {
			return 404;
		}
		// an access token sent in clear text is refused
		if (!(ex instanceof HttpsExchange) && ex.getRequestHeaders().containsKey("Authorization")) {
			return 403;
		}
		// the route with its arguments (user id, vehicle id, brand code, year style id) replaced by *
		List<String> a = new ArrayList<>();
		StringBuilder k = new StringBuilder(ex.getRequestMethod());
		for (int i = 2; i < s.length; i++) {
			s[i] = dec(s[i]);
			boolean arg = i == 3 && (s[2].equals("User") || s[2].equals("VehicleModels")) || i == 5 && s[2].equals("User")
					|| i == 4 && s[3].equals("Brands");
			if (arg) {
				a.add(s[i]);
			}
			k.append('/').append(arg ? "*" : s[i]);
		}
		String key = k.toString(), uid = null;
		if (s[2].equals("User") || key.equals("POST/Users/Login")) {
			uid = tokens.get(ex.getRequestHeaders().getFirst("Authorization"));
			if (uid == null || s[2].equals("User") && !uid.equalsIgnoreCase(a.get(0))) {
				return 401;
			}
		}
		Vehicle v = a.size() > 1 ? vehicles.get(a.get(1).toLowerCase()) : null;
		if (v != null && !v.uid.equals(uid)) {
			v = null;
		}
		String phone = q.containsKey("phoneNumber") ? q.get("phoneNumber") : str(o, "PhoneNumber"), err;
		JSONObject user = uid != null ? users.get(uid) : null;
		LocalDate today = LocalDate.now(), date;
		switch (key) {
		case "POST/Users/SendCaptcha":
			return new JSONObject().put("result", phone.isEmpty() ? -1 : send("S", phone));
		case "POST/Users/CheckCaptcha":
			if (!match("S", phone, q.get("captcha"))) {
				return new JSONObject().put("Code", -1).put("Info", "验证码错误").put("AccessToken", "");
			}
			codes.remove("S" + phone);
			user = byMobile(phone);
			if (user == null) {
				user = new JSONObject().put("UserId", guid()).put("Mobile", phone).put("Name", "").put("Email", "")
						.put("Address", "").put("ZipCode", "");
				users.put(user.getString("UserId"), user);
			}
			String token = user.getString("UserId") + "-" + guid();
			tokens.put(token, user.getString("UserId"));
			return new JSONObject(user.toString()).put("Code", 0).put("Info", "").put("AccessToken", token);
		case "POST/Users/Login":
			return user.getString("Mobile").equals(phone) ? user : 403;
		case "POST/Users/SendResetCaptcha":
			return new JSONObject().put("Code", byMobile(phone) == null ? -1 : send("R", phone));
		case "POST/Users/CheckResetCaptcha":
			return new JSONObject().put("Code", match("R", phone, q.get("captcha")) ? 0 : -1);
		case "POST/Users/ResetPassword":
			err = !match("R", phone, str(o, "Captcha")) ? "验证码错误" : str(o, "Password").isEmpty() ? "密码不能为空" : null;
			if (err == null) {
				codes.remove("R" + phone);
				passwords.put(byMobile(phone).getString("UserId"), str(o, "Password"));
			}
			return result(err, "密码已重置");
		case "GET/Vehicles/Brands":
			List<JSONObject> brands = list(cat.getJSONArray("brands"));
			Collections.sort(brands, (x, y) -> (x.optString("FirstLetter") + x.optString("Name"))
					.compareTo(y.optString("FirstLetter") + y.optString("Name")));
			JSONArray out = new JSONArray();
			for (JSONObject b : brands) {
				out.put(new JSONObject().put("Code", b.getString("Code")).put("Name", b.getString("Name"))
						.put("FirstLetter", b.getString("FirstLetter")).put("LogoUrl", logoUrl(b)));
			}
			return out;
		case "GET/Vehicles/Brands/*/Manufacturers":
			out = new JSONArray();
			JSONObject brand = brand(a.get(0));
			for (JSONObject m : objects(brand == null ? new JSONArray() : brand.getJSONArray("Makers"))) {
				JSONArray children = new JSONArray();
				for (Object c : list(m.getJSONArray("Children"))) {
					if (c instanceof JSONObject) {
						JSONArray models = new JSONArray();
						for (Object id : list(((JSONObject) c).getJSONArray("ModelList"))) {
							models.put(modelRef((String) id));
						}
						children.put(new JSONObject().put("SerieName", ((JSONObject) c).getString("SerieName")).put("ModelList", models));
					} else {
						children.put(modelRef((String) c));
					}
				}
				out.put(new JSONObject().put("ManufacturerName", m.getString("ManufacturerName")).put("Children", children));
			}
			return out;
		case "GET/Vehicles/YearStyles":
			return yearStyles(q);
		case "GET/VehicleModels/*/MaintenanceItems":
			out = new JSONArray();
			JSONObject style = style(a.get(0));
			for (String code : style == null ? new ArrayList<String>() : items(style)) {
				out.put(new JSONObject().put("MaintenanceCode", code).put("Name", item(code).getString("Name")));
			}
			return out;
		case "GET/Stores":
			return cat.getJSONArray("stores");
		case "POST/Orders":
			date = date(str(o, "DateTime"));
			err = store(str(o, "StoreId")) == null ? "门店不存在" : date == null || date.isBefore(today) ? "预约日期不正确"
					: phone.isEmpty() ? "请填写手机号" : str(o, "LicenseNumber").isEmpty() ? "请填写车牌号" : null;
			if (err == null) {
				orders.add(o);
			}
			return result(err, "预约成功");
		case "GET/User/*/HasVehicle":
			return new JSONObject().put("Code", vehicles(uid).isEmpty() ? -1 : 0);
		case "POST/User/*/Vehicles":
			style = style(str(o, "WVMID"));
			date = date(str(o, "BuyDate"));
			Double km = number(o.opt("Mileage"));
			err = style == null ? "车型不存在" : date == null || date.isAfter(today) ? "购车日期不正确" : km == null ? "里程数不正确" : null;
			if (err != null) {
				return result(err, "").put("VehicleId", "");
			}
			v = new Vehicle();
			v.id = guid();
			v.uid = uid;
			v.wvmid = style.getString("WVMID");
			v.buy = date.toString();
			v.km = km;
			vehicles.put(v.id, v);
			return result(null, "车辆已添加").put("VehicleId", v.id);
		case "GET/User/*/Vehicles":
			out = new JSONArray();
			for (Vehicle each : vehicles(uid)) {
				out.put(info(each));
			}
			return out;
		case "POST/User/*/Vehicles/*/InitMaintenanceRecords":
			return records(uid, v, new JSONArray(body));
		case "POST/User/*/Vehicles/*/AddMaintenanceReocrd":
			JSONArray recs = new JSONArray();
			for (Object code : list(o.optJSONArray("MaintenanceCodes"))) {
				recs.put(new JSONObject().put("MaintenanceCode", code).put("LastDate", o.opt("LastDate")).put("LastKM", o.opt("LastKM")));
			}
			return records(uid, v, recs);
		case "POST/User/*/Vehicles/*/Details":
			err = v == null ? "车辆不存在" : str(o, "LicenseNumber").isEmpty() ? "请填写车牌号" : null;
			if (err == null) {
				v.plate = str(o, "LicenseNumber");
				v.color = str(o, "Color");
				v.engine = str(o, "EngineNumber");
			}
			return result(err, "车辆信息已更新");
		case "POST/User/*/Vehicles/*/Mileage":
			km = number(o.opt("Mileage"));
			err = v == null ? "车辆不存在" : km == null ? "里程数不正确" : null;
			if (err != null) {
				return result(err, "");
			}
			v.km = km;
			return result(null, "里程已更新").put("VehicleId", v.id).put("Mileage", num(v.km));
		case "POST/User/*/Vehicles/*/Maintenances":
			date = date(str(o, "DateTime"));
			JSONObject store = store(str(o, "StoreId"));
			JSONArray parts = v == null ? null : parts(v, o.optJSONArray("MaintenanceCodes"));
			err = v == null ? "车辆不存在" : store == null ? "请选择门店" : parts == null ? "请选择保养项目"
					: date == null || date.isBefore(today) ? "预约日期不正确" : phone.isEmpty() ? "请填写手机号" : null;
			if (err == null) {
				history(uid).add(entry("UNFINISHED", false, date.toString(), store, v.km, parts));
			}
			return result(err, "预约成功");
		case "GET/User/*/Maintenances":
			List<JSONObject> h = new ArrayList<>(history(uid));
			Collections.reverse(h);
			Collections.sort(h, (x, y) -> y.optString("DateTime").compareTo(x.optString("DateTime")));
			return new JSONArray(h);
		case "POST/User/*/Suggestions":
			err = str(o, "Content").trim().isEmpty() ? "反馈内容不能为空" : null;
			if (err == null) {
				suggestions.add(o.put("UserId", uid));
			}
			return result(err, "感谢您的反馈");
		case "POST/User/*/UserInfo":
			String field = str(o, "FieldName"), value = str(o, "Value");
			err = !Arrays.asList("Email", "Address", "ZipCode", "Name").contains(field) || value.isEmpty() ? "资料不正确"
					: field.equals("Email") && !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "邮箱格式不正确" : null;
			if (err == null) {
				user.put(field, value);
			}
			return result(err, "资料已更新");
		default:
			return 404;
		}
	}

	// Sets the last maintenance of each listed item and lists the records in the history, as entered by hand.
	private JSONObject records(String uid, Vehicle v, JSONArray recs) throws JSONException {
		if (v == null || recs.length() == 0) {
			return result(v == null ? "车辆不存在" : "请选择保养项目", "");
		}
		Map<String, JSONObject> entries = new LinkedHashMap<>();
		for (JSONObject r : objects(recs)) {
			LocalDate date = date(str(r, "LastDate"));
			int km = r.optInt("LastKM", -1);
			JSONArray parts = parts(v, new JSONArray().put(str(r, "MaintenanceCode")));
			if (date == null || date.isAfter(LocalDate.now()) || km < 0 || parts == null) {
				return result("保养记录不正确", "");
			}
			JSONObject e = entries.get(date + "/" + km);
			if (e == null) {
				entries.put(date + "/" + km, entry("FINISHED", true, date.toString(), null, km, parts));
			} else {
				e.getJSONArray("Parts").put(parts.get(0));
			}
		}
		for (JSONObject r : objects(recs)) {
			v.last.put(str(r, "MaintenanceCode"), new JSONObject().put("LastDate", str(r, "LastDate")).put("LastKM", r.getInt("LastKM")));
		}
		history(uid).addAll(entries.values());
		return result(null, "保养记录已保存");
	}

	private JSONObject entry(String status, boolean byHand, String date, JSONObject store, double km, JSONArray parts)
			throws JSONException {
		return new JSONObject().put("Status", status).put("IsEditByHand", byHand).put("DateTime", date)
				.put("StoreName", store == null ? "" : store.getString("Name"))
				.put("StoreAddress", store == null ? "" : store.getString("Address")).put("Mileage", num(km))
				.put("Mechanic", "").put("Parts", parts);
	}

	// [{"Name", "MaintenanceCode"}] of the codes, or null when there are none or one is not an item of the vehicle's model
	private JSONArray parts(Vehicle v, JSONArray codes) throws JSONException {
		JSONArray parts = new JSONArray();
		for (Object code : list(codes)) {
			if (!items(style(v.wvmid)).contains(code)) {
				return null;
			}
			parts.put(new JSONObject().put("Name", item((String) code).getString("Name")).put("MaintenanceCode", code));
		}
		return parts.length() == 0 ? null : parts;
	}

	private JSONObject info(Vehicle v) throws JSONException {
		JSONObject style = style(v.wvmid), model = cat.getJSONObject("models").getJSONObject(style.getString("Model")),
				brand = brand(model.getString("Brand"));
		LocalDate today = LocalDate.now();
		JSONArray needs = new JSONArray(), notNeeds = new JSONArray();
		int overdue = 0;
		for (String code : items(style)) {
			JSONObject item = item(code), last = v.last.get(code);
			String lastDate = last == null ? v.buy : last.getString("LastDate");
			int lastKm = last == null ? 0 : last.getInt("LastKM"), nextKm = lastKm + item.getInt("Km");
			LocalDate next = LocalDate.parse(lastDate).plusMonths(item.getInt("Months"));
			boolean late = v.km >= nextKm || !today.isBefore(next);
			overdue += late ? 1 : 0;
			(late || v.km + 1000 >= nextKm || !today.plusDays(30).isBefore(next) ? needs : notNeeds).put(new JSONObject()
					.put("MaintenanceCode", code).put("Name", item.getString("Name")).put("TypeName", item.getString("Name"))
					.put("PartName", item.getString("PartName")).put("CategoryCode", item.getString("CategoryCode"))
					.put("NextDate", next.toString()).put("NextKM", nextKm).put("LastDate", lastDate).put("LastKM", lastKm)
					.put("IsEstimated", last == null));
		}
		return new JSONObject().put("VehicleId", v.id).put("BrandName", brand.getString("Name")).put("BrandLogUrl", logoUrl(brand))
				.put("ModelName", model.getString("Name")).put("ModelVersion", style.getString("Name")).put("KM", num(v.km))
				.put("Percent", 40 + (v.plate.isEmpty() ? 0 : 20) + (v.color.isEmpty() ? 0 : 20) + (v.engine.isEmpty() ? 0 : 20))
				.put("LicenseNumber", v.plate).put("Color", v.color).put("EngineNumber", v.engine)
				.put("AlertMsgs", overdue > 0 ? "您有" + overdue + "项保养已超期"
						: needs.length() > 0 ? "您有" + needs.length() + "项保养即将到期" : "您的爱车状况良好，暂无需要保养的项目")
				.put("AlertType", overdue > 0 ? 1 : needs.length() > 0 ? 2 : 0).put("Needs", needs).put("NotNeeds", notNeeds);
	}

	// By VIN: its first 8 characters name the model, its 10th the model year (A = 2010); else by manufacturer and model name.
	private JSONArray yearStyles(Map<String, String> q) throws JSONException {
		String vin = q.containsKey("vin") ? q.get("vin").toUpperCase() : null, model = null;
		int year = 0;
		if (vin != null && vin.length() == 17) {
			model = cat.getJSONObject("vins").optString(vin.substring(0, 8), null);
			int i = "ABCDEFGHJKLMNPRSTVWXY".indexOf(vin.charAt(9));
			year = i < 0 ? 0 : 2010 + i;
		}
		JSONObject models = cat.getJSONObject("models");
		for (String id : StandInServer.<String>list(models.names())) {
			JSONObject m = models.getJSONObject(id);
			if (vin == null && m.getString("Maker").equals(q.get("manufacturerCode")) && m.getString("Name").equals(q.get("modelName"))) {
				model = id;
			}
		}
		List<JSONObject> all = new ArrayList<>(), ofYear = new ArrayList<>();
		for (JSONObject s : objects(cat.getJSONArray("yearStyles"))) {
			if (s.getString("Model").equals(model)) {
				all.add(s);
				if (s.getString("ModelYear").equals(String.valueOf(year))) {
					ofYear.add(s);
				}
			}
		}
		all = ofYear.isEmpty() ? all : ofYear;
		Collections.sort(all, (x, y) -> y.optString("ModelYear").compareTo(x.optString("ModelYear")));
		JSONArray out = new JSONArray();
		for (JSONObject s : all) {
			out.put(new JSONObject().put("WVMID", s.getString("WVMID")).put("Name", s.getString("Name")).put("ModelYear", s.getString("ModelYear")));
		}
		return out;
	}

	// A brand logo: a small PNG in the brand's colour.
	private Object logo(String file) throws IOException, JSONException {
		JSONObject brand = brand(file.replaceAll("\\.png$", ""));
		if (brand == null) {
			return 404;
		}
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[48 * 48];
		Arrays.fill(pixels, Integer.parseInt(brand.getString("Color").substring(1), 16));
		image.setRGB(0, 0, 48, 48, pixels, 0, 48);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private int send(String kind, String phone) {
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		codes.put(kind + phone, code);
		outbox.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return 0;
	}

	private boolean match(String kind, String phone, String code) {
		return code != null && code.equals(codes.get(kind + phone));
	}

	private JSONObject byMobile(String phone) throws JSONException {
		for (JSONObject u : users.values()) {
			if (u.getString("Mobile").equals(phone)) {
				return u;
			}
		}
		return null;
	}

	private List<Vehicle> vehicles(String uid) {
		List<Vehicle> list = new ArrayList<>();
		for (Vehicle v : vehicles.values()) {
			if (v.uid.equals(uid)) {
				list.add(v);
			}
		}
		return list;
	}

	private List<JSONObject> history(String uid) {
		if (!history.containsKey(uid)) {
			history.put(uid, new ArrayList<JSONObject>());
		}
		return history.get(uid);
	}

	private JSONObject brand(String code) throws JSONException {
		return find("brands", "Code", code);
	}

	private JSONObject style(String wvmid) throws JSONException {
		return find("yearStyles", "WVMID", wvmid);
	}

	private JSONObject store(String id) throws JSONException {
		return find("stores", "StoreId", id.toLowerCase());
	}

	private JSONObject find(String list, String field, String value) throws JSONException {
		for (JSONObject o : objects(cat.getJSONArray(list))) {
			if (o.getString(field).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private List<String> items(JSONObject style) throws JSONException {
		return list(cat.getJSONObject("models").getJSONObject(style.getString("Model")).getJSONArray("Items"));
	}

	private JSONObject item(String code) throws JSONException {
		return cat.getJSONObject("items").getJSONObject(code);
	}

	private JSONObject modelRef(String id) throws JSONException {
		JSONObject m = cat.getJSONObject("models").getJSONObject(id);
		return new JSONObject().put("ManufacturerCode", m.getString("Maker")).put("ModelName", m.getString("Name"));
	}

	private static String logoUrl(JSONObject brand) throws JSONException {
		return "http://app-server.example/logo/" + brand.getString("Code") + ".png";
	}

	private static JSONObject result(String err, String ok) throws JSONException {
		return new JSONObject().put("Code", err == null ? 0 : -1).put("Description", err == null ? ok : err);
	}

	private static List<JSONObject> objects(JSONArray array) throws JSONException {
		return list(array);
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> list(JSONArray array) throws JSONException {
		List<T> list = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add((T) array.get(i));
		}
		return list;
	}

	// A string field, "" when missing or null.
	private static String str(JSONObject o, String name) {
		return o.isNull(name) ? "" : o.optString(name);
	}

	// A day, "2015-03-07" or, as the app's date picker writes it, "2015-3-7".
	private static LocalDate date(String s) {
		try {
			return LocalDate.parse(s, DateTimeFormatter.ofPattern("u-M-d"));
		} catch (RuntimeException e) {
			return null;
		}
	}

	// A mileage: digits with optional decimals, as a string or a number; null when it is not one.
	private static Double number(Object o) {
		return String.valueOf(o).matches("\\d+(\\.\\d+)?") ? Double.valueOf(String.valueOf(o)) : null;
	}

	// A whole number as an integer, any other as a decimal.
	private static Object num(double d) {
		return d == Math.rint(d) ? (Object) (long) d : (Object) d;
	}

	private static String guid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static String dec(String s) throws IOException {
		return URLDecoder.decode(s, "UTF-8");
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	// A key and certificate for app-server.example, made by the JDK's keytool.
	private static SSLContext tls() throws Exception {
		File file = File.createTempFile("stand-in", ".p12");
		file.delete();
		file.deleteOnExit();
		String pass = guid();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "app-server", "-keyalg", "EC", "-dname", "CN=app-server.example", "-ext",
				"SAN=dns:app-server.example", "-validity", "30", "-storetype", "PKCS12", "-keystore", file.getPath(),
				"-storepass", pass, "-keypass", pass).redirectErrorStream(true).start();
		read(keytool.getInputStream());
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			store.load(in, pass.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, pass.toCharArray());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(store);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		return context;
	}

	// One "CONNECT host:443" from the JVM's https proxy setting: after the answer, the bytes go on
	// unchanged to the HTTPS side, which ends TLS.
	private void connect(Socket client) {
		try {
			InputStream in = client.getInputStream();
			int last = 0;
			for (int c; (c = in.read()) != '\n' || last != '\n';) {
				if (c < 0) {
					throw new EOFException();
				}
				if (c != '\r') {
					last = c;
				}
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
			Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
			pipe(in, server.getOutputStream(), server);
			pipe(server.getInputStream(), client.getOutputStream(), client);
		} catch (IOException e) {
			close(client);
		}
	}

	// Copies until the input ends, then closes the socket that the output belongs to.
	private static void pipe(InputStream in, OutputStream out, Socket socket) {
		daemon(() -> {
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					out.flush();
				}
			} catch (IOException e) {
				// the other side closed
			}
			close(socket);
		});
	}

	private static void daemon(Runnable run) {
		Thread thread = new Thread(run);
		thread.setDaemon(true);
		thread.start();
	}

	private static void close(Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
