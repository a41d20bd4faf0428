// Stands in for the app's news server, which cannot be had: its XML calls, detail pages and images, from seed.xml.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Keeps every table in memory as rows of named fields (one table per seed element name, the row's
 * table under "_kind"), and answers each request from them. Requests through a proxy carry the
 * full URL; only its path and parameters are used. Fields starting with "_" are never sent.
 */
public class NewsServer {
	private static final String C = "/gms/client/";
	/** Per kind of top item: its type code in the lists and its id field. */
	private static final Map<String, String[]> KINDS = Map.of("article", new String[] { "1", "newsId" },
			"album", new String[] { "3", "imageNewsId" }, "video", new String[] { "4", "vid" },
			"key", new String[] { "6", "kid" });

	private final Map<String, List<Map<String, String>>> db = new HashMap<>();
	private final Map<String, String> claims = new HashMap<>();
	private final Map<String, byte[]> pngs = new HashMap<>();
	private HttpServer http;
	private ExecutorService pool;

	public static NewsServer start(int port) {
		NewsServer s = new NewsServer();
		try {
			s.load();
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		s.http.createContext("/", s::handle);
		s.pool = Executors.newCachedThreadPool();
		s.http.setExecutor(s.pool);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdown();
	}

	public static void main(String[] args) {
		System.out.println("NewsServer on 127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).port());
	}

	/** The feedback saveOpinion kept, oldest first. */
	public synchronized List<Map<String, String>> feedback() {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> r : rows("feedback"))
			l.add(new HashMap<>(r));
		return l;
	}

	/** A member's stored fields (with pushToken, _token and _online), or null. */
	public synchronized Map<String, String> member(int id) {
		Map<String, String> m = find("member", "id", String.valueOf(id));
		return m == null ? null : new HashMap<>(m);
	}

	/** One row per seed element (repeated _n times); an album's child elements become rows of "image". */
	private void load() throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(NewsServer.class.getResourceAsStream("seed.xml")).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element e = (Element) n;
			int k = e.hasAttribute("_n") ? Integer.parseInt(e.getAttribute("_n")) : 0;
			for (int i = Math.min(k, 1); i <= k; i++) {
				String no = String.format("%02d", i);
				Map<String, String> r = fields(e, no, e.getTagName());
				int sort = 0;
				for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
					if (c instanceof Element) {
						Map<String, String> img = fields((Element) c, no, "image");
						img.put("imageNewsId", r.get("imageNewsId"));
						img.put("type", "3");
						img.put("sort", String.valueOf(sort++));
					}
			}
		}
	}

	private Map<String, String> fields(Element e, String no, String table) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("_kind", table);
		NamedNodeMap a = e.getAttributes();
		for (int i = 0; i < a.getLength(); i++)
			if (!a.item(i).getNodeName().equals("_n")) {
				String v = a.item(i).getNodeValue().replace("#", no);
				m.put(a.item(i).getNodeName(), v.matches("0\\d+") ? String.valueOf(Long.parseLong(v)) : v);
			}
		rows(table).add(m);
		return m;
	}

	// ---- table access ----

	private List<Map<String, String>> rows(String t) {
		return db.computeIfAbsent(t, x -> new ArrayList<>());
	}

	/** Rows of t whose fields equal the given name/value pairs (a null value matches nothing). */
	private List<Map<String, String>> where(String t, String... kv) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> r : rows(t)) {
			boolean ok = true;
			for (int i = 0; i < kv.length; i += 2)
				ok &= kv[i + 1] != null && kv[i + 1].equals(r.get(kv[i]));
			if (ok)
				l.add(r);
		}
		return l;
	}

	private Map<String, String> find(String t, String... kv) {
		List<Map<String, String>> l = where(t, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Adds a row to t from name/value pairs, leaving out null values. */
	private Map<String, String> add(String t, String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("_kind", t);
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] != null)
				m.put(kv[i], kv[i + 1]);
		rows(t).add(m);
		return m;
	}

	private String next(String t, String f) {
		long max = 0;
		for (Map<String, String> r : rows(t))
			max = Math.max(max, num(r.get(f)));
		return String.valueOf(max + 1);
	}

	private static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static List<Map<String, String>> desc(List<Map<String, String>> l, String f) {
		l.sort(Comparator.comparingLong((Map<String, String> r) -> num(r.get(f))).reversed());
		return l;
	}

	private static void inc(Map<String, String> r, String f) {
		r.put(f, String.valueOf(num(r.get(f)) + 1));
	}

	private static List<String> ids(String csv) {
		List<String> l = new ArrayList<>();
		for (String s : (csv == null ? "" : csv).split(","))
			if (s.trim().matches("\\d+"))
				l.add(s.trim());
		return l;
	}

	// ---- paging and XML ----

	private static int pg(Map<String, String> p) {
		return (int) Math.max(1, num(p.get("page")));
	}

	private static int sz(Map<String, String> p) {
		long s = num(p.get("size"));
		return s > 0 ? (int) s : 10;
	}

	private static <T> List<T> slice(List<T> l, Map<String, String> p) {
		int from = (int) Math.min(l.size(), (long) (pg(p) - 1) * sz(p));
		return l.subList(from, Math.min(l.size(), from + sz(p)));
	}

	private static String attrs(int page, int size, int count) {
		return " page=\"" + page + "\" size=\"" + size + "\" count=\"" + count + "\"";
	}

	private static String attrs(Map<String, String> p, int count) {
		return attrs(pg(p), sz(p), count);
	}

	private static String doc(String root, String attrs, CharSequence body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + attrs + ">\n" + body + "</" + root + ">\n";
	}

	/** One leaf, its value exact; one CDATA section where it holds & < or >; nothing when empty. */
	private static void leaf(StringBuilder b, String k, String v) {
		if (v == null || v.isEmpty() || k.startsWith("_"))
			return;
		boolean cd = v.indexOf('&') >= 0 || v.indexOf('<') >= 0 || v.indexOf('>') >= 0;
		b.append('<').append(k).append('>').append(cd ? "<![CDATA[" + v.replace("]]>", "]] >") + "]]>" : v)
				.append("</").append(k).append(">\n");
	}

	/** A row as a container element (children on their own lines), with the fields its kind derives. */
	private String item(String tag, Map<String, String> r, boolean typed) {
		StringBuilder b = new StringBuilder("<").append(tag).append(">\n");
		String kind = r.get("_kind");
		String[] k = KINDS.get(kind);
		if (typed)
			leaf(b, "type", k[0]);
		for (Map.Entry<String, String> e : r.entrySet())
			leaf(b, e.getKey(), e.getValue());
		if (k != null && !kind.equals("key"))
			leaf(b, "replyCount", String.valueOf(where("comment", "type", k[0], "kid", r.get(k[1])).size()));
		if ("video".equals(kind)) {
			leaf(b, "videoId", r.get("vid"));
			leaf(b, "name", r.get("title"));
			leaf(b, "image", r.get("smallImage"));
			leaf(b, "videosImage", r.get("showImage"));
		} else if ("album".equals(kind)) {
			b.append("<imageList>\n").append(items("image", where("image", "imageNewsId", r.get("imageNewsId")), false))
					.append("</imageList>\n");
		} else if ("category".equals(kind) && "4".equals(r.get("type"))) {
			List<Map<String, String>> v = desc(where("video", "cid", r.get("cid")), "createTime");
			leaf(b, "updateTime", v.isEmpty() ? null : v.get(0).get("createTime"));
		}
		return b.append("</").append(tag).append(">\n").toString();
	}

	private String items(String tag, List<Map<String, String>> l, boolean typed) {
		StringBuilder b = new StringBuilder();
		for (Map<String, String> r : l)
			b.append(item(tag, r, typed));
		return b.toString();
	}

	private String list(String root, String tag, List<Map<String, String>> l, Map<String, String> p) {
		return doc(root, attrs(p, l.size()), items(tag, slice(l, p), false));
	}

	/** Per requested cid, one array (with the list attributes) of the rows of t whose field f is that cid. */
	private String groups(String root, String tag, String t, String f, String sort, String itemTag, Map<String, String> p) {
		StringBuilder b = new StringBuilder();
		for (String cid : ids(p.get("cid"))) {
			List<Map<String, String>> l = desc(where(t, f, cid), sort);
			b.append('<').append(tag).append(" cid=\"").append(cid).append('"').append(attrs(p, l.size())).append(">\n")
					.append(items(itemTag, slice(l, p), false)).append("</").append(tag).append(">\n");
		}
		return doc(root, "", b);
	}

	/** A state/message envelope, with the row under tab when given. */
	private String result(int state, String msg, String tab, Map<String, String> r) {
		StringBuilder b = new StringBuilder();
		leaf(b, "state", String.valueOf(state));
		leaf(b, "message", msg);
		if (r != null)
			b.append(item(tab, r, false));
		return doc("result", "", b);
	}

	// ---- HTTP ----

	private void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		Map<String, String> p = new HashMap<>();
		form(x.getRequestURI().getRawQuery(), p);
		form(new String(x.getRequestBody().readAllBytes(), UTF_8), p);
		String type = "text/xml; charset=UTF-8", s = null;
		byte[] body = null;
		try {
			synchronized (this) {
				if (path.startsWith("/img/") && path.endsWith(".png")) {
					body = pngs.computeIfAbsent(path, NewsServer::png);
					type = "image/png";
				} else if ((s = page(path, p)) != null)
					type = "text/html; charset=UTF-8";
				else
					s = api(path, p);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
		if (s != null)
			body = s.getBytes(UTF_8);
		if (body == null) {
			x.sendResponseHeaders(404, -1);
		} else {
			x.getResponseHeaders().set("Content-Type", type);
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
		}
		x.close();
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	private String api(String path, Map<String, String> p) {
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		List<Map<String, String>> l;
		Map<String, String> r;
		StringBuilder b = new StringBuilder();
		switch (path) {
		case C + "top/getAllTops.action": {
			l = new ArrayList<>();
			for (String t : KINDS.keySet())
				for (Map<String, String> t1 : rows(t))
					if (t1.containsKey("_top"))
						l.add(t1);
			l.sort(Comparator.comparingLong(t1 -> num(t1.get("_top"))));
			// The tops head page 1, over a full page of the other home articles, which alone are paged and
			// counted: the app shows each page of articles from its DB, 10 a page.
			List<Map<String, String>> a = desc(where("article", "prefectureId", "0"), "createTime");
			a.removeAll(l);
			if (pg(p) > 1)
				l.clear();
			l.addAll(slice(a, p));
			return doc("tops", attrs(p, a.size()), items("news", l, true));
		}
		case C + "pushServer/findPushServer.action": {
			// The newest batch of this message type at or before pushId; its id and time go in page and count.
			r = null;
			for (Map<String, String> t : where("push", "messageType", p.get("messageType")))
				if (num(t.get("id")) <= num(p.get("pushId")) && (r == null || num(t.get("id")) > num(r.get("id"))))
					r = t;
			if (r != null)
				for (String ref : r.get("items").split(",")) {
					String[] k = ref.split(":");
					b.append(item("news", find(k[0], KINDS.get(k[0])[1], k[1]), true));
				}
			return doc("push", attrs(r == null ? 0 : (int) num(r.get("id")), 4, r == null ? 0 : (int) num(r.get("time"))), b);
		}
		case C + "category/findCategoryByType.action":
			if (p.containsKey("videoType"))
				return list("categories", "category", where("category", "type", "4", "videoType", p.get("videoType")), p);
			l = where("category", "type", p.get("type"));
			return doc("categories", attrs(1, l.size(), l.size()), items("category", l, false));
		case C + "comment/commentList.action":
			return list("comments", "comment", desc(where("comment", "type", p.get("type"), "kid", p.get("kid")), "rid"), p);
		case C + "comment/commentAdd.action": {
			Map<String, String> m = find("member", "id", p.get("uid"));
			r = add("comment", "rid", next("comment", "rid"), "type", p.get("type"), "kid", p.get("kid"), "uid",
					m == null ? null : m.get("id"), "nickName", m == null ? null : m.get("nickName"), "content",
					p.get("content"), "createTime", now, "support", "0");
			return result(1, "评论成功", "reply", r);
		}
		case C + "system/saveOpinion.action":
			r = add("feedback", "id", next("feedback", "id"), "type", p.get("type"), "clientType", p.get("clientType"),
					"content", p.get("content"), "version", p.get("version"), "memo", p.get("memo"), "createTime", now);
			return result(1, "感谢您的反馈", "feedBack", r);
		case C + "imagenews/imageNewsList.action":
			return groups("imagenews", "list", "album", "categoryId", "createTime", "imageNews", p);
		case C + "member/memberLogin.action":
			if ((r = member(p.get("type"), p.get("passport"))) == null)
				return result(3, "账号不存在", null, null);
			if ("1".equals(p.get("type")) && !r.get("_password").equals(p.get("password")))
				return result(4, "密码错误", null, null);
			r.put("_token", p.get("token"));
			r.put("_online", "1");
			return result(1, "登录成功", "member", r);
		case C + "member/memberOut.action":
			if ((r = find("member", "id", p.get("uid"))) == null)
				return result(3, "账号不存在", null, null);
			r.put("_online", "0");
			return result(1, "已退出登录", "member", r);
		case C + "member/register.action": {
			String pp = p.get("passport"), t = p.get("type");
			if (member(t, pp) != null)
				return result(2, "该账号已注册", null, null);
			r = add("member", "id", next("member", "id"), "passport", pp, "type", t, field(t), pp, "_password",
					p.get("password"), "nickName", p.get("nickName"), "sex", p.get("gender"));
			return result(1, "注册成功", "member", r);
		}
		case C + "member/updateMember.action":
			if ((r = find("member", "id", p.get("uid"))) == null)
				return result(3, "账号不存在", null, null);
			String[] up = { "attents", "attents", "tencent", "tencentWeiBo", "sina", "sinaWeiBo", "pushToken", "pushToken" };
			for (int i = 0; i < up.length; i += 2)
				if (p.containsKey(up[i]))
					r.put(up[i + 1], p.get(up[i]));
			return result(1, "资料已更新", "member", r);
		case "/center/get_key_list":
			return list("keys", "key", desc(where("key", "status", p.get("type")), "availableDate"), p);
		case "/center/get_key":
			return doc("key", "", claim(p.get("kid"), p.get("uid")));
		case C + "video/findVideosByCategory.action":
			if (!p.containsKey("orderType"))
				return list("videos", "video", desc(where("video", "cid", p.get("cid")), "createTime"), p);
			// Older clients ask by orderType (2 by votes, else newest) and cid (0 or none: every category)
			// for VedioNews rows in one array.
			l = "0".equals(p.getOrDefault("cid", "0")) ? new ArrayList<>(rows("video")) : where("video", "cid", p.get("cid"));
			l = desc(l, "2".equals(p.get("orderType")) ? "count" : "createTime");
			return doc("videos", "", "<list" + attrs(p, l.size()) + ">\n" + items("news", slice(l, p), false) + "</list>\n");
		case C + "video/findVideoByisHot.action":
			return list("videos", "video", desc(desc(where("video", "_hot", "1"), "createTime"), "count"), p);
		case C + "video/updateCount.action":
			if ((r = find("video", "vid", p.get("vid"))) == null || !"12".contains(String.valueOf(p.get("type"))))
				return result(2, "视频不存在", null, null);
			inc(r, "1".equals(p.get("type")) ? "count" : "stepCount");
			return result(1, "操作成功", "video", r);
		case C + "prefecture/findPrefectureByCid.action":
			return groups("prefectures", "category", "prefecture", "cid", "time", "prefecture", p);
		case C + "news/findNewsByPrefecture.action":
			return list("newsList", "news", desc(where("article", "prefectureId", p.get("pid")), "createTime"), p);
		case C + "prefecture/findPrefectureImages.action":
			return list("images", "image", where("pimage", "pid", p.get("pid")), p);
		case C + "prefecture/findBroadcast.action":
			l = where("live", "pid", p.get("pid"));
			return doc("lives", attrs(1, l.size(), l.size()), items("live", l, false));
		case C + "recommend/findRecommends.action":
			l = rows("app");
			return doc("apps", attrs(1, l.size(), l.size()), items("app", l, false));
		}
		return null;
	}

	/** The member field a passport of this login type names: 1 e-mail, 2 Sina uid, 3 QQ name. */
	private static String field(String type) {
		return "2".equals(type) ? "sinaWeiBo" : "3".equals(type) ? "tencentWeiBo" : "email";
	}

	private Map<String, String> member(String type, String passport) {
		return find("member", field(type), passport);
	}

	/** One gift code per member and key, while the key is open (status 2) and has codes left. */
	private StringBuilder claim(String kid, String uid) {
		StringBuilder b = new StringBuilder();
		Map<String, String> k = find("key", "kid", kid);
		String code = claims.get(kid + ":" + uid);
		if (k == null) {
			leaf(b, "status", "2");
			leaf(b, "message", "礼包不存在");
		} else if (code != null) {
			leaf(b, "status", "3");
			leaf(b, "message", "您已领取过该礼包，CDKey为:" + code);
		} else if (!"2".equals(k.get("status")) || num(k.get("availableCount")) <= 0) {
			leaf(b, "status", "4");
			leaf(b, "message", "2".equals(k.get("status")) ? "礼包已领完" : "该礼包尚未开放领取");
		} else {
			long left = num(k.get("availableCount"));
			code = String.format("K%s-%s-%04d", kid, uid, left);
			claims.put(kid + ":" + uid, code);
			k.put("availableCount", String.valueOf(left - 1));
			leaf(b, "status", "1");
			leaf(b, "cdkey", code);
			leaf(b, "message", "领取成功");
		}
		return b;
	}

	// ---- pages and images ----

	/** The detail pages the app's WebViews open, built from the stored row; null for other paths. */
	private String page(String path, Map<String, String> p) {
		Map<String, String> r;
		String title, img, click, text;
		if (path.matches(C + "news/findNewsBy(News)?Id\\.action") && (r = find("article", "newsId", p.get("nid"))) != null) {
			title = r.get("title");
			img = r.get("smallImage");
			click = "fetchImg.fetchBigImage(this.src,this.alt)";
			text = r.get("source") + " " + date(r.get("createTime")) + "</p><p>" + esc(r.get("summary"));
		} else if (path.equals(C + "video/findVideoById.action") && (r = find("video", "vid", p.get("vid"))) != null) {
			title = r.get("title");
			img = r.get("showImage");
			click = "vedioObj.fetchVedio(this.dataset.v,this.alt)";
			text = r.get("source") + " " + date(r.get("createTime")) + " 顶" + num(r.get("count"))
					+ " 踩" + num(r.get("stepCount")) + "</p><p>" + esc(r.get("introduction"));
		} else if (path.startsWith("/center/keyDesc/kid/") && (r = find("key", "kid", path.substring(20))) != null) {
			title = r.get("title");
			img = r.get("thumb");
			click = "";
			text = "剩余" + num(r.get("availableCount")) + "个，有效期至" + date(r.get("availableDate"));
		} else if (path.startsWith("/app/") && (r = find("app", "recommendId", path.replaceAll("\\D", ""))) != null) {
			title = r.get("title");
			img = r.get("recommendImage");
			click = "";
			text = "发布于" + date(r.get("createTime"));
		} else
			return null;
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title>"
				+ "<script>function changeFontSize(){if(window.demo)document.body.style.fontSize=demo.getFontSize()+'px';}</script>"
				+ "</head><body onload=\"changeFontSize()\"><h1>" + esc(title) + "</h1><img src=\"" + esc(img) + "\" alt=\""
				+ esc(title) + "\" data-v=\"" + esc(r.get("videos")) + "\" onclick=\"" + click + "\"><p>" + text
				+ "</p></body></html>";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String date(String secs) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(num(secs) * 1000));
	}

	/** A solid 160x120 PNG whose colour comes from the path. */
	private static byte[] png(String path) {
		int w = 160, h = 120, c = (path.hashCode() & 0x9f9f9f) + 0x303030;
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int i = 0; i < raw.length; i++) {
			int x = i % (1 + 3 * w);
			raw[i] = x == 0 ? 0 : (byte) (c >> (8 * (2 - (x - 1) % 3)));
		}
		try {
			ByteArrayOutputStream z = new ByteArrayOutputStream(), o = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				d.write(raw);
			}
			o.write(new byte[] { (byte) 137, 'P', 'N', 'G', 13, 10, 26, 10 });
			chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
			chunk(o, "IDAT", z.toByteArray());
			chunk(o, "IEND", new byte[0]);
			return o.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream o, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(UTF_8));
		crc.update(data);
		o.write(ByteBuffer.allocate(4).putInt(data.length).array());
		o.write(type.getBytes(UTF_8));
		o.write(data);
		o.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
