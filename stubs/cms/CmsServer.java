// Stand-in for the CMS web service (appcms.example / cms.example, which a
// hosts-file setting maps to 127.0.0.1). Serves the app's plain HTTP GET
// interface from an in-memory copy of stubs/cms/seed.json.
package cms;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

public class CmsServer {
	static final String SEED = "stubs/cms/seed.json";
	static final String IMAGES = "stubs/cms/images/";
	static final String JSON = "application/json; charset=utf-8";

	private static HttpServer server;
	// guards the data below (not the class lock, so stop() cannot deadlock with a handler)
	private static final Object LOCK = new Object();
	private static JsonArray categories;
	private static Map<Integer, JsonObject> articles;
	private static Map<Integer, List<JsonObject>> comments;
	private static Map<String, JsonObject> users;
	private static List<JsonObject> feedback;

	public static void main(String[] args) throws IOException {
		start();
	}

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		load();
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		s.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					dispatch(ex);
				} catch (RuntimeException e) {
					send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				} finally {
					ex.close();
				}
			}
		});
		s.start();
		server = s;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	// (re)reads the seed; counters start at zero, commentCnt at the seeded comments
	private static void load() throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
		JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
		synchronized (LOCK) {
			categories = seed.getAsJsonArray("categories");
			articles = new LinkedHashMap<Integer, JsonObject>();
			comments = new HashMap<Integer, List<JsonObject>>();
			users = new HashMap<String, JsonObject>();
			feedback = new ArrayList<JsonObject>();
			for (JsonElement e : seed.getAsJsonArray("articles")) {
				JsonObject a = e.getAsJsonObject();
				for (String k : new String[] {"commentCnt", "likeCnt", "readCnt", "shareCnt"}) {
					a.addProperty(k, 0);
				}
				articles.put(a.get("articleId").getAsInt(), a);
			}
			if (seed.has("comments")) {
				for (JsonElement e : seed.getAsJsonArray("comments")) {
					JsonObject c = e.getAsJsonObject();
					addComment(c.remove("articleId").getAsInt(), c);
				}
			}
		}
	}

	private static void addComment(int articleId, JsonObject c) {
		List<JsonObject> list = comments.get(articleId);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			comments.put(articleId, list);
		}
		list.add(c);
		bump(articles.get(articleId), "commentCnt", 1);
	}

	private static int bump(JsonObject a, String field, int by) {
		int n = a.get(field).getAsInt() + by;
		a.addProperty(field, n);
		return n;
	}

	private static void dispatch(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		if (path.startsWith("/images/")) {
			String name = path.substring("/images/".length());
			File f = new File(IMAGES + name);
			if (name.matches("[A-Za-z0-9_.-]+") && !name.startsWith(".") && f.isFile()) {
				send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
			} else {
				notFound(ex);
			}
			return;
		}
		if (path.equals("/Share.php")) {
			String page = null;
			synchronized (LOCK) {
				JsonObject a = articles.get(toInt(q.get("id"), -1));
				if (a != null) {
					String title = html(a.get("title").getAsString());
					page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body><h1>" + title
							+ "</h1>\n<p>" + html(a.get("summary").getAsString()) + "</p></body></html>\n";
				}
			}
			if (page == null) {
				notFound(ex);
			} else {
				send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		String out;
		synchronized (LOCK) {
			JsonElement r = api(path, q);
			out = r == null ? null : r.toString();
		}
		if (out == null) {
			notFound(ex);
		} else {
			send(ex, 200, JSON, out.getBytes(StandardCharsets.UTF_8));
		}
	}

	// the /interface/*.php calls; null means 404
	private static JsonElement api(String path, Map<String, String> q) {
		if (path.equals("/interface/GetCategory.php")) {
			JsonArray arr = new JsonArray();
			for (JsonElement e : categories) {
				JsonObject c = e.getAsJsonObject().deepCopy();
				int id = c.get("categoryId").getAsInt();
				int sum = 0;
				int max = 0;
				for (JsonObject a : articles.values()) {
					if (a.get("categoryId").getAsInt() == id) {
						sum++;
						max = Math.max(max, a.get("sortId").getAsInt());
					}
				}
				c.addProperty("articleSum", sum);
				c.addProperty("saveFlag", 0);
				c.addProperty("articleNew", sum);
				c.addProperty("articleMax", max);
				arr.add(c);
			}
			return arr;
		}
		if (path.equals("/interface/GetArticle.php")) {
			int cat = toInt(q.get("categoryId"), -1);
			int count = toInt(q.get("count"), 10);
			int page = toInt(q.get("page"), 1);
			count = count > 0 ? count : 10;
			page = page > 0 ? page : 1;
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject a : articles.values()) {
				if (a.get("categoryId").getAsInt() == cat) {
					list.add(a);
				}
			}
			sortDesc(list, "sortId");
			long from = Math.min((long) (page - 1) * count, list.size());
			return copy(list.subList((int) from, (int) Math.min(from + count, list.size())));
		}
		if (path.equals("/interface/GetComment.php")) {
			List<JsonObject> list = comments.get(toInt(q.get("articleId"), -1));
			List<JsonObject> sorted = new ArrayList<JsonObject>(list != null ? list : new ArrayList<JsonObject>());
			// newest first; among equal times the later-stored one first
			Collections.reverse(sorted);
			sortDesc(sorted, "createTime");
			return copy(sorted);
		}
		if (path.equals("/interface/Comment.php")) {
			int id = toInt(q.get("articleId"), -1);
			String content = str(q.get("content"));
			if (!articles.containsKey(id) || content.isEmpty()) {
				return rescode(1);
			}
			String userId = str(q.get("userId"));
			JsonObject u = users.get(userId);
			JsonObject c = new JsonObject();
			c.addProperty("userName", u != null ? u.get("userName").getAsString() : userId);
			c.addProperty("content", content);
			c.addProperty("createTime", System.currentTimeMillis() / 1000);
			c.addProperty("imageURL", u != null ? u.get("imageURL").getAsString() : "");
			addComment(id, c);
			return rescode(0);
		}
		if (path.equals("/interface/Feedback.php")) {
			String content = str(q.get("content"));
			if (content.isEmpty()) {
				return rescode(1);
			}
			JsonObject f = new JsonObject();
			f.addProperty("contact", str(q.get("contact")));
			f.addProperty("content", content);
			feedback.add(f);
			return rescode(0);
		}
		if (path.equals("/interface/Login.php")) {
			String userId = str(q.get("userId"));
			JsonObject u = new JsonObject();
			String[] keys = {"userId", "userName", "gender", "province", "city", "location", "imageURL"};
			for (String k : keys) {
				u.addProperty(k, str(q.get(k)));
			}
			boolean known = users.containsKey(userId);
			users.put(userId, u);
			JsonObject r = rescode(0);
			r.addProperty("status", known ? 0 : 1);
			return r;
		}
		String field = null;
		int by = 1;
		if (path.equals("/interface/LikeArticle.php")) {
			field = "likeCnt";
			by = toInt(q.get("likeCnt"), 1);
		} else if (path.equals("/interface/ReadArticle.php")) {
			field = "readCnt";
		} else if (path.equals("/interface/ShareArticle.php")) {
			field = "shareCnt";
		}
		if (field == null) {
			return null;
		}
		JsonObject a = articles.get(toInt(q.get("articleId"), -1));
		if (a == null) {
			return rescode(1);
		}
		JsonObject r = rescode(0);
		r.addProperty(field, bump(a, field, by));
		return r;
	}

	// stable sort, largest value of the field first
	private static void sortDesc(List<JsonObject> list, final String field) {
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				return Long.compare(y.get(field).getAsLong(), x.get(field).getAsLong());
			}
		});
	}

	private static JsonArray copy(List<JsonObject> list) {
		JsonArray arr = new JsonArray();
		for (JsonObject o : list) {
			arr.add(o.deepCopy());
		}
		return arr;
	}

	private static JsonObject rescode(int code) {
		JsonObject r = new JsonObject();
		r.addProperty("rescode", code);
		return r;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw == null) {
			return m;
		}
		for (String part : raw.split("&")) {
			if (part.isEmpty()) {
				continue;
			}
			int eq = part.indexOf('=');
			String k = eq < 0 ? part : part.substring(0, eq);
			String v = eq < 0 ? "" : part.substring(eq + 1);
			m.put(decode(k), decode(v));
		}
		return m;
	}

	// one URL-decoding pass; malformed input is kept as it is
	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
