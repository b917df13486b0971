/*
 * A stand-in of the e-learning server for tests and the start: plain com.sun.net.httpserver on 127.0.0.1 (port chosen
 * at start), data in memory seeded from seed.json beside this file. It answers the paths CommunicationImpl calls with
 * {"code":0,"data":...} (business errors {"code":N,"data":"message"}, 31 = no valid session), and serves the media
 * files its (DES-encrypted) URLs point at, with Range support.
 */
package learnserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LearnServer {
	static final String[] MODULE_TYPES = { "VIDEO", "OFFICE", "PDF", "WEBFILE", "IMAGE", "SCORM", "AUDIO", "VIRTUALROOM" };
	static final String[] MESSAGE_TYPES = { "ANN", "ONLINE", "CLASS", "PROJECT", "REQUIRED_ONLINE", "REQUIRED_CLASS",
			"REQUIRED_PROJECT", "REQUIRED_EXAM", "OVERDUE_ONLINE", "OVERDUE_PROJECT", "QUESTION_REPLY", "QUESTION_REPLY_ASK",
			"QUESTION_REPLY_REPLY", "APPROVAL", "SURVEY" };
	static final long FULL_TEST = 901, SURVEY_TEST = 902, MONITORED_TEST = 903;
	static final String SLOW_FILE = "files/lecture.mp4"; // the video of resource 309 ("Price list")

	private HttpServer http;
	private JSONObject seed;
	private String desKey;
	private volatile String lastSmsCode;
	private long seq = 100000;
	private final Random random = new Random();
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, JSONArray> trees = new HashMap<String, JSONArray>();
	private final Map<Long, Long> parents = new HashMap<Long, Long>();
	private final Map<String, Long> sessions = new HashMap<String, Long>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private String currentSid; // the session of the request being answered
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, String> smsTokens = new HashMap<String, String>();
	private final Set<String> marks = new HashSet<String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<Long, List<String>> recentKeywords = new HashMap<Long, List<String>>();

	/** Business error: answered as {"code":code,"data":message}. */
	static class Biz extends RuntimeException {
		final int code;

		Biz(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** Request parameters (query and form/multipart fields) and uploaded files. */
	static class P extends HashMap<String, String> {
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		final Map<String, String> fileNames = new HashMap<String, String>();
		String header;

		String s(String k) {
			String v = get(k);
			return v == null ? "" : v;
		}

		long l(String k) {
			try {
				return Long.parseLong(s(k).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		int i(String k) {
			return (int) l(k);
		}

		boolean b(String k) {
			return "true".equalsIgnoreCase(s(k)) || "1".equals(s(k));
		}
	}

	public static LearnServer start() throws Exception {
		LearnServer server = new LearnServer();
		server.seed();
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.http.createContext("/", server::handle);
		server.http.start();
		return server;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	public String desKey() {
		return desKey;
	}

	public String lastSmsCode() {
		return lastSmsCode;
	}

	/** The crash logs the app posted, as text. */
	public synchronized List<String> crashLogs() {
		return t("crashlogs").stream().map(c -> c.optString("text")).collect(Collectors.toList());
	}

	// ---------------------------------------------------------------- JSON and table helpers

	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				if (kv[i + 1] != null) {
					j.put((String) kv[i], kv[i + 1]);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return j;
	}

	static JSONObject put(JSONObject j, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2) {
				if (kv[i + 1] != null) {
					j.put((String) kv[i], kv[i + 1]);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return j;
	}

	static JSONObject copy(JSONObject j) {
		try {
			return new JSONObject(j.toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static JSONArray a(Collection<?> c) {
		return new JSONArray(c);
	}

	static JSONArray a(Object... items) {
		return new JSONArray(Arrays.asList(items));
	}

	List<JSONObject> t(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<JSONObject>());
	}

	List<JSONObject> where(String table, Predicate<JSONObject> p) {
		return t(table).stream().filter(p).collect(Collectors.toList());
	}

	JSONObject find(String table, long id) {
		for (JSONObject j : t(table)) {
			if (j.optLong("id") == id) {
				return j;
			}
		}
		return null;
	}

	JSONObject need(String table, long id) {
		JSONObject j = find(table, id);
		if (j == null) {
			throw new Biz(99, "No " + table + " record " + id);
		}
		return j;
	}

	JSONObject add(String table, JSONObject j) {
		if (!j.has("id")) {
			put(j, "id", ++seq);
		}
		t(table).add(j);
		return j;
	}

	static String date(int daysAgo) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
	}

	static JSONObject ok(Object... kv) {
		return put(o("success", true, "succeed", true, "status", "SUCCESS", "msg", "OK"), kv);
	}

	/** Sorts by sortname (any "alias." prefix dropped), then pages by page/rp: {"total":n,"rows":[...]}. */
	static JSONObject page(List<JSONObject> rows, P p) {
		String sortname = p.s("sortname");
		if (sortname.indexOf('.') != -1) {
			sortname = sortname.substring(sortname.lastIndexOf('.') + 1);
		}
		final String key = sortname;
		if (!key.isEmpty() && !rows.isEmpty() && rows.get(0).has(key)) {
			Comparator<JSONObject> c = (x, y) -> {
				Object u = x.opt(key), v = y.opt(key);
				if (u instanceof Number && v instanceof Number) {
					return Double.compare(((Number) u).doubleValue(), ((Number) v).doubleValue());
				}
				return String.valueOf(u).compareTo(String.valueOf(v));
			};
			rows = new ArrayList<JSONObject>(rows);
			rows.sort("desc".equalsIgnoreCase(p.s("sortorder")) ? c.reversed() : c);
		}
		int rp = p.i("rp") > 0 ? p.i("rp") : 10, page = p.i("page") > 0 ? p.i("page") : 1;
		int from = Math.min(rows.size(), (page - 1) * rp), to = Math.min(rows.size(), from + rp);
		return o("total", rows.size(), "page", page, "rows", a(rows.subList(from, to)));
	}

	static boolean like(JSONObject j, String field, String text) {
		return text == null || text.isEmpty() || j.optString(field).toLowerCase().contains(text.toLowerCase());
	}

	boolean under(long catid, long pid) {
		for (Long c = catid; c != null && c != 0; c = parents.get(c)) {
			if (c == pid) {
				return true;
			}
		}
		return false;
	}

	String enc(String path) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(desKey.getBytes(StandardCharsets.UTF_8), "DES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(path.getBytes(StandardCharsets.UTF_8)));
	}

	// ---------------------------------------------------------------- seed

	void seed() throws Exception {
		File f = new File("stubs/server/learnserver/seed.json");
		seed = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		desKey = seed.getString("desKey");
		makeFiles();
		JSONArray users = seed.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			add("users", put(copy(users.getJSONObject(i)), "img", "files/sample.png", "remarks", "Hello", "birthday", "1990-01-01",
					"msn", "", "description", ""));
		}
		JSONArray people = seed.getJSONArray("people");
		for (int i = 0; i < people.length(); i++) {
			add("users", o("id", 3L + i, "employeenumber", "user" + (3 + i), "password", "abc123", "username", people.getString(i),
					"nickname", people.getString(i).split(" ")[0], "mobilephone", "1380000" + (1003 + i), "email", "u" + (3 + i)
							+ "@learn.example", "sex", i % 2 == 0 ? "M" : "F", "orgname", i % 2 == 0 ? "Sales" : "Service",
					"dept", "Team " + (i % 3), "position", "Agent", "coursehours", 5 * i, "creditpoint", 20 * i, "totalcredit",
					30 * i, "img", "files/sample.png", "remarks", "", "birthday", "1992-02-02", "msn", "", "catalog",
					i < 4 ? "Technology" : null, "blocked", i == 8 ? "NOPOWER" : i == 9 ? "FROZEN" : null));
		}
		JSONObject cats = seed.getJSONObject("catalogs");
		long[] base = { 0 };
		for (String kind : new String[] { "course", "res", "know", "exam" }) {
			base[0] += 1000;
			JSONArray def = cats.getJSONArray(kind), tree = new JSONArray();
			for (int i = 0; i < def.length(); i += 2) {
				long id = base[0] + i / 2 + 1;
				JSONArray children = new JSONArray(), names = def.getJSONArray(i + 1);
				for (int k = 0; k < names.length(); k++) {
					long cid = id * 10 + k + 1;
					parents.put(cid, id);
					children.put(o("id", cid, "text", names.getString(k), "children", new JSONArray()));
				}
				tree.put(o("id", id, "text", def.getString(i), "children", children));
			}
			trees.put(kind, tree);
		}
		seedCourses();
		seedTests();
		seedSocial();
	}

	long leaf(String kind, int n) {
		List<Long> leaves = new ArrayList<Long>();
		JSONArray tree = trees.get(kind);
		for (int i = 0; i < tree.length(); i++) {
			JSONArray ch = tree.optJSONObject(i).optJSONArray("children");
			if (ch.length() == 0) {
				leaves.add(tree.optJSONObject(i).optLong("id"));
			}
			for (int k = 0; k < ch.length(); k++) {
				leaves.add(ch.optJSONObject(k).optLong("id"));
			}
		}
		return leaves.get(n % leaves.size());
	}

	String catName(long id) {
		for (JSONArray tree : trees.values()) {
			for (int i = 0; i < tree.length(); i++) {
				JSONObject c = tree.optJSONObject(i);
				if (c.optLong("id") == id) {
					return c.optString("text");
				}
				JSONArray ch = c.optJSONArray("children");
				for (int k = 0; k < ch.length(); k++) {
					if (ch.optJSONObject(k).optLong("id") == id) {
						return ch.optJSONObject(k).optString("text");
					}
				}
			}
		}
		return "";
	}

	void seedCourses() throws Exception {
		JSONArray names = seed.getJSONArray("courses");
		String[] types = { "ONLINE", "ONLINE", "CLASS", "PROJECT" };
		for (int i = 0; i < names.length(); i++) {
			String type = types[i % 4];
			long cat = leaf("course", i);
			add("acts", o("id", 101L + i, "activityName", names.getString(i), "activityType", type, "typename", type.charAt(0)
					+ type.substring(1).toLowerCase(), "activityImg", "files/sample.png", "catid", cat, "catname", catName(cat),
					"credithours", 1 + i % 4, "score", 2 + i % 3, "studycurrency", 5, "enrollcount", 3 + (i * 7) % 11,
					"commentscore", 3 + i % 3, "commentcount", 0, "maxcapacity", 50, "activityPublishdate", date(i + 1),
					"activityModifieddate", date(i), "openindicator", i % 5 != 4, "recoindicator", i % 3 == 0,
					"exerciseind", false, "approval", i == 5, "actenrollstartdate", date(30), "actenrollenddate", date(-30),
					"enrollstartdate", date(30), "enrollenddate", date(-30), "trainingstartdate", date(20),
					"trainingenddate", date(-40), "coursecount", "PROJECT".equals(type) ? 2 : 0, "description", "About "
							+ names.getString(i), "objective", "Learn " + names.getString(i).toLowerCase(), "place", "CLASS"
							.equals(type) ? "Room 4" : "", "teachernamelst", "Tina Teacher", "testid", FULL_TEST));
		}
		for (int i = 0; i < 22; i++) {
			long cat = leaf("exam", i);
			add("acts", o("id", 201L + i, "activityName", (i % 2 == 0 ? "Practice " : "Exam ") + (i + 1), "activityType", "EXAM",
					"typename", "Exam", "activityImg", "files/sample.png", "catid", cat, "catname", catName(cat), "credithours",
					1, "score", 2, "enrollcount", i, "commentscore", 4, "commentcount", 0, "maxcapacity", 100,
					"activityPublishdate", date(i), "activityModifieddate", date(i), "openindicator", i != 5, "recoindicator",
					false, "exerciseind", i % 2 == 0, "approval", false, "actenrollstartdate", date(30), "actenrollenddate",
					date(-30), "enrollstartdate", date(30), "enrollenddate", date(-30), "trainingstartdate", date(i == 7 ? -5 : 10),
					"trainingenddate", date(-10), "coursecount", 0, "description", "Written test", "objective", "",
					"place", "", "teachernamelst", "Tina Teacher", "testid", i == 21 ? MONITORED_TEST : FULL_TEST));
		}
		JSONArray resNames = seed.getJSONArray("resources");
		for (int i = 0; i < resNames.length(); i++) {
			String type = MODULE_TYPES[i % MODULE_TYPES.length];
			long cat = leaf("res", i);
			add("res", o("id", 301L + i, "name", resNames.getString(i), "typecode", type, "userid", i % 3 == 0 ? 2L : 1L,
					"catid", cat, "favoritecount", i % 4, "commentcount", 0, "commentscore", 4, "commentscorecount", 0,
					"attemptuser", i, "allowdownload", true, "resModifieddate", date(i), "description", "Resource "
							+ resNames.getString(i), "activityid", i < 8 ? 101L : 0L, "roomid", "VIRTUALROOM".equals(type)
							? "room-" + (301 + i) : ""));
		}
		need("res", 309).put("file", SLOW_FILE);
		long mod = 1;
		for (int i = 0; i < MODULE_TYPES.length; i++) {
			JSONObject res = need("res", 301 + i);
			add("mods", o("id", mod++, "actid", 101L, "ref", res.optLong("id"), "type", 1, "typecode", MODULE_TYPES[i],
					"moduletype", "RESOURCE", "modulename", res.optString("name")));
		}
		add("mods", o("id", mod++, "actid", 101L, "ref", 310L, "type", 1, "typecode", "SHARE", "moduletype", "SHARE",
				"modulename", "Share what you learnt"));
		add("mods", o("id", mod++, "actid", 101L, "ref", 311L, "type", 1, "typecode", "ASSIGNMENT", "moduletype", "ASSIGNMENT",
				"modulename", "Hand in a summary"));
		add("mods", o("id", mod++, "actid", 101L, "ref", FULL_TEST, "type", 2, "typecode", "TEST", "moduletype", "AFCOURSE",
				"modulename", "Final test"));
		add("mods", o("id", mod++, "actid", 101L, "ref", SURVEY_TEST, "type", 2, "typecode", "TEST", "moduletype", "SURVEY",
				"modulename", "Course survey"));
		for (long act = 102; act <= 116; act++) {
			add("mods", o("id", mod++, "actid", act, "ref", 301L, "type", 1, "typecode", "VIDEO", "moduletype", "RESOURCE",
					"modulename", "Intro video"));
			add("mods", o("id", mod++, "actid", act, "ref", FULL_TEST, "type", 2, "typecode", "TEST", "moduletype", "AFCOURSE",
					"modulename", "Check your knowledge"));
		}
		// replays of the finished live 309: one room recorded twice, one not recorded
		add("mods", o("id", mod++, "actid", 105L, "ref", 309L, "type", 1, "typecode", "VIRTUALROOM", "moduletype", "RESOURCE",
				"modulename", "Replay: safety", "roomid", "room-309"));
		add("mods", o("id", mod++, "actid", 105L, "ref", 309L, "type", 1, "typecode", "VIRTUALROOM", "moduletype", "RESOURCE",
				"modulename", "Replay: fire drill", "roomid", "room-319"));
		add("records", o("roomid", "room-309", "liveId", "rec-309-1", "timeRange", date(3).substring(0, 10) + " 09:00 - 10:00"));
		add("records", o("roomid", "room-309", "liveId", "rec-309-2", "timeRange", date(3).substring(0, 10) + " 14:00 - 15:00"));
		add("schedules", o("id", 1L, "actid", 103L, "topic", "Kick-off", "teacher", "Tina Teacher", "place", "Room 4",
				"trainTime", date(-1) + " - " + date(-2), "hours", 2, "status", "Not started", "statusCode", "notstart"));
		add("schedules", o("id", 2L, "actid", 103L, "topic", "Practice", "teacher", "Tina Teacher", "place", "Room 4",
				"trainTime", date(-3) + " - " + date(-4), "hours", 3, "status", "Not started", "statusCode", "notstart"));
		// student: enrolled in several courses and one exam; a required one and a completed one
		long[][] en = { { 1, 101, 1 }, { 1, 102, 0 }, { 1, 103, 1 }, { 1, 104, 0 }, { 1, 105, 0 }, { 1, 201, 1 }, { 1, 202, 0 },
				{ 2, 101, 0 } };
		for (long[] e : en) {
			JSONObject act = need("acts", e[1]);
			add("enrolls", o("userid", e[0], "actid", e[1], "status", "APPROVED", "attCode", e[1] == 105 ? "C" : "PROGRESS",
					"required", e[2] == 1, "finalScore", e[1] == 105 ? 90 : 0, "enrolledDate", date(5), "lastAttemptDate",
					date(1), "completeDate", e[1] == 105 ? date(1) : "", "commentscore", 0, "commenttext", "", "attemptcount",
					0));
			act.put("enrollcount", act.optInt("enrollcount") + 1);
		}
		for (int i = 1; i <= 11; i++) { // a page and more of the teacher's notes on course 101
			add("notes", o("userid", 2L, "actattid", enroll(2, 101).optLong("id"), "actid", 101L, "activityname",
					"Selling with care", "modid", 0L, "modname", "", "schid", 0L, "notestext", "Teacher note " + i,
					"createtime", date(i)));
		}
	}

	/** Questions of every type: S single, M multiple, N unfixed multiple, F fill blanks, J judge, Q written. */
	void seedTests() {
		Object[][] qs = {
				{ 'S', "Which colour means stop?", a("Red", "Green", "Blue"), a(0) },
				{ 'S', "How many days has a week?", a("5", "7", "10"), a(1) },
				{ 'M', "Which are fruits?", a("Apple", "Chair", "Pear"), a(0, 2) },
				{ 'N', "Which help a team?", a("Listening", "Shouting", "Sharing"), a(0, 2) },
				{ 'F', "Water boils at {|*|} degrees and freezes at {|*|} degrees.", null, a("100", "0") },
				{ 'J', "The sun rises in the east.", null, "R" },
				{ 'J', "Two plus two is five.", null, "W" },
				{ 'Q', "Name one way to keep a customer.", null, "listen" } };
		long qid = FULL_TEST * 10;
		for (Object[] q : qs) {
			JSONObject j = o("id", ++qid, "testid", FULL_TEST, "qtypecode", String.valueOf(q[0]), "score", 10, "text", q[1],
					"description", qid == FULL_TEST * 10 + 1 ? "Red means stop." : "", "right", q[3]);
			if (q[2] != null) {
				JSONArray opts = new JSONArray();
				JSONArray names = (JSONArray) q[2];
				for (int k = 0; k < names.length(); k++) {
					opts.put(o("chopId", qid * 10 + k, "chopLabel", String.valueOf((char) ('A' + k)), "chopText", names.opt(k)));
				}
				put(j, "options", opts);
			}
			add("questions", j);
		}
		add("questions", o("id", SURVEY_TEST * 10 + 1, "testid", SURVEY_TEST, "qtypecode", "S", "score", 0, "text",
				"How useful was the course?", "right", a(), "options", a(o("chopId", 90211L, "chopLabel", "A", "chopText",
						"Very"), o("chopId", 90212L, "chopLabel", "B", "chopText", "Somewhat"))));
		add("questions", o("id", SURVEY_TEST * 10 + 2, "testid", SURVEY_TEST, "qtypecode", "Q", "score", 0, "text",
				"What should we add?", "right", ""));
		add("tests", o("id", FULL_TEST, "name", "Final test", "time", 30, "passingscore", 48, "maxattempts", 3, "surveyind",
				false));
		// a monitored exam: answer in order, 20 s per question, commit after each question, 10 min added, forced submit
		for (int k = 1; k <= 2; k++) {
			add("questions", o("id", MONITORED_TEST * 10 + k, "testid", MONITORED_TEST, "qtypecode", "J", "score", 50, "text",
					k == 1 ? "Fire doors may be blocked." : "Exits must be marked.", "description", "", "right", k == 1 ? "W"
							: "R"));
		}
		add("tests", o("id", MONITORED_TEST, "name", "Monitored exam", "time", 1, "passingscore", 50, "maxattempts", 2,
				"surveyind", false, "answernextque", true, "answerquetime", 20, "commitmode", 1, "monitorid", 9031L,
				"addtimemin", 10, "forcesubmit", true));
		add("tests", o("id", SURVEY_TEST, "name", "Course survey", "time", 0, "passingscore", 0, "maxattempts", 99,
				"surveyind", true));
		for (int i = 0; i < 11; i++) {
			add("surveys", o("id", 401L + i, "qnname", "Survey " + (i + 1), "testid", SURVEY_TEST, "qnstartdate", date(10),
					"qnenddate", date(-10), "qnmodifieddate", date(i), "uusername", "Tina Teacher"));
		}
	}

	void seedSocial() {
		for (int i = 0; i < 12; i++) {
			add("anns", o("id", 501L + i, "annTitle", "Notice " + (i + 1), "annContent", "Text of notice " + (i + 1),
					"annModifieddate", date(i), "url", "announ/announ!view.shtml?id=" + (501 + i)));
		}
		for (int i = 0; i < MESSAGE_TYPES.length; i++) {
			String type = MESSAGE_TYPES[i];
			long target = type.startsWith("QUESTION") ? 701 : type.contains("EXAM") ? 201 : type.endsWith("PROJECT") ? 104
					: type.endsWith("CLASS") ? 103 : type.equals("ANN") ? 501 : 101;
			add("msgs", o("id", 601L + i, "msgid", 601L + i, "title", type.replace('_', ' ').toLowerCase() + " message",
					"content", "A " + type + " message", "createtime", date(i), "custom", o("id", target, "type", type, "url",
							type.equals("ANN") ? "announ/announ!view.shtml?id=501" : "")));
		}
		String[] q = { "How do I reset a price?", "Where is the feature list?", "Can I use the mobile app offline?",
				"Who approves travel?", "Which Excel version do we use?", "What is our refund policy?",
				"How do I book a room?", "Where are the slides?", "Is there a parking pass?", "How do I join a live class?",
				"What is the dress code?", "Where do I file expenses?", "Who runs onboarding?", "How do I order a laptop?",
				"Where is the canteen menu?", "How do I change my password?", "Can I work from home?" };
		for (int i = 0; i < q.length; i++) {
			long cat = leaf("know", i);
			add("kq", o("id", 701L + i, "text", q[i], "userid", i % 2 == 0 ? 1L : 2L, "knlId", cat, "catname", catName(cat),
					"knowstatus", i % 3 == 0 ? "SOLVED" : "PENDING", "createdate", date(i), "additionaltext", "",
					"readcount", i));
		}
		add("kqa", o("id", 801L, "qid", 701L, "text", "Open the price screen and press reset.", "userid", 2L, "createdate",
				date(0), "best", true, "replies", a(o("id", 811L, "replytext", "Thanks!", "userid", 1L, "createdate", date(0)))));
		add("kqa", o("id", 802L, "qid", 701L, "text", "Ask your manager.", "userid", 3L, "createdate", date(0), "best", false,
				"replies", new JSONArray()));
		add("kqa", o("id", 803L, "qid", 702L, "text", "On the product page.", "userid", 2L, "createdate", date(1), "best",
				false, "replies", new JSONArray()));
		add("kqa", o("id", 804L, "qid", 703L, "text", "Yes, for downloaded lessons.", "userid", 2L, "createdate", date(1),
				"best", false, "replies", new JSONArray()));
		add("kqa", o("id", 805L, "qid", 703L, "text", "Only on Wi-Fi.", "userid", 3L, "createdate", date(1), "best", false,
				"replies", new JSONArray()));
		add("kqa", o("id", 806L, "qid", 704L, "text", "Your team lead.", "userid", 1L, "createdate", date(3), "best", true,
				"replies", new JSONArray()));
		String[] dt = { "1:Note", "2:Share", "3:Comment", "4:Question", "5:Reply", "7:Course done", "8:Course comment",
				"10:Exam passed", "11:New friend", "12:Video share" };
		for (int i = 0; i < 12; i++) {
			String[] d = dt[i % dt.length].split(":");
			add("diaries", o("id", 1001L + i, "userid", i % 3 == 0 ? 2L : 1L, "typeid", Integer.parseInt(d[0]), "typename",
					d[1], "entityname", "Selling with care", "entityid", 101, "createtime", date(i), "additext", "Diary entry "
							+ (i + 1), "commentscore", 4, "commenttext", "", "replyList", new JSONArray()));
		}
		marks.add("follow:1:2");
		marks.add("follow:2:1");
		marks.add("follow:3:1");
		add("forums", o("id", 1101L, "topic", "General", "forumimg", "files/sample.png", "fdescription", "Anything goes",
				"fmodifieddate", date(0)));
		add("forums", o("id", 1102L, "topic", "Course talk", "forumimg", "files/sample.png", "fdescription",
				"About our courses", "fmodifieddate", date(1)));
		for (int i = 0; i < 12; i++) {
			add("fmsgs", o("id", 1201L + i, "forumid", i % 2 == 0 ? 1101L : 1102L, "title", "Topic " + (i + 1), "content",
					"Message body " + (i + 1), "userid", i % 2 == 0 ? 1L : 2L, "readcount", i, "replycount", 0,
					"modifieddate", date(i), "activityId", i < 3 ? 101L : 0L));
		}
		for (int i = 0; i < 11; i++) {
			JSONObject u = need("users", 3 + (i % 10));
			add("approvals", o("id", 1301L + i, "stepid", 1301 + i, "stepname", "Manager", "userid", u.optInt("id"),
					"username", u.optString("username"), "loginid", u.optString("employeenumber"), "entityid", 106,
					"acttype", "ONLINE", "entityname", "Listening skills", "entitytype", "ENROLLMENT", "entitytypename",
					"Enrolment", "entitydataurl", "course/course!input.shtml?id=106", "applydate", date(i), "approveurl",
					"wfmgt/node!approve.shtml", "approvestatuscode", i < 8 ? "APPROVING" : "APPROVED", "approvestatus",
					i < 8 ? "Approving" : "Approved", "approveruserid", 2, "approvedate", i < 8 ? "" : date(0),
					"approvestartdate", date(i), "approveenddate", date(-5)));
		}
		String[] words = { "safety", "excel", "sales", "java", "leadership" };
		for (String w : words) {
			add("keywords", o("keywords", w, "kmodifieddat", date(0)));
		}
		// a live row's id is the course whose VIRTUALROOM module holds it; liveStatus 1 live, 0 soon, -1 not started, -2 ended
		add("lives", o("id", 101L, "resid", 308L, "modid", 8L, "actattid", 0L, "name", "Live: selling tips", "img",
				"files/sample.png", "roomid", "room-308", "liveStatus", 1, "liveUserid", "cc-user", "liveUsername",
				"Tina Teacher", "startdate", date(0), "enddate", date(-1), "type", "ONLINE", "liveConcurrent", 12));
		add("lives", o("id", 105L, "resid", 309L, "modid", 0L, "actattid", 0L, "name", "Replay: safety", "img",
				"files/sample.png", "roomid", "room-309", "liveStatus", -2, "liveUserid", "cc-user", "liveUsername",
				"Tina Teacher", "startdate", date(3), "enddate", date(3), "type", "ONLINE", "liveConcurrent", 0));
	}

	// ---------------------------------------------------------------- media files made by code

	void makeFiles() throws Exception {
		files.put("files/sample.pdf", pdf(3));
		files.put("files/sample.txt", "A plain text resource.\n".getBytes(StandardCharsets.UTF_8));
		files.put("files/sample.png", png(64, 48, 0x3C8DBC));
		files.put("files/page.html", "<html><body><h1>Web resource</h1></body></html>".getBytes(StandardCharsets.UTF_8));
		byte[] mp4 = new byte[4096];
		System.arraycopy(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm' }, 0, mp4, 0, 12);
		files.put("files/sample.mp4", mp4);
		byte[] mp3 = new byte[4096];
		System.arraycopy(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0 }, 0, mp3, 0, 10);
		files.put("files/sample.mp3", mp3);
		files.put("files/app.apk", new byte[1024]);
		byte[] lecture = new byte[2 << 20];
		System.arraycopy(mp4, 0, lecture, 0, 12);
		files.put(SLOW_FILE, lecture);
	}

	static byte[] pdf(int pages) {
		List<String> objs = new ArrayList<String>();
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages; i++) {
			kids.append(4 + 2 * i).append(" 0 R ");
		}
		objs.add("<< /Type /Catalog /Pages 2 0 R >>");
		objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
		objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
		for (int i = 0; i < pages; i++) {
			String text = "BT /F1 24 Tf 72 720 Td (Page " + (i + 1) + ") Tj ET";
			objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents "
					+ (5 + 2 * i) + " 0 R >>");
			objs.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
		}
		StringBuilder s = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<Integer>();
		for (int i = 0; i < objs.size(); i++) {
			offsets.add(s.length());
			s.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
		}
		int xref = s.length();
		s.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
		for (int off : offsets) {
			s.append(String.format("%010d 00000 n \n", off));
		}
		s.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref)
				.append("\n%%EOF\n");
		return s.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	static byte[] png(int w, int h, int rgb) throws Exception {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw.toByteArray());
		d.finish();
		byte[] buf = new byte[65536];
		int n = d.deflate(buf);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(out, "IHDR", new byte[] { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", Arrays.copyOf(buf, n));
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		int len = data.length;
		out.write(new byte[] { (byte) (len >> 24), (byte) (len >> 16), (byte) (len >> 8), (byte) len });
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}

	// ---------------------------------------------------------------- HTTP

	void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			byte[] body = readAll(ex.getRequestBody());
			P p = params(ex, body);
			byte[] file;
			synchronized (this) {
				file = files.get(path);
			}
			if (file != null) {
				sendFile(ex, path, file);
				return;
			}
			String reply;
			int status = 200;
			synchronized (this) {
				Long user = user(ex.getRequestHeaders().getFirst("cookie"));
				try {
					if (user == null && !isOpen(path) && !"false".equals(p.get("intercept"))) {
						throw new Biz(31, "Session timed out, please log in again");
					}
					Object data = dispatch(path, p, user == null ? 0 : user);
					if (data == null) {
						status = 404;
						reply = "Not found: " + path;
					} else if (data instanceof byte[]) {
						send(ex, 200, "text/html; charset=UTF-8", (byte[]) data);
						return;
					} else {
						JSONObject env = o("code", 0, "data", data);
						if (data instanceof JSONObject && ((JSONObject) data).has("sessionInfo")) {
							put(env, "jsessionid", ((JSONObject) data).getJSONObject("sessionInfo").getString("value"));
						}
						reply = env.toString();
					}
				} catch (Biz b) {
					reply = o("code", b.code, "data", b.getMessage()).toString();
				}
			}
			send(ex, status, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	static boolean isOpen(String path) {
		return path.startsWith("j_spring_security") || path.startsWith("upload/") || path.startsWith("announ/announ!view")
				|| path.equals("common!collectCrashLog.shtml");
	}

	Long user(String cookie) {
		if (cookie == null) {
			return null;
		}
		Map<String, String> c = new HashMap<String, String>();
		for (String part : cookie.split(";")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				c.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
			}
		}
		String sid = c.get("JSESSIONID");
		if (sid == null || !sessions.containsKey(sid) || !tokens.get(sid).equals(c.get("JSESSIONTOKEN"))) {
			return null;
		}
		currentSid = sid;
		return sessions.get(sid);
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static P params(HttpExchange ex, byte[] body) throws Exception {
		P p = new P();
		p.header = ex.getRequestHeaders().getFirst("user-data");
		form(p, ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("content-type");
		if (type != null && type.contains("multipart/")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) {
					continue;
				}
				String head = part.substring(0, split), content = part.substring(split + 4);
				if (content.endsWith("\r\n")) {
					content = content.substring(0, content.length() - 2);
				}
				String name = attr(head, "name"), fileName = attr(head, "filename");
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (fileName != null) {
					p.files.put(name, bytes);
					p.fileNames.put(name, new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				} else if (name != null) {
					p.put(name, new String(bytes, StandardCharsets.UTF_8));
				}
			}
		} else {
			form(p, new String(body, StandardCharsets.UTF_8));
		}
		return p;
	}

	static String attr(String head, String name) {
		int i = head.indexOf(" " + name + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + name + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int from = i + name.length() + 3;
		return head.substring(from, head.indexOf('"', from));
	}

	static void form(P p, String text) throws Exception {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] bytes) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	static void sendFile(HttpExchange ex, String path, byte[] file) throws Exception {
		String ext = path.substring(path.lastIndexOf('.') + 1);
		String type = Map.of("pdf", "application/pdf", "png", "image/png", "txt", "text/plain", "html", "text/html", "mp4",
				"video/mp4", "mp3", "audio/mpeg").getOrDefault(ext, "application/octet-stream");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", -1);
			int from = r[0].isEmpty() ? Math.max(0, file.length - Integer.parseInt(r[1])) : Integer.parseInt(r[0]);
			int to = r[0].isEmpty() || r[1].isEmpty() ? file.length - 1 : Math.min(file.length - 1, Integer.parseInt(r[1]));
			if (from >= file.length || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
				send(ex, 416, type, new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
			sendBody(ex, path, 206, type, Arrays.copyOfRange(file, from, to + 1));
			return;
		}
		sendBody(ex, path, 200, type, file);
	}

	/** Writes SLOW_FILE in 64 KB chunks 80 ms apart (about 2.6 s in all), so a download of it can be paused. */
	static void sendBody(HttpExchange ex, String path, int status, String type, byte[] bytes) throws Exception {
		if (!SLOW_FILE.equals(path)) {
			send(ex, status, type, bytes);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			for (int i = 0; i < bytes.length; i += 65536) {
				out.write(bytes, i, Math.min(65536, bytes.length - i));
				out.flush();
				Thread.sleep(80);
			}
		}
	}

	// ---------------------------------------------------------------- entities as the app reads them

	JSONObject userOut(long id) {
		JSONObject u = find("users", id);
		if (u == null) {
			return o("id", id, "username", "Unknown");
		}
		u = copy(u);
		u.remove("password");
		return u;
	}

	String userName(long id) {
		JSONObject u = find("users", id);
		return u == null ? "" : u.optString("username");
	}

	JSONObject enroll(long user, long act) {
		for (JSONObject e : t("enrolls")) {
			if (e.optLong("userid") == user && e.optLong("actid") == act) {
				return e;
			}
		}
		return null;
	}

	static String attName(String code) {
		return Map.of("NOTSTART", "Not started", "PROGRESS", "In progress", "C", "Completed", "P", "Passed", "F", "Failed",
				"APPROVING", "Approving", "NOTENROLLED", "Not enrolled", "REJECTED", "Rejected").getOrDefault(code, code);
	}

	String attCode(JSONObject e) {
		return e == null ? "NOTENROLLED" : "APPROVED".equals(e.optString("status")) ? e.optString("attCode") : e
				.optString("status");
	}

	/** A live as a user sees it: actattid is the user's attendance of the course holding its module. */
	/** The live of a live resource. */
	JSONObject live(long resid) {
		return where("lives", l -> l.optLong("resid") == resid).stream().findFirst().orElse(null);
	}

	JSONObject liveRow(JSONObject l, long user) {
		JSONObject mod = find("mods", l.optLong("modid")), e = mod == null ? null : enroll(user, mod.optLong("actid"));
		return put(copy(l), "actattid", e == null ? 0L : e.optLong("id"), "liveUsername", userName(user));
	}

	/** ActivityInfo (list row) of an activity for a user. */
	JSONObject actRow(JSONObject act, long user) {
		JSONObject e = enroll(user, act.optLong("id"));
		String code = attCode(e);
		return put(copy(act), "attCode", code, "attStatus", attName(code), "classCls", code.toLowerCase(), "classStatus",
				attName(code), "enrolledDate", e == null ? "" : e.optString("enrolledDate"), "finalScore", e == null ? 0 : e
						.optDouble("finalScore"), "lastattemptdate", e == null ? "" : e.optString("lastAttemptDate"));
	}

	JSONObject loginInfo(long user, boolean withSession) {
		JSONObject info = o("learnTimes", "12h 30m", "enableRegister", true, "taskCount", where("enrolls", e -> e.optLong(
				"userid") == user && e.optBoolean("required")).size());
		if (user > 0) {
			put(info, "userInfo", userOut(user));
		}
		if (withSession) {
			String sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
			String token = Long.toHexString(random.nextLong());
			sessions.put(sid, user);
			tokens.put(sid, token);
			put(info, "sessionInfo", o("key", "JSESSIONID", "value", sid), "sessionTokenInfo", o("key", "JSESSIONTOKEN",
					"value", token));
		}
		JSONArray posters = new JSONArray();
		posters.put(o("img", "files/sample.png", "type", "ONLINE", "url", "101"));
		posters.put(o("img", "files/sample.png", "type", "", "url", "announ/announ!view.shtml?id=501"));
		put(info, "posterItems", posters);
		put(info, "announList", a(t("anns").subList(0, 3)));
		JSONObject latest = enroll(user, 101);
		put(info, "latestCourse", latest == null ? o("id", 0L) : o("id", 101L, "attid", latest.optLong("id"), "imgurl",
				"files/sample.png"));
		JSONArray lives = new JSONArray();
		for (JSONObject l : t("lives")) {
			lives.put(put(liveRow(l, user), "liveStatusResId", 0));
		}
		put(info, "liveList", lives);
		for (String[] r : new String[][] { { "recoCourses", "ONLINE" }, { "recoClasses", "CLASS" }, { "recoProjects",
				"PROJECT" } }) {
			put(info, r[0], a(where("acts", x -> r[1].equals(x.optString("activityType"))).stream().limit(4).map(x -> actRow(x,
					user)).collect(Collectors.toList())));
		}
		put(info, "teacherList", a(where("users", u -> u.has("catalog")).stream().map(u -> o("userid", u.optLong("id"),
				"username", u.optString("username"), "img", u.optString("img"), "catalog", u.optString("catalog"))).collect(
				Collectors.toList())));
		return info;
	}

	/** ActivityDetailInfo of an activity for a user, with its modules, schedules and project children. */
	JSONObject detail(JSONObject act, long user) throws Exception {
		long id = act.optLong("id");
		JSONObject e = enroll(user, id);
		JSONArray mods = new JSONArray();
		for (JSONObject m : where("mods", m -> m.optLong("actid") == id)) {
			mods.put(module(m, e, user));
		}
		JSONArray schedules = new JSONArray();
		for (JSONObject s : where("schedules", s -> s.optLong("actid") == id)) {
			schedules.put(put(copy(s), "signid", e == null ? 0 : s.optLong("id")));
		}
		JSONArray children = new JSONArray();
		if ("PROJECT".equals(act.optString("activityType"))) {
			for (long child : new long[] { 101, 102 }) {
				JSONObject c = need("acts", child), ce = enroll(user, child);
				JSONArray mm = new JSONArray();
				for (JSONObject m : where("mods", m -> m.optLong("actid") == child)) {
					mm.put(o("modulename", m.optString("modulename"), "modstatuscode", "notstart"));
				}
				children.put(o("id", child, "name", c.optString("activityName"), "type", c.optString("activityType"), "attid",
						ce == null ? 0 : ce.optLong("id"), "cur_status", attCode(ce), "allowEnter", e != null,
						"notAllowEnterPrompt", "Enrol in the project first", "moduleMapList", mm, "scheduleMapList",
						new JSONArray()));
			}
		}
		List<JSONObject> cmts = where("cmts", c -> c.optLong("actid") == id);
		return o("id", id, "name", act.optString("activityName"), "imgFullpath", act.optString("activityImg"), "imgurl", act
				.optString("activityImg"), "type", act.optString("activityType"), "typename", act.optString("typename"),
				"actAttId", e == null ? 0 : e.optLong("id"), "gradingCount", cmts.size(), "avgGrading", avg(cmts), "score", act
						.optInt("score"), "credithours", act.optInt("credithours"), "studycurrency", act.optInt(
						"studycurrency"), "catnamelst", act.optString("catname"), "teachernamelst", act.optString(
						"teachernamelst"), "trainingStartDateStr", act.optString("trainingstartdate"), "trainingEndDateStr",
				act.optString("trainingenddate"), "startDateStr", act.optString("trainingstartdate"), "endDateStr", act
						.optString("trainingenddate"), "maxcapacity", act.optInt("maxcapacity"), "currentcapacity", act
						.optInt("enrollcount"), "remainNumber", act.optInt("maxcapacity") - act.optInt("enrollcount"),
				"place", act.optString("place"), "openindicator", act.optBoolean("openindicator"), "enrollStartDateStr", act
						.optString("enrollstartdate"), "enrollEndDateStr", act.optString("enrollenddate"), "enrollStatus",
				attCode(e), "exerciseind", act.optBoolean("exerciseind"), "objective", act.optString("objective"),
				"description", act.optString("description"), "moduleList", mods, "scheduleList", schedules, "activityList",
				children);
	}

	static int avg(List<JSONObject> cmts) {
		return cmts.isEmpty() ? 0 : (int) Math.round(cmts.stream().mapToInt(c -> c.optInt("commentscore")).average()
				.orElse(0));
	}

	/** The user's attendance of one module (made on first use). */
	JSONObject modAtt(JSONObject mod, JSONObject enroll) {
		for (JSONObject m : t("modatts")) {
			if (m.optLong("enrollid") == enroll.optLong("id") && m.optLong("modid") == mod.optLong("id")) {
				return m;
			}
		}
		return add("modatts", o("enrollid", enroll.optLong("id"), "modid", mod.optLong("id"), "userid", enroll.optLong(
				"userid"), "testid", mod.optInt("type") == 2 ? mod.optLong("ref") : 0L, "code", "NOTSTART", "score", 0,
				"attemptdate", ""));
	}

	JSONObject module(JSONObject m, JSONObject e, long user) throws Exception {
		JSONObject att = e == null ? null : modAtt(m, e);
		String typecode = m.optString("typecode");
		JSONObject res = m.optInt("type") == 1 ? find("res", m.optLong("ref")) : null;
		JSONObject live = res == null ? null : live(res.optLong("id"));
		boolean enrolled = e != null && "APPROVED".equals(e.optString("status"));
		return o("id", m.optLong("ref"), "moduleid", m.optLong("id"), "type", m.optInt("type"), "typecode", typecode,
				"typename", typecode, "ico_module", typecode.toLowerCase(), "modulename", m.optString("modulename"),
				"moduletype", m.optString("moduletype"), "moduletypeName", m.optString("moduletype"), "modstatuscode", Map.of(
						"NOTSTART", "notstart", "C", "completed", "P", "completed", "F", "failed").getOrDefault(att == null
						? "NOTSTART" : att.optString("code"), "incomplete"), "modstatus", attName(att == null ? "NOTSTART" : att
						.optString("code")), "modattid", att == null ? 0 : att.optLong("id"), "rescatid", res == null ? 0 : res
						.optLong("catid"), "forummessageid", 1201L, "modscore", att == null ? 0 : att.optDouble("score"),
				"modattemptdate", att == null ? "" : att.optString("attemptdate"), "allowEnter", enrolled,
				"allowCheckResult", att != null && !"NOTSTART".equals(att.optString("code")), "notAllowEnterPrompt",
				"Enrol first", "defaultStart", false, "allowdownload", true, "url", res == null ? "" : file(res),
				"liveStatus", live == null ? 0 : live.optInt("liveStatus"), "roomid", m.has("roomid") ? m.optString("roomid")
						: res == null ? "" : res.optString("roomid"), "liveUserid", "cc-user", "liveUsername", userName(user), "allowReplay", live != null && live
						.optInt("liveStatus") == -2);
	}

	static String file(JSONObject res) {
		if (res.has("file")) {
			return res.optString("file");
		}
		switch (res.optString("typecode")) {
		case "VIDEO":
			return "files/sample.mp4";
		case "AUDIO":
			return "files/sample.mp3";
		case "IMAGE":
			return "files/sample.png";
		case "OFFICE":
			return "files/sample.txt";
		case "PDF":
			return "files/sample.pdf";
		default:
			return "files/page.html";
		}
	}

	JSONObject resRow(JSONObject r, long user) {
		return put(copy(r), "username", userName(r.optLong("userid")), "userimg", "files/sample.png", "favid", marks
				.contains("fav:" + user + ":" + r.optLong("id")) ? r.optLong("id") : 0, "category", a(o("name", catName(r
						.optLong("catid")))), "url", file(r));
	}

	// ---------------------------------------------------------------- tests

	List<JSONObject> questions(long testid) {
		return where("questions", q -> q.optLong("testid") == testid);
	}

	static final Map<String, String> TYPE_TEXT = Map.of("S", "Single choice", "M", "Multiple choice", "N",
			"Unfixed choice", "F", "Fill in the blanks", "J", "True or false", "Q", "Written answer");

	/** TestDetailReport: the questions grouped by type; with an attempt, the user's answers and the right ones. */
	JSONObject report(long testid, JSONObject attempt, long actAttId, long questionnaireId, long queid) throws Exception {
		JSONObject test = need("tests", testid);
		Map<String, List<JSONObject>> byType = new LinkedHashMap<String, List<JSONObject>>();
		for (JSONObject q : questions(testid)) {
			if (queid <= 0 || q.optLong("id") == queid) {
				byType.computeIfAbsent(q.optString("qtypecode"), k -> new ArrayList<JSONObject>()).add(q);
			}
		}
		JSONArray cats = new JSONArray();
		int index = 0, count = 0;
		double total = 0;
		for (Map.Entry<String, List<JSONObject>> en : byType.entrySet()) {
			JSONArray list = new JSONArray(), inputs = new JSONArray();
			double catTotal = 0, catFinal = 0;
			for (JSONObject q : en.getValue()) {
				JSONObject out = question(q, attempt);
				list.put(put(out, "categoryIndex", index));
				catTotal += q.optDouble("score");
				catFinal += out.optDouble("finalscore", 0);
				if ("F".equals(en.getKey())) {
					JSONArray blanks = new JSONArray();
					for (int k = 1; k <= q.getJSONArray("right").length(); k++) {
						blanks.put(q.optLong("id") + "_" + k);
					}
					inputs.put(blanks.toString());
				} else {
					inputs.put(String.valueOf(q.optLong("id")));
				}
				count++;
			}
			total += catTotal;
			cats.put(o("categoryId", testid * 100 + index, "index", index, "questionTypeCode", en.getKey(),
					"questionTypeText", TYPE_TEXT.get(en.getKey()), "displaytitle", true, "readingText", "",
					"questionInputList", inputs, "questionList", list, "totalScore", catTotal, "finalScore", catFinal,
					"drawCategoryId", 0, "drawRuleId", 0));
			index++;
		}
		JSONObject info = o("id", testid, "answerTime", test.optInt("time"), "remainingTime", test.optInt("time") * 60,
				"userName", "", "formatDate", date(0), "formatPassingscore", test.optDouble("passingscore"), "formatScore",
				total, "questionNumber", count, "categoryNumber", cats.length(), "answernextque", test.optBoolean(
				"answernextque"), "answerquetime", test.optInt("answerquetime"), "commitmode", test.optInt("commitmode"),
				"generatemode", 0, "surveyind", test.optBoolean("surveyind"));
		JSONObject r = o("testInfo", info, "categoryQuestionList", cats, "startTime", System.currentTimeMillis(), "actAttId",
				actAttId, "actatthisid", 0, "questionnaireId", questionnaireId, "monitorid", test.optLong("monitorid"), "curAnsweredQueId", 0,
				"answeredQuestion", "", "pageCount", 1, "currentPage", 1);
		if (attempt != null) {
			put(r, "actatthisid", attempt.optLong("id"), "myScore", attempt.optDouble("score"), "myStatus", attempt.optString(
					"status"), "testCommitTime", attempt.optString("committime"), "actAttId", attempt.optLong("attid"),
					"startTime", attempt.optLong("startTime"));
		}
		return r;
	}

	JSONObject question(JSONObject q, JSONObject attempt) throws Exception {
		long id = q.optLong("id");
		String type = q.optString("qtypecode");
		JSONObject out = o("id", id, "qtypecode", type, "score", q.optDouble("score"), "text", q.optString("text"),
				"description", q.optString("description"), "answerRows", 3);
		JSONObject given = attempt == null ? null : attempt.getJSONObject("answers").optJSONObject(String.valueOf(id));
		Object right = q.opt("right");
		if (q.has("options")) {
			JSONArray opts = new JSONArray(), rightIds = (JSONArray) right;
			StringBuilder labels = new StringBuilder();
			Set<Long> chosen = given == null ? new HashSet<Long>() : ids(given.optString("answertext"));
			JSONArray src = q.getJSONArray("options");
			for (int k = 0; k < src.length(); k++) {
				JSONObject op = src.getJSONObject(k);
				for (int r = 0; r < rightIds.length(); r++) {
					if (rightIds.getInt(r) == k) {
						labels.append(op.optString("chopLabel"));
					}
				}
				opts.put(put(copy(op), "checked", chosen.contains(op.optLong("chopId"))));
			}
			put(out, "choiceOption", o("choiceAnswer", attempt == null ? "" : labels.toString(), "choiceOptionList", opts));
		}
		if ("F".equals(type)) {
			JSONArray blanks = new JSONArray();
			for (int k = 0; k < ((JSONArray) right).length(); k++) {
				blanks.put(attempt == null ? "" : ((JSONArray) right).getString(k));
			}
			put(out, "fillBlankOptionList", blanks);
		}
		if (attempt != null) {
			put(out, "answer", right instanceof String ? right : "", "answertext", given == null ? "" : given.optString(
					"answertext"), "correctindicator", given != null && given.optBoolean("correct"), "finalscore", given
					== null ? 0 : given.optDouble("score"), "correctpersent", correctPercent(id));
		}
		return out;
	}

	double correctPercent(long qid) {
		int all = 0, right = 0;
		for (JSONObject at : t("attempts")) {
			JSONObject g = at.optJSONObject("answers").optJSONObject(String.valueOf(qid));
			if (g != null) {
				all++;
				right += g.optBoolean("correct") ? 1 : 0;
			}
		}
		return all == 0 ? 0 : right * 100.0 / all;
	}

	static Set<Long> ids(String text) {
		Set<Long> s = new TreeSet<Long>();
		for (String part : text.replaceAll("[\\[\\]\"\\s]", "").split("[~,]")) {
			if (!part.isEmpty()) {
				s.add(Long.parseLong(part));
			}
		}
		return s;
	}

	/** Grades one submission: the user's answers against the seeded right ones. */
	JSONObject grade(long testid, P p, long user) throws Exception {
		JSONObject answers = new JSONObject();
		double score = 0;
		for (JSONObject q : questions(testid)) {
			long id = q.optLong("id");
			String type = q.optString("qtypecode");
			Object right = q.opt("right");
			String text;
			double got = 0;
			if (q.has("options")) {
				String key = ("S".equals(type) ? "sin_que_" : "M".equals(type) ? "multi_que_" : "unmu_que_") + id;
				Set<Long> chosen = ids(p.s(key)), want = new TreeSet<Long>();
				JSONArray r = (JSONArray) right;
				for (int k = 0; k < r.length(); k++) {
					want.add(q.getJSONArray("options").getJSONObject(r.getInt(k)).optLong("chopId"));
				}
				text = a(chosen).toString();
				got = !chosen.isEmpty() && chosen.equals(want) ? q.optDouble("score") : 0;
			} else if ("F".equals(type)) {
				JSONArray r = (JSONArray) right, typed = new JSONArray();
				int hits = 0;
				for (int k = 0; k < r.length(); k++) {
					String v = p.s("fill_que_" + id + "_" + (k + 1)).trim();
					typed.put(v);
					hits += v.equalsIgnoreCase(r.getString(k)) ? 1 : 0;
				}
				text = typed.toString();
				got = q.optDouble("score") * hits / r.length();
			} else if ("J".equals(type)) {
				text = p.s("jurge_que_" + id);
				got = text.equals(right) ? q.optDouble("score") : 0;
			} else {
				text = p.s("word_que_" + id);
				got = !String.valueOf(right).isEmpty() && text.toLowerCase().contains(String.valueOf(right)) ? q.optDouble(
						"score") : 0;
			}
			boolean correct = got > 0 && got >= q.optDouble("score");
			answers.put(String.valueOf(id), o("answertext", text, "score", got, "correct", correct));
			score += got;
			if (!correct && q.optDouble("score") > 0 && where("wrong", w -> w.optLong("userid") == user && w.optLong("queid")
					== id).isEmpty()) {
				add("wrong", o("userid", user, "queid", id, "testid", testid, "quename", q.optString("text"), "quetypename",
						TYPE_TEXT.get(type), "testname", need("tests", testid).optString("name"), "answerTime", date(0)));
			}
		}
		JSONObject test = need("tests", testid);
		String status = test.optBoolean("surveyind") ? "completed" : score >= test.optDouble("passingscore") ? "passed"
				: "failed";
		return o("testid", testid, "userid", user, "answers", answers, "score", score, "status", status, "committime",
				date(0), "startTime", p.l("startTime"), "attid", p.l("actAttId"), "questionnaireId", p.l("questionnaireId"));
	}

	JSONObject latestAttempt(long testid, long user) {
		JSONObject last = null;
		for (JSONObject at : t("attempts")) {
			if (at.optLong("testid") == testid && at.optLong("userid") == user) {
				last = at;
			}
		}
		return last;
	}

	/** The test behind an attendance id: a module attendance, an exam enrolment, a survey or an attempt. */
	long testOf(long attId, long activityId) {
		JSONObject m = find("modatts", attId);
		if (m != null && m.optLong("testid") > 0) {
			return m.optLong("testid");
		}
		JSONObject e = find("enrolls", attId);
		if (e != null) {
			return need("acts", e.optLong("actid")).optLong("testid");
		}
		JSONObject s = find("surveys", attId);
		if (s != null) {
			return s.optLong("testid");
		}
		JSONObject at = find("attempts", attId);
		if (at != null) {
			return at.optLong("testid");
		}
		JSONObject act = find("acts", activityId);
		return act == null ? FULL_TEST : act.optLong("testid");
	}

	JSONObject testAttInfo(JSONObject act, long user) {
		JSONObject e = enroll(user, act.optLong("id"));
		JSONObject test = need("tests", act.optLong("testid"));
		int attempts = e == null ? 0 : e.optInt("attemptcount");
		String code = e == null ? "notstart" : !"APPROVED".equals(e.optString("status")) ? "approving" : attempts == 0
				? "notstart" : e.optString("examStatus", "finished");
		boolean enrolled = e != null && "APPROVED".equals(e.optString("status")) && act.optString("trainingstartdate")
				.compareTo(date(0)) <= 0;
		return o("id", test.optLong("id"), "modulename", test.optString("name"), "score", 80, "passingscore", test.optDouble(
				"passingscore"), "time", test.optInt("time"), "maxattempts", test.optInt("maxattempts"), "attemptcount",
				attempts, "attemptdate", e == null ? "" : e.optString("lastAttemptDate"), "finalscore", e == null ? 0 : e
						.optDouble("finalScore"), "allowNextAttempt", enrolled && attempts < test.optInt("maxattempts"),
				"allowEnter", enrolled && attempts < test.optInt("maxattempts"), "allowCheckResult", attempts > 0,
				"allowEnroll", e == null && act.optBoolean("openindicator"), "allowInvolve", e == null && !act.optBoolean(
				"openindicator"), "allowDelete", e != null && attempts == 0, "attid", e
						== null ? 0 : e.optLong("id"), "enrollid", e == null ? 0 : e.optLong("id"), "applytime", e == null
						? "" : e.optString("enrolledDate"), "examStatusCode", code, "examStatus", code, "examStartTime", act
						.optString("trainingstartdate"), "examEndTime", act.optString("trainingenddate"), "status", o("code",
						code, "name", code), "description", act.optString("description"));
	}

	// ---------------------------------------------------------------- dispatch

	Object dispatch(String path, P p, long user) throws Exception {
		for (String k : new String[] { "activity.name", "exam.name", "resources.name", "text", "keyCode" }) {
			if (user > 0 && !p.s(k).isEmpty() && (path.contains("oadList") || path.endsWith("!list.shtml"))) {
				List<String> recent = recentKeywords.computeIfAbsent(user, x -> new ArrayList<String>());
				recent.remove(p.s(k));
				recent.add(0, p.s(k));
			}
		}
		switch (path) {
		case "j_spring_security_check": {
			String name = p.s("j_username");
			List<JSONObject> found = where("users", u -> u.optString("employeenumber").equals(name) || u.optString(
					"mobilephone").equals(name));
			if (found.isEmpty()) {
				throw new Biz(7, "User does not exist");
			}
			if (!found.get(0).optString("password").equals(p.s("j_password"))) {
				throw new Biz(9, "Wrong password");
			}
			if (!found.get(0).optString("blocked").isEmpty()) {
				throw "FROZEN".equals(found.get(0).optString("blocked")) ? new Biz(10, "User is frozen") : new Biz(8, "No access");
			}
			return loginInfo(found.get(0).optLong("id"), true);
		}
		case "j_spring_security_logout":
			sessions.values().removeIf(v -> v == user);
			return "success";
		case "mobile!home.shtml":
			return loginInfo(user, false);
		case "mobile!getUserInfo.shtml": {
			// the app stores this as the login and fills the login form's password from it; the session stays the caller's
			JSONObject info = put(loginInfo(user, false), "sessionInfo", o("key", "JSESSIONID", "value", currentSid),
					"sessionTokenInfo", o("key", "JSESSIONTOKEN", "value", tokens.get(currentSid)));
			info.getJSONObject("userInfo").put("password", need("users", user).optString("password"));
			return info;
		}
		case "mobile!saveUserPwd.shtml": {
			JSONObject u = need("users", user);
			if (!u.optString("password").equals(p.s("oldPassword"))) {
				return 0;
			}
			u.put("password", p.s("password"));
			return 1;
		}
		case "mobile!saveUserInfo.shtml": {
			JSONObject u = need("users", user);
			for (String k : new String[] { "username", "msn", "sex", "birthday", "email" }) {
				if (p.containsKey("user." + k)) {
					u.put(k, p.s("user." + k));
				}
			}
			if (p.containsKey("user.description")) {
				u.put("remarks", p.s("user.description"));
			}
			if (p.files.containsKey("user.fileImg")) {
				u.put("img", store(p, "user.fileImg"));
			}
			return 1;
		}
		case "mobile!getLearnCount.shtml":
			return o("courseHours", where("enrolls", e -> e.optLong("userid") == user && "C".equals(e.optString("attCode")))
					.stream().mapToInt(e -> need("acts", e.optLong("actid")).optInt("credithours")).sum(), "learnNotes", where(
					"notes", n -> n.optLong("userid") == user).size(), "worryQuestions", where("wrong", w -> w.optLong(
					"userid") == user).size());
		case "catmgt/catalog!tree.shtml":
			return trees.get("course");
		case "resmgt/catalog!tree.shtml":
			return trees.get("res");
		case "kqmgt/catalog!tree.shtml":
			return trees.get("know");
		case "learn/exam!tree.shtml":
			return trees.get("exam");
		case "srhmgt/keywords!loadList.shtml":
			return o("hotKeywords", a(t("keywords")), "recentKeywords", a(recentKeywords.getOrDefault(user,
					new ArrayList<String>()).stream().limit(10).map(w -> o("keywords", w)).collect(Collectors.toList())));
		case "course/course!loadList.shtml": {
			int open = p.i("activity.openindicator");
			List<JSONObject> rows = where("acts", x -> !"EXAM".equals(x.optString("activityType")) && (p.l("pid") <= 0
					|| under(x.optLong("catid"), p.l("pid"))) && like(x, "activityName", p.s("activity.name"))
					&& (p.s("activity.type").isEmpty() || p.s("activity.type").equalsIgnoreCase(x.optString("activityType")))
					&& (open == 0 || (open == 6) == x.optBoolean("openindicator")) && (!"6".equals(p.s(
							"activity.recoindicator")) || x.optBoolean("recoindicator")) && (p.s("activity.typename").isEmpty()
							|| "all".equalsIgnoreCase(p.s("activity.typename")) || x.optString("activityPublishdate").compareTo(date(Map.of(
									"WEEK", 7, "MONTH", 30, "YEAR", 365).getOrDefault(p.s("activity.typename"), -100000))) >= 0
							|| p.s("activity.typename").equalsIgnoreCase(x
									.optString("activityType"))));
			return page(rows.stream().map(x -> put(actRow(x, user), "commentcount", where("cmts", c -> c.optLong("actid") == x
					.optLong("id")).size())).collect(Collectors.toList()), p);
		}
		case "learn/exam!loadList.shtml": {
			int open = p.i("exam.openindicator");
			return page(where("acts", x -> "EXAM".equals(x.optString("activityType")) && (p.l("pid") <= 0 || under(x.optLong(
					"catid"), p.l("pid"))) && like(x, "activityName", p.s("exam.name")) && (p.i("exam.exerciseind") == 0 || (p
							.i("exam.exerciseind") == 1) == x.optBoolean("exerciseind")) && (open == 0 || (open == 6) == x
									.optBoolean("openindicator"))).stream().map(x -> actRow(x, user)).collect(Collectors
									.toList()), p);
		}
		case "learn/course!list.shtml": {
			long who = p.l("id") > 0 ? p.l("id") : user;
			String type = p.s("type"), status = p.s("status");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject e : where("enrolls", e -> e.optLong("userid") == who)) {
				JSONObject act = need("acts", e.optLong("actid"));
				String code = attCode(e);
				boolean done = "C".equals(code) || "P".equals(code);
				if ((!type.isEmpty() && !"ALL".equalsIgnoreCase(type) && !type.equals(act.optString("activityType")))
						|| !like(act, "activityName", p.s("keyCode")) || ("required".equals(status) && !e.optBoolean(
								"required")) || ("exercise".equals(status) && !act.optBoolean("exerciseind"))
						|| ("completed".equals(status) && !done) || (p.b("required") && !e.optBoolean("required"))) {
					continue;
				}
				String exam = e.optString("examStatus", e.optInt("attemptcount") > 0 ? "finished" : "notstart");
				rows.add(o("activityId", act.optLong("id"), "activityName", act.optString("activityName"), "activityImg", act
						.optString("activityImg"), "attId", e.optLong("id"), "activityType", act.optString("activityType"),
						"activityTypeName", act.optString("typename"), "commentscore", e.optDouble("commentscore"),
						"enrollId", e.optLong("id"), "enrollStatus", e.optString("status"), "enrolledDate", e.optString(
								"enrolledDate"), "attCode", code, "attStatus", attName(code), "classCls", code.toLowerCase(),
						"classStatus", attName(code), "finalScore", e.optDouble("finalScore"), "lastAttemptDate", e
								.optString("lastAttemptDate"), "completeDate", e.optString("completeDate"), "examStatus",
						exam, "examStatusDesc", exam, "examStatusCode", exam, "credithours", act.optInt("credithours"),
						"enrollstartdate", act.optString("enrollstartdate"), "enrollenddate", act.optString("enrollenddate"),
						"trainingStartDate", act.optString("trainingstartdate"), "trainingEndDate", act.optString(
								"trainingenddate")));
			}
			return page(rows, p);
		}
		case "common!collectCrashLog.shtml":
			if (!p.files.containsKey("log")) {
				throw new Biz(99, "No log file");
			}
			add("crashlogs", o("userid", user, "name", p.fileNames.get("log"), "text", new String(p.files.get("log"),
					StandardCharsets.UTF_8)));
			return "OK";
		case "common!noticeList.shtml": {
			List<JSONObject> rows = t("msgs").stream().map(m -> put(copy(m), "hasread", marks.contains("read:" + user + ":"
					+ m.optLong("msgid")))).collect(Collectors.toList());
			return put(page(rows, p), "pageNum", rows.stream().filter(m -> !m.optBoolean("hasread")).count());
		}
		case "common!setNoticeRead.shtml":
			need("msgs", p.l("msgid"));
			marks.add("read:" + user + ":" + p.l("msgid"));
			return ok();
		case "announ/announ!loadList.shtml":
			return page(t("anns"), p);
		case "announ/announ!view.shtml": {
			JSONObject an = need("anns", p.l("id"));
			return ("<html><body><h1>" + an.optString("annTitle") + "</h1><p>" + an.optString("annContent")
					+ "</p></body></html>").getBytes(StandardCharsets.UTF_8);
		}
		case "forum/forum!saveMessageReply.shtml": {
			JSONObject m = need("fmsgs", p.l("forumMessageReply.forummssageid"));
			m.put("replycount", m.optInt("replycount") + 1);
			return add("freplies", o("msgid", m.optLong("id"), "userid", user, "content", p.s(
					"forumMessageReply.contentText"), "createtime", date(0))).optLong("id");
		}
		case "resmgt/resource!saveAccessPeriod.shtml": {
			JSONObject res = need("res", p.l("id"));
			put(res, "position:" + user, p.l("attemptPosition"));
			JSONObject e = find("enrolls", p.l("actAttId"));
			if (e != null) {
				JSONObject mod = find("mods", p.l("modId"));
				if (mod != null) {
					put(modAtt(mod, e), "code", "C", "attemptdate", date(0));
				}
				put(e, "lastAttemptDate", date(0));
			}
			return "success";
		}
		case "learn/resource!save.shtml": {
			JSONObject r = add("res", o("name", p.s("name"), "description", p.s("description"), "typecode", p.s("typeCode")
					.isEmpty() ? "WEBFILE" : p.s("typeCode"), "userid", user, "catid", p.l("catalogidlst"), "favoritecount", 0,
					"commentcount", 0, "commentscore", 0, "commentscorecount", 0, "attemptuser", 0, "allowdownload", true,
					"resModifieddate", date(0), "activityid", 0L, "roomid", "", "content", p.s("contentTextStr")));
			if (p.files.containsKey("contentDoc")) {
				r.put("file", store(p, "contentDoc"));
			}
			return ok("id", r.optLong("id"), "msg", "Saved");
		}
		case "course/course!input.shtml":
			return detail(need("acts", p.l("id")), user);
		case "cosmgt/enrollment!save.shtml": {
			long who = p.l("userId") > 0 ? p.l("userId") : user;
			JSONObject act = need("acts", p.l("activityId"));
			JSONObject e = enroll(who, act.optLong("id"));
			if (e == null) {
				e = add("enrolls", o("userid", who, "actid", act.optLong("id"), "status", act.optBoolean("approval")
						? "APPROVING" : "APPROVED", "attCode", "NOTSTART", "required", false, "finalScore", 0, "enrolledDate",
						date(0), "lastAttemptDate", "", "completeDate", "", "commentscore", 0, "commenttext", "",
						"attemptcount", 0));
				act.put("enrollcount", act.optInt("enrollcount") + 1);
			}
			return o("success", true, "enrollid", e.optLong("id"), "status", e.optString("status"), "msg", "APPROVING".equals(e
					.optString("status")) ? "Waiting for approval" : "Enrolled");
		}
		case "orgmgt/user!validateUserGetBackPwd.shtml": {
			boolean match = !where("users", u -> u.optString("employeenumber").equals(p.s("employeenumber")) && u.optString(
					"email").equalsIgnoreCase(p.s("email"))).isEmpty();
			return o("success", match, "enrollid", 0, "status", match ? "SENT" : "FAILED", "msg", match
					? "A reset link was sent to your e-mail" : "User name and e-mail do not match");
		}
		case "cosmgt/enrollment!delete.shtml": {
			JSONObject e = find("enrolls", p.l("idLst"));
			if (e == null) {
				e = enroll(user, p.l("activityid"));
			}
			if (e != null) {
				t("enrolls").remove(e);
				JSONObject act = find("acts", e.optLong("actid"));
				act.put("enrollcount", Math.max(0, act.optInt("enrollcount") - 1));
			}
			return o("success", e != null, "enrollid", 0, "status", "NOTENROLLED", "msg", e != null ? "Cancelled"
					: "Not enrolled");
		}
		case "learn/course!input.shtml": {
			JSONObject act = need("acts", p.l("id"));
			JSONObject e = enroll(user, act.optLong("id"));
			String code = attCode(e);
			JSONObject pr = find("acts", p.l("pid"));
			return o("activityInfo", detail(act, user), "activityAttendance", o("id", e == null ? 0 : e.optLong("id"),
					"enrollid", e == null ? 0 : e.optLong("id"), "commentscore", e == null ? 0 : e.optInt("commentscore"),
					"commenttext", e == null ? "" : e.optString("commenttext"), "attendanceStatus", o("code", code, "name",
							attName(code)), "finalScoreStr", e == null ? 0 : e.optDouble("finalScore"), "lastAttemptDateStr",
					e == null ? "" : e.optString("lastAttemptDate"), "learnnotestext", "", "allowViewCredentials", false),
					"activityOperate", o("id", e == null ? 0 : e.optLong("id"), "allowEnroll", e == null && !"CLASS".equals(act
							.optString("activityType")), "allowInvolve", e == null && "CLASS".equals(act.optString(
							"activityType")), "allowDelete", e != null && !"C".equals(code)), "pname", pr == null ? "" : pr.optString(
							"activityName"));
		}
		case "learn/resource!player.shtml": {
			JSONObject r = need("res", p.l("id"));
			if ("wap".equals(p.s("forwardPage"))) {
				return ("<html><body><h1>" + r.optString("name") + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
			}
			String key = "attempt:" + user + ":" + r.optLong("id");
			int count = marks.contains(key) ? 1 : 0;
			if (count == 0) {
				marks.add(key);
				r.put("attemptuser", r.optInt("attemptuser") + 1);
			}
			JSONObject e = find("enrolls", p.l("actAttId")), mod = find("mods", p.l("modId"));
			if (e != null && mod != null) {
				JSONObject att = modAtt(mod, e);
				if ("NOTSTART".equals(att.optString("code"))) {
					put(att, "code", "PROGRESS", "attemptdate", date(0));
				}
			}
			String f = file(r), type = r.optString("typecode");
			JSONObject my = where("cmts", c -> c.optLong("resid") == r.optLong("id") && c.optLong("userid") == user).stream()
					.findFirst().orElse(null);
			List<JSONObject> cmts = where("cmts", c -> c.optLong("resid") == r.optLong("id"));
			return o("id", r.optLong("id"), "actAttId", p.l("actAttId"), "modId", p.l("modId"), "name", r.optString("name"),
					"type", type, "url", enc(f), "imageUrl", "IMAGE".equals(type) ? enc(f) : "", "pdfUrl", "OFFICE".equals(
							type) || "PDF".equals(type) ? enc("files/sample.pdf") : "", "description", r.optString(
							"description"), "catname", catName(r.optLong("catid")), "publisher", userName(r.optLong("userid")),
					"publishTime", r.optString("resModifieddate"), "attemptCount", r.optInt("attemptuser"), "attemptPosition",
					r.optLong("position:" + user), "allowdownload", 1, "allowfast", 1, "commentCount", cmts.size(),
					"commentScore", avg(cmts), "favoriteCount", r.optInt("favoritecount"), "myCommentScore", my == null ? 0
							: my.optInt("commentscore"), "myCommentText", my == null ? "" : my.optString("commenttext"),
					"hasCollected", marks.contains("fav:" + user + ":" + r.optLong("id")), "session_id", ++seq);
		}
		case "learn/exam!input.shtml": {
			JSONObject act = need("acts", p.l("id"));
			return o("activityInfo", detail(act, user), "testInfo", testAttInfo(act, user));
		}
		case "testmgt/test!getQuestionList.shtml": {
			long questionnaire = p.l("questionnaireId");
			long testid = p.l("id") > 0 ? p.l("id") : questionnaire > 0 ? need("surveys", questionnaire).optLong("testid")
					: FULL_TEST;
			return report(testid, null, p.l("actAttId"), questionnaire, 0);
		}
		case "testmgt/testanswer!save.shtml": {
			long testid = p.l("testid");
			JSONObject at = add("attempts", grade(testid, p, user));
			if (p.b("autoCommit")) {
				at.put("status", "progress");
				return o("actatthisid", at.optLong("id"), "msg", "Saved", "startTime", p.l("startTime"));
			}
			JSONObject e = find("enrolls", p.l("actAttId"));
			if (e != null) {
				JSONObject act = need("acts", e.optLong("actid"));
				if ("EXAM".equals(act.optString("activityType"))) {
					put(e, "attemptcount", e.optInt("attemptcount") + 1, "finalScore", Math.max(e.optDouble("finalScore"), at
							.optDouble("score")), "lastAttemptDate", date(0), "examStatus", at.optString("status"), "attCode",
							"passed".equals(at.optString("status")) ? "P" : "F");
				} else {
					for (JSONObject m : where("mods", m -> m.optLong("actid") == act.optLong("id") && m.optLong("ref")
							== testid)) {
						put(modAtt(m, e), "code", "passed".equals(at.optString("status")) || "completed".equals(at.optString(
								"status")) ? "C" : "F", "score", at.optDouble("score"), "attemptdate", date(0));
					}
				}
			}
			if (p.l("questionnaireId") > 0) {
				marks.add("survey:" + user + ":" + p.l("questionnaireId"));
			}
			return o("actatthisid", at.optLong("id"), "msg", "Your score: " + at.optDouble("score"), "startTime", p.l(
					"startTime"));
		}
		case "testmgt/test!attendanceReport.shtml": {
			long who = p.l("userid") > 0 ? p.l("userid") : user;
			JSONObject qn = p.l("actTestAttId") == 0 && p.l("activityId") == 0 ? find("surveys", p.l("queid")) : null;
			if (qn != null) {
				JSONObject last = null;
				for (JSONObject x : where("attempts", x -> x.optLong("questionnaireId") == qn.optLong("id") && x.optLong(
						"userid") == who)) {
					last = x;
				}
				if (last == null) {
					throw new Biz(99, "No answer yet");
				}
				return report(qn.optLong("testid"), last, 0, qn.optLong("id"), 0);
			}
			long testid = testOf(p.l("actTestAttId"), p.l("activityId"));
			JSONObject at = find("attempts", p.l("actTestAttId"));
			if (at == null) {
				at = latestAttempt(testid, who);
			}
			if (at == null) {
				throw new Biz(99, "No attempt yet");
			}
			List<JSONObject> tries = where("attempts", x -> x.optLong("testid") == testid && x.optLong("userid") == who
					&& !"progress".equals(x.optString("status")));
			if (p.i("page") > 0 && p.i("page") <= tries.size()) {
				at = tries.get(p.i("page") - 1);
			}
			return put(report(testid, at, at.optLong("attid"), at.optLong("questionnaireId"), p.l("queid")), "pageCount", Math
					.max(1, tries.size()), "currentPage", Math.max(1, tries.indexOf(at) + 1));
		}
		case "testmgt/test!getModuleTest.shtml": {
			JSONObject r = report(p.l("id") > 0 ? p.l("id") : FULL_TEST, null, 0, 0, 0);
			return r.getJSONObject("testInfo");
		}
		case "cosmgt/attendance!loadNotesList.shtml":
			return page(where("notes", n -> (p.l("pid") <= 0 || n.optLong("actid") == p.l("pid")) && (p.l("actModId") <= 0 || n
					.optLong("modid") == p.l("actModId")) && (p.l("projectId") <= 0 || n.optLong("userid") == p.l("projectId"))
					&& (p.l("pid") > 0 || p.l("projectId") > 0 || n.optLong("userid") == user)).stream().map(n -> put(copy(n),
							"username", userName(n.optLong("userid")), "userimg", "files/sample.png", "allowEdit", n.optLong(
									"userid") == user)).collect(Collectors.toList()), p);
		case "learn/course!delNotes.shtml":
			t("notes").remove(need("notes", p.l("id")));
			return ok();
		case "learn/course!saveNotes.shtml": {
			JSONObject n = find("notes", p.l("activityNotes.id"));
			if (n == null) {
				JSONObject e = find("enrolls", p.l("activityNotes.actattid"));
				JSONObject act = e == null ? null : find("acts", e.optLong("actid"));
				JSONObject mod = find("mods", p.l("activityNotes.actmodid"));
				n = add("notes", o("userid", user, "actattid", p.l("activityNotes.actattid"), "actid", act == null ? 0 : act
						.optLong("id"), "activityname", act == null ? "" : act.optString("activityName"), "modid", p.l(
								"activityNotes.actmodid"), "modname", mod == null ? "" : mod.optString("modulename"), "schid",
						p.l("activityNotes.actschid")));
			}
			put(n, "notestext", p.s("activityNotes.notestext"), "createtime", date(0));
			return ok("id", n.optLong("id"));
		}
		case "learn/course!saveAssignmentOrShare.shtml": {
			JSONObject e = find("enrolls", p.l("resAttendance.actattid")), mod = find("mods", p.l("resAttendance.actmodid"));
			if (e != null && mod != null) {
				put(modAtt(mod, e), "code", "C", "attemptdate", date(0), "resid", p.l("resource.id"), "entityid", p.l(
						"resAttendance.entityid"));
			}
			return "success";
		}
		case "zone/zone!home.shtml": {
			long who = p.l("id") > 0 ? p.l("id") : user;
			if (who != user) {
				marks.add("visit:" + user + ":" + who);
			}
			return o("userInfo", userOut(who), "friendsNumber", o("focus", follows(who, true).size(), "fanus", follows(who,
					false).size(), "access", marks.stream().filter(m -> m.startsWith("visit:") && m.endsWith(":" + who))
							.count()), "diaryList", a(diaries(d -> d.optLong("userid") == who, user).stream().limit(5).collect(
									Collectors.toList())), "hasFocus", marks.contains("follow:" + user + ":" + who), "isMyHome",
					who == user, "myHome", who == user);
		}
		case "know/knowquestion!loadList.shtml": {
			// MYPROVIDE: questions of users.id (else the session user); MYANSWER: questions that user answered.
			String st = p.s("knowstatus");
			long who = p.l("users.id") > 0 ? p.l("users.id") : user;
			return page(where("kq", q -> (p.l("knlId") <= 0 || under(q.optLong("knlId"), p.l("knlId"))) && (st.isEmpty()
					|| "ALL".equalsIgnoreCase(st) || st.startsWith("MY") || st.equalsIgnoreCase(q.optString("knowstatus")))
					&& like(q, "text", p.s("text")) && ("MYANSWER".equals(st) || p.b("replyViewInd") && p.l("users.id") > 0
							? !where("kqa", x -> x.optLong("qid") == q.optLong("id") && x.optLong("userid") == who).isEmpty()
							: !st.startsWith("MY") && p.l("users.id") <= 0 || q.optLong("userid") == who)).stream().map(
									q -> kqRow(q)).collect(Collectors.toList()), p);
		}
		case "know/knowquestion!answerQuestion.shtml": {
			JSONObject q = need("kq", p.l("id"));
			JSONObject an = add("kqa", o("qid", q.optLong("id"), "text", p.s("answer"), "userid", user, "createdate", date(0),
					"best", false, "replies", new JSONArray()));
			return ok("id", an.optLong("id"));
		}
		case "know/knowqueanscomment!reply.shtml": {
			JSONObject an = need("kqa", p.l("id"));
			JSONObject r = o("id", ++seq, "replytext", p.s("replytext"), "userid", user, "createdate", date(0), "ask", p.b(
					"flag"));
			an.getJSONArray("replies").put(r);
			return ok("id", r.optLong("id"));
		}
		case "zone/zone!getFriendsList.shtml": {
			long who = p.l("id") > 0 ? p.l("id") : user;
			Collection<Long> ids = "ACCESS".equals(p.s("status")) ? marks.stream().filter(m -> m.startsWith("visit:") && m
					.endsWith(":" + who)).map(m -> Long.parseLong(m.split(":")[1])).collect(Collectors.toSet()) : follows(who,
							!"APPROVING".equals(p.s("status")));
			return page(ids.stream().map(id -> {
				JSONObject u = userOut(id);
				return o("userid", id, "username", u.optString("username"), "userimg", u.optString("img"), "orgname", u
						.optString("orgname"), "posname", u.optString("position"));
			}).collect(Collectors.toList()), p);
		}
		case "know/knowquestion!answerContent.shtml": {
			JSONObject q = need("kq", p.l("knowQuestion.id")), an = p.l("id") > 0 ? need("kqa", p.l("id")) : o("userid",
					user, "replies", new JSONArray());
			JSONArray list = new JSONArray();
			JSONArray replies = an.getJSONArray("replies");
			for (int i = 0; i < replies.length(); i++) {
				JSONObject r = replies.getJSONObject(i);
				list.put(put(copy(r), "username", userName(r.optLong("userid")), "userimg", "files/sample.png"));
			}
			return o("id", an.optLong("id"), "text", an.optString("text"), "userid", an.optLong("userid"), "username",
					userName(an.optLong("userid")), "userimg", "files/sample.png", "createdate", an.optString("createdate"),
					"correctind", an.optBoolean("best"), "toptype", user == q.optLong("userid") && "PENDING".equals(q.optString(
							"knowstatus")) ? "set" : "none", "boptype", user == q.optLong("userid") ? "ask" : user == an
									.optLong("userid") ? "ans" : "none", "question", o("createdate", q
							.optString("createdate"), "replytext", q.optString("text"), "userid", q.optLong("userid"),
							"username", userName(q.optLong("userid")), "userimg", "files/sample.png"), "answerlist", list);
		}
		case "know/knowquestion!preview.shtml": {
			JSONObject q = need("kq", p.l("id"));
			q.put("readcount", q.optInt("readcount") + 1);
			JSONArray list = new JSONArray();
			JSONObject best = null;
			for (JSONObject an : where("kqa", x -> x.optLong("qid") == q.optLong("id"))) {
				JSONObject out = o("id", an.optLong("id"), "text", an.optString("text"), "userid", an.optLong("userid"),
						"username", userName(an.optLong("userid")), "userimg", "files/sample.png", "createDateFormat", an
								.optString("createdate"), "ansAskedCount", an.getJSONArray("replies").length());
				if (an.optBoolean("best")) {
					best = out;
				} else {
					list.put(out);
				}
			}
			return put(kqRow(q), "createdate", q.optString("createdate"), "additionaltext", q.optString("additionaltext"),
					"imglist", q.has("imglist") ? q.get("imglist") : new JSONArray(), "bestanswer", best, "answerlist", list);
		}
		case "forum/forum!saveMessage.shtml":
			add("fmsgs", o("forumid", p.l("forumMessage.forumid"), "title", p.s("forumMessage.title"), "content", p.s(
					"forumMessage.contentText"), "userid", user, "readcount", 0, "replycount", 0, "modifieddate", date(0),
					"activityId", 0L));
			return "success";
		case "orgmgt/user!rankList.shtml": {
			String key = "hours".equalsIgnoreCase(p.s("type")) ? "coursehours" : "creditpoint";
			p.put("sortname", key);
			return page(t("users").stream().map(u -> userOut(u.optLong("id"))).collect(Collectors.toList()), p);
		}
		case "zone/zone!list.shtml": {
			long who = p.l("id") > 0 ? p.l("id") : user;
			Set<Long> friends = follows(who, true);
			return page(diaries(d -> "friends".equals(p.s("status")) ? friends.contains(d.optLong("userid")) : d.optLong(
					"userid") == who, user), p);
		}
		case "orgmgt/user!saveRegister.shtml": {
			String mobile = p.s("mobilephone");
			if (!smsTokens.containsValue("REG:" + mobile)) {
				throw new Biz(99, "Verify your mobile phone first");
			}
			if (!where("users", u -> u.optString("mobilephone").equals(mobile)).isEmpty()) {
				throw new Biz(99, "This mobile phone is already registered");
			}
			add("users", o("employeenumber", mobile, "mobilephone", mobile, "password", p.s("password"), "username", mobile,
					"nickname", mobile, "email", "", "orgname", "", "dept", "", "position", "", "coursehours", 0,
					"creditpoint", 0, "totalcredit", 0, "img", "files/sample.png", "remarks", "", "birthday", "", "msn",
					""));
			return "Registered: log in with " + mobile;
		}
		case "zone/zone!detail.shtml":
			return diaryOut(need("diaries", p.l("id")), user);
		case "zone/zone!saveReply.shtml": {
			JSONObject r = o("id", ++seq, "userid", user, "replytext", p.s("status"), "createtime", date(0), "replyList",
					new JSONArray());
			need("diaries", p.l("id")).getJSONArray("replyList").put(r);
			return ok("id", r.optLong("id"));
		}
		case "zone/zone!saveReplyRe.shtml": {
			JSONObject parent = reply(p.l("pid"), false);
			if (parent == null) {
				parent = reply(p.l("id"), false);
			}
			if (parent == null) {
				throw new Biz(99, "No such comment");
			}
			JSONObject r = o("id", ++seq, "userid", user, "replytext", p.s("status"), "createtime", date(0), "replyList",
					new JSONArray());
			parent.getJSONArray("replyList").put(r);
			return ok("id", r.optLong("id"));
		}
		case "zone/zone!deleteReply.shtml":
		case "zone/zone!deleteReplyRe.shtml":
			if (reply(p.l("id"), true) == null) {
				throw new Biz(99, "No such comment");
			}
			return ok();
		case "learn/course!saveComment.shtml": {
			JSONObject e = need("enrolls", p.l("activityAttendance.id"));
			put(e, "commentscore", p.i("activityAttendance.commentscore"), "commenttext", p.s("activityAttendance.commenttext"));
			t("cmts").removeIf(c -> c.optLong("actid") == e.optLong("actid") && c.optLong("userid") == user);
			add("cmts", o("actid", e.optLong("actid"), "resid", 0L, "userid", user, "commentscore", e.optInt("commentscore"),
					"commenttext", e.optString("commenttext"), "commenttime", date(0)));
			List<JSONObject> cmts = where("cmts", c -> c.optLong("actid") == e.optLong("actid"));
			need("acts", e.optLong("actid")).put("commentscore", avg(cmts));
			return o("gradingCount", cmts.size(), "avgGrading", avg(cmts));
		}
		case "learn/resource!saveCommentScore.shtml": {
			JSONObject r = need("res", p.l("id"));
			t("cmts").removeIf(c -> c.optLong("resid") == r.optLong("id") && c.optLong("userid") == user);
			add("cmts", o("actid", 0L, "resid", r.optLong("id"), "userid", user, "commentscore", p.i("rp"), "commenttext", p.s(
					"message"), "commenttime", date(0)));
			List<JSONObject> cmts = where("cmts", c -> c.optLong("resid") == r.optLong("id"));
			put(r, "commentscore", avg(cmts), "commentscorecount", cmts.size(), "commentcount", cmts.size());
			return o("gradingCount", cmts.size(), "avgGrading", avg(cmts));
		}
		case "learn/course!loadCmtList.shtml":
		case "learn/resource!loadCmtList.shtml": {
			String key = path.startsWith("learn/course") ? "actid" : "resid";
			return page(where("cmts", c -> c.optLong(key) == p.l("id")).stream().map(c -> put(copy(c), "username", userName(c
					.optLong("userid")), "userimg", "files/sample.png")).collect(Collectors.toList()), p);
		}
		case "forum/forum!loadMessageList.shtml":
			return page(where("fmsgs", m -> (p.l("id") <= 0 || m.optLong("forumid") == p.l("id")) && (p.l("user.id") <= 0 || m
					.optLong("userid") == p.l("user.id")) && (p.l("activityId") <= 0 || m.optLong("activityId") == p.l(
							"activityId")) && like(m, "title", p.s("keyCode")) && (!"POST".equals(p.s("status")) || p.l("user.id") > 0
					|| m.optLong("userid") == user) && (!"REPLY".equals(p.s("status")) || !where("freplies", r -> r.optLong("msgid") == m.optLong("id")
					&& r.optLong("userid") == user).isEmpty())).stream().map(m -> put(copy(m), "forumname",
									need("forums", m.optLong("forumid")).optString("topic"))).collect(Collectors.toList()), p);
		case "forum/forum!messageInput.shtml":
			return a(t("forums").stream().filter(f -> p.l("id") <= 0 || f.optLong("id") == p.l("id")).map(f -> put(copy(f),
					"messagecount", where("fmsgs", m -> m.optLong("forumid") == f.optLong("id")).size())).collect(Collectors
							.toList()));
		case "trainapply/teacher!loadList.shtml":
			return page(where("users", u -> u.has("catalog")).stream().map(u -> o("id", u.optLong("id"), "userid", u.optLong(
					"id"), "username", u.optString("username"), "img", u.optString("img"), "catalog", u.optString("catalog"),
					"description", u.optString("position"))).collect(Collectors.toList()), p);
		case "know/knowquestion!setBestAnswer.shtml": {
			JSONObject q = need("kq", p.l("id"));
			for (JSONObject an : where("kqa", x -> x.optLong("qid") == q.optLong("id"))) {
				an.put("best", an.optLong("id") == p.l("knowQueAnswerId"));
			}
			q.put("knowstatus", "SOLVED");
			return ok();
		}
		case "uploadmgt/uploadfile!upLoadKindEditorFile.shtml":
			if (!p.files.containsKey("imgFile")) {
				throw new Biz(99, "No file");
			}
			return url() + store(p, "imgFile");
		case "cosmgt/attendance!resourceItem.shtml": {
			JSONObject att = need("modatts", p.l("id"));
			return o("restype", need("mods", att.optLong("modid")).optString("typecode"), "attStatus", attName(att.optString(
					"code")), "finalscore", att.optDouble("score"), "maxscore", att.optDouble("score"), "minscore", att
							.optDouble("score"), "attemptperiod", "00:10:00", "attemptcount", 1, "firstattemptdate", att
									.optString("attemptdate"), "lastattemptdate", att.optString("attemptdate"));
		}
		case "mobile!getHotRank.shtml":
			return o("courseList", a(t("acts").stream().filter(x -> !"EXAM".equals(x.optString("activityType"))).sorted((x,
					y) -> y.optInt("enrollcount") - x.optInt("enrollcount")).limit(5).map(x -> actRow(x, user)).collect(
							Collectors.toList())), "questionList", a(t("kq").stream().limit(5).map(q -> o("id", q.optLong("id"),
									"entityname", q.optString("text"), "applycount", q.optInt("readcount"), "restype", "QUE"))
									.collect(Collectors.toList())), "resourceList", a(t("res").stream().sorted((x, y) -> y
											.optInt("attemptuser") - x.optInt("attemptuser")).limit(5).map(r -> o("id", r
													.optLong("id"), "entityname", r.optString("name"), "applycount", r.optInt(
															"attemptuser"), "restype", r.optString("typecode"))).collect(
																	Collectors.toList())), "userList", a(t("users").stream().filter(u -> p.s("status").isEmpty() || !where( // a period: who completed a course in it
			"enrolls", e -> e.optLong("userid") == u.optLong("id") && e.optString("completeDate").compareTo(date(Map.of("week", 7,
					"month", 30, "year", 365).get(p.s("status")))) >= 0).isEmpty())
																			.sorted((x, y) -> y.optInt("creditpoint") - x
																					.optInt("creditpoint")).limit(5).map(
																							u -> userOut(u.optLong("id")))
																			.collect(Collectors.toList())));
		case "learn/resource!loadList.shtml":
			return page(where("res", r -> (p.l("pid") <= 0 || under(r.optLong("catid"), p.l("pid"))) && like(r, "name", p.s(
					"resources.name")) && (p.i("resources.creatortype") != 1 || marks.contains("fav:" + user + ":" + r.optLong(
							"id"))) && (p.l("resources.creator") <= 0 || r.optLong("userid") == p.l("resources.creator"))
					&& (p.l("resources.activityid") <= 0 || r.optLong("activityid") == p.l("resources.activityid"))).stream()
					.map(r -> resRow(r, user)).collect(Collectors.toList()), p);
		case "learn/resource!saveFavorite.shtml":
		case "learn/resource!deleteFavorite.shtml": {
			JSONObject r = need("res", p.l("id"));
			boolean add = path.contains("save");
			if (add ? marks.add("fav:" + user + ":" + r.optLong("id")) : marks.remove("fav:" + user + ":" + r.optLong("id"))) {
				r.put("favoritecount", r.optInt("favoritecount") + (add ? 1 : -1));
			}
			return ok();
		}
		case "mobile!sendGetBackPwdVerifyCode.shtml": {
			String mobile = p.s("user.mobilephone");
			boolean known = !where("users", u -> u.optString("mobilephone").equals(mobile)).isEmpty();
			boolean reg = "REG".equals(p.s("type"));
			if (mobile.isEmpty() || known == reg) {
				return o("success", false, "succeed", false, "msg", reg ? "This mobile phone is already registered"
						: "No user has this mobile phone");
			}
			lastSmsCode = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(p.s("type") + ":" + mobile, lastSmsCode);
			return ok("msg", "The code was sent");
		}
		case "mobile!validGetBackPwdVerifyCode.shtml": {
			String key = p.s("type") + ":" + p.s("user.mobilephone");
			if (!p.s("validcode").equals(smsCodes.get(key))) {
				return o("success", false, "succeed", false, "msg", "Wrong verification code");
			}
			smsCodes.remove(key);
			String token = Long.toHexString(random.nextLong());
			smsTokens.put(token, key);
			return ok("status", token);
		}
		case "mobile!updatePasswordBySmsVerifyCode.shtml": {
			String key = smsTokens.remove(p.s("token"));
			if (key == null) {
				return o("success", false, "succeed", false, "msg", "The verification has expired");
			}
			String mobile = key.substring(key.indexOf(':') + 1);
			for (JSONObject u : where("users", u -> u.optString("mobilephone").equals(mobile))) {
				u.put("password", p.s("user.password"));
			}
			return ok("msg", "Password changed");
		}
		case "testmgt/testanswer!loadWrongQuelist.shtml":
			if (p.b("reflashErrQue")) {
				return "success";
			}
			return page(where("wrong", w -> w.optLong("userid") == user), p);
		case "onemgt/exam!startMonitor.shtml":
			for (JSONObject x : where("tests", x -> x.optLong("monitorid") == p.l("id"))) {
				return o("id", p.l("id"), "addtimemin", x.optInt("addtimemin"), "forcesubmit", x.optBoolean("forcesubmit"));
			}
			return o("id", ++seq, "addtimemin", 0, "forcesubmit", false);
		case "onemgt/exam!cancelMonitor.shtml":
		case "orgmgt/user!activeSession.shtml":
			return "success";
		case "testmgt/testanswer!delWrongQue.shtml":
			if (!t("wrong").removeIf(w -> w.optLong("userid") == user && w.optLong("queid") == p.l("id"))) {
				throw new Biz(99, "No wrong question " + p.l("id"));
			}
			return ok("msg", "Deleted");
		case "learn/resource!live.shtml": {
			JSONObject r = need("res", p.l("id"));
			JSONObject live = live(r.optLong("id"));
			return o("id", r.optLong("id"), "roomid", r.optString("roomid"), "liveStatus", live == null ? 0 : live.optInt(
					"liveStatus"), "viewername", userName(user), "viewertoken", "", "userid", 0, "templateType", 1,
					"description", r.optString("description"));
		}
		case "learn/course!loadLiveList.shtml":
			return o("newList", a(where("lives", l -> l.optInt("liveStatus") != -2).stream().map(l -> liveRow(l, user)).collect(
					Collectors.toList())), "historyList", a(where("lives", l -> l.optInt("liveStatus") == -2)));
		case "learn/resource!loadRoomRecord.shtml":
			return a(where("records", r -> r.optString("roomid").equals(p.s("idLst"))));
		case "know/knowquestion!save.shtml": {
			if (p.s("text").trim().isEmpty()) {
				throw new Biz(99, "Write a question first");
			}
			JSONObject q = add("kq", o("text", p.s("text"), "userid", user, "knlId", p.l("knlId"), "catname", catName(p.l(
					"knlId")), "knowstatus", "PENDING", "createdate", date(0), "additionaltext", p.s("rescontentString").replaceAll(
							"<p><img src=\"[^\"]*\"/></p>", ""), "readcount", 0, "type", p.s("type"), "imglist", new JSONArray()));
			java.util.regex.Matcher img = java.util.regex.Pattern.compile("<img src=\"([^\"]*)\"").matcher(p.s(
					"rescontentString"));
			while (img.find()) {
				q.getJSONArray("imglist").put(img.group(1));
			}
			return ok("id", q.optLong("id"));
		}
		case "wfmgt/node!approvalList.shtml":
			return page(where("approvals", x -> x.optLong("approveruserid") == user && (p.s("status").isEmpty() || p.s(
					"status").equals(x.optString("approvestatuscode")))), p);
		case "wfmgt/node!approve.shtml": {
			for (String id : p.s("idLst").split("[,~]")) {
				JSONObject x = need("approvals", Long.parseLong(id.trim()));
				boolean yes = !p.s("status").toUpperCase().startsWith("REJECT") && !"N".equalsIgnoreCase(p.s("status"));
				put(x, "approvestatuscode", "APPROVED", "approvestatus", yes ? "Approved" : "Rejected", "approvedate", date(
						0), "remark", p.s("remark"));
				JSONObject e = enroll(x.optLong("userid"), x.optLong("entityid"));
				if (e != null) {
					e.put("status", yes ? "APPROVED" : "REJECTED");
				}
			}
			return ok("msg", "Done");
		}
		case "rqmgt/questionnaire!list.shtml":
			return page(t("surveys").stream().map(s -> put(copy(s), "committime", marks.contains("survey:" + user + ":" + s
					.optLong("id")) ? date(0) : "")).filter(s -> !"OVER".equals(p.s("status")) && !"done".equals(p.s("status")) ? !"PROGRESS"
							.equals(p.s("status")) || s.optString("committime").isEmpty() : !s.optString("committime").isEmpty())
					.collect(Collectors.toList()), p);
		case "mobile!checkNewVersion.shtml": {
			String latest = seed.optString("appVersion");
			String mine = "";
			try {
				mine = new JSONObject(p.header).optString("app_version");
			} catch (Exception ignored) {
			}
			boolean newer = compareVersions(mine, latest) < 0;
			return o("success", newer, "succeed", newer, "appVersion", latest, "url", url() + "files/app.apk", "msg", newer
					? "Version " + latest + " is available" : "");
		}
		case "zone/zone!saveFocusUser.shtml":
			need("users", p.l("id"));
			marks.add("follow:" + user + ":" + p.l("id"));
			return ok();
		case "zone/zone!cancelFocusUser.shtml":
			marks.remove("follow:" + user + ":" + p.l("id"));
			return ok();
		case "orgmgt/user!checkLoginName.shtml":
			return where("users", u -> u.optString("employeenumber").equals(p.s("employeenumber"))).isEmpty() ? "0" : "1";
		case "mobile!scan.shtml": {
			JSONObject s = need("schedules", p.l("id"));
			marks.add("signin:" + user + ":" + s.optLong("id"));
			return ok("msg", "Signed in to " + s.optString("topic"));
		}
		default:
			return null;
		}
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int u = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int v = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (u != v) {
				return u - v;
			}
		}
		return 0;
	}

	String store(P p, String field) {
		String name = p.fileNames.get(field).replaceAll("[^A-Za-z0-9._-]", "_");
		String path = "upload/" + (++seq) + "_" + name;
		files.put(path, p.files.get(field));
		return path;
	}

	Set<Long> follows(long who, boolean outgoing) {
		Set<Long> s = new TreeSet<Long>();
		for (String m : marks) {
			String[] f = m.split(":");
			if (f[0].equals("follow") && Long.parseLong(f[outgoing ? 1 : 2]) == who) {
				s.add(Long.parseLong(f[outgoing ? 2 : 1]));
			}
		}
		return s;
	}

	JSONObject kqRow(JSONObject q) {
		return o("id", q.optLong("id"), "text", q.optString("text"), "userid", q.optLong("userid"), "username", userName(q
				.optLong("userid")), "userimg", "files/sample.png", "orgname", userOut(q.optLong("userid")).optString(
						"orgname"), "knowstatus", q.optString("knowstatus"), "knowCreateDate", q.optString("createdate"),
				"answercount", where("kqa", x -> x.optLong("qid") == q.optLong("id")).size(), "category", a(o("name", q
						.optString("catname"))));
	}

	List<JSONObject> diaries(Predicate<JSONObject> p, long user) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject d : t("diaries")) {
			if (p.test(d)) {
				out.add(diaryOut(d, user));
			}
		}
		return out;
	}

	JSONObject diaryOut(JSONObject d, long user) {
		JSONObject out = put(copy(d), "username", userName(d.optLong("userid")), "userimg", "files/sample.png");
		replies(out.optJSONArray("replyList"), user);
		return out;
	}

	void replies(JSONArray list, long user) {
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject r = list.optJSONObject(i);
			put(r, "username", userName(r.optLong("userid")), "userimg", "files/sample.png", "allowDelete", r.optLong("userid")
					== user);
			replies(r.optJSONArray("replyList"), user);
		}
	}

	/** Finds a diary comment (or a reply to one) by id; removes it when asked. */
	JSONObject reply(long id, boolean remove) {
		for (JSONObject d : t("diaries")) {
			JSONObject r = reply(d.optJSONArray("replyList"), id, remove);
			if (r != null) {
				return r;
			}
		}
		return null;
	}

	static JSONObject reply(JSONArray list, long id, boolean remove) {
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject r = list.optJSONObject(i);
			if (r.optLong("id") == id) {
				if (remove) {
					list.remove(i);
				}
				return r;
			}
			JSONObject inner = reply(r.optJSONArray("replyList"), id, remove);
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}
}
