/*
 * Stand-in for the brokerage server (the .../mobmw/JSON/ and .../mobmw/Sahl/ services), plus
 * the location log, the reverse geocoding and the company logos the app fetches from fixed
 * hosts through the JVM proxy. JDK HttpServer on 127.0.0.1; answers are computed per request
 * from BrokerState.
 */
package com.vv.thegroup.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.vv.thegroup.server.BrokerState.Account;
import com.vv.thegroup.server.BrokerState.Bank;
import com.vv.thegroup.server.BrokerState.Company;
import com.vv.thegroup.server.BrokerState.Order;
import com.vv.thegroup.server.BrokerState.Quote;
import com.vv.thegroup.server.BrokerState.Trade;

public class BrokerServer {

	/** Market status values, the same as App.Market_*. */
	public static final String MARKET_OPEN = "Open", MARKET_CLOSE = "Close", MARKET_PRE_OPEN = "Pre_Open",
			MARKET_PRE_CLOSE = "Pre_Close", MARKET_TRADING_AT_LAST = "Trading_At_Last";
	/** The one place the market status comes from: Market.aspx, MarketHeatMap.aspx, the summary. */
	public static volatile String marketStatus = MARKET_OPEN;
	/** Location-log events received, each as its query parameters. */
	public static final List<Map<String, String>> lbsEvents = new CopyOnWriteArrayList<Map<String, String>>();

	static final String LOGO_BASE = "http://www.brokerage.example/iphone/Logos/";
	static final String LOGO_FILE = "stubs/server/logo.png";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final ZoneId ZONE = ZoneId.systemDefault();
	/** Known places for reverse geocoding: lat, lng, city (administrative area), country. */
	static final Object[][] PLACES = { { 30.0444, 31.2357, "Cairo Governorate", "Egypt" },
			{ 31.2001, 29.9187, "Alexandria Governorate", "Egypt" }, { 30.0131, 31.2089, "Giza Governorate", "Egypt" },
			{ 25.2048, 55.2708, "Dubai", "United Arab Emirates" }, { 24.7136, 46.6753, "Riyadh Province", "Saudi Arabia" },
			{ 51.5072, -0.1276, "England", "United Kingdom" } };

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8088));
	}

	/** Starts a server on 127.0.0.1 (port 0 = a free one) and returns its base URL, ending in /mobmw/. */
	public static String start(int port) {
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "broker-server");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", BrokerServer::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/mobmw/";
	}

	static void handle(HttpExchange ex) {
		try {
			Object reply;
			try {
				String path = ex.getRequestURI().getPath().toLowerCase(Locale.US);
				Map<String, String> q = query(ex.getRequestURI().getRawQuery());
				byte[] body = readAll(ex.getRequestBody());
				synchronized (BrokerState.class) {
					reply = route(ex, path, q, body);
				}
			} catch (Exception e) {
				e.printStackTrace();
				reply = 500;
			}
			if (reply instanceof Integer) {
				ex.sendResponseHeaders((Integer) reply, -1);
				return;
			}
			byte[] out;
			if (reply instanceof byte[]) {
				out = (byte[]) reply;
				ex.getResponseHeaders().set("Content-Type", "image/png");
			} else if (reply instanceof String) {
				out = ((String) reply).getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			} else {
				out = GSON.toJson((JsonElement) reply).getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			}
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/** Replies: a JsonElement (200 JSON), a String (200 text), byte[] (200 PNG), an Integer (that status, no body). */
	static Object route(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws Exception {
		if (path.equals("/lbs")) {
			lbsEvents.add(q);
			return "OK";
		}
		if (path.equals("/maps/api/geocode/json"))
			return geocode(q);
		if (path.startsWith("/iphone/logos/") && path.endsWith(".png"))
			return logo(path.substring(14, path.length() - 4).toUpperCase(Locale.US));
		if (path.startsWith("/mobmw/json/")) {
			String name = path.substring(12);
			if (name.equals("appconfigs.aspx"))
				return config(ex);
			if (name.equals("market.aspx"))
				return "true".equals(q.get("incDetails")) ? marketDetail() : market(q);
			if (name.equals("stockdetails.aspx"))
				return stockDetails(q.get("symbol"));
			if (name.equals("marketheatmap.aspx"))
				return stockList(new ArrayList<Company>(BrokerState.companies.values()), ZONE);
			if (name.equals("companies.aspx"))
				return companies();
			if (name.equals("getchartdata.aspx"))
				return chart(q);
			JsonObject in = decrypt(body);
			if (in == null)
				return 400;
			if (name.equals("login.aspx"))
				return login(in);
			if (name.equals("portfolio.aspx"))
				return portfolio(in);
			if (name.equals("portfoliostockdetails.aspx"))
				return portfolioStock(in, q.get("symbol"));
			if (name.equals("placeorder.aspx") || name.equals("modifyorder.aspx") || name.equals("cancelorder.aspx"))
				return order(name, in);
			if (name.equals("activeorders.aspx"))
				return activeOrders(in);
		}
		if (path.startsWith("/mobmw/sahl/")) {
			JsonObject env = GSON.fromJson(new String(body, "UTF-8"), JsonObject.class);
			if (env == null || !env.has("Message"))
				return 400;
			String name = path.substring(12);
			JsonObject msg = env.getAsJsonObject("Message");
			if (name.equals("login.aspx"))
				return sahlLogin(obj(msg, "Login"));
			if (name.equals("bankinfo.aspx"))
				return bankInfo(env, obj(msg, "BalDlsRequest"));
			if (name.equals("checktrantobank.aspx"))
				return checkTransfer(env, obj(msg, "IsBankTransferRequest"));
			if (name.equals("trantobank.aspx") || name.equals("tranfrombank.aspx"))
				return transfer(env, obj(msg, "BankTransferRequest"), name.equals("trantobank.aspx"));
			if (name.equals("mycalculator.aspx"))
				return calculator(env, obj(msg, "mycalculatorRequest"));
		}
		return 404;
	}

	// ---- public market data

	static JsonObject config(HttpExchange ex) {
		JsonObject o = new JsonObject();
		put(o, "PKey", BrokerState.PKEY, "commissionValue", BrokerState.COMMISSION,
				"minCommissionValue", BrokerState.MIN_COMMISSION,
				"companiesTotalNumber", String.valueOf(BrokerState.companies.size()), "lBSEnabled", "0",
				"lBSValue", "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/lbs");
		JsonArray ticks = new JsonArray();
		for (double[] t : BrokerState.TICKS) {
			JsonObject k = new JsonObject();
			put(k, "LowerLimit", String.valueOf((int) t[0]), "UpperLimit", String.valueOf((int) t[1]),
					"TickValue", String.valueOf(t[2]));
			ticks.add(k);
		}
		o.add("ticks", ticks);
		o.addProperty("Date", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
		return o;
	}

	static Object market(Map<String, String> q) {
		String type = q.containsKey("type") ? q.get("type") : "";
		List<Company> list = new ArrayList<Company>();
		if (type.equals("") || type.equals("1")) {
			for (String s : q.containsKey("symbols") ? q.get("symbols").split(",") : new String[0])
				if (BrokerState.companies.containsKey(s))
					list.add(BrokerState.companies.get(s));
			if (list.isEmpty() && (!q.containsKey("symbols") || q.get("symbols").replace(",", "").isEmpty()))
				list.addAll(BrokerState.companies.values());
		} else if (type.matches("[2-5]")) {
			final Map<String, Quote> quotes = new HashMap<String, Quote>();
			for (Company c : BrokerState.companies.values()) {
				Quote qt = BrokerState.quote(c);
				quotes.put(c.symbol, qt);
				int sign = Double.compare(qt.last, c.prev);
				if (type.equals("5") ? c.stockType == 0
						: c.stockType != 0 && (type.equals("2") ? qt.volume > 0 : sign == (type.equals("3") ? 1 : -1)))
					list.add(c);
			}
			if (type.equals("2"))
				Collections.sort(list, (a, b) -> Long.compare(quotes.get(b.symbol).volume, quotes.get(a.symbol).volume));
			if (type.equals("3") || type.equals("4"))
				Collections.sort(list, (a, b) -> Double.compare(Math.abs(change(b, quotes.get(b.symbol))),
						Math.abs(change(a, quotes.get(a.symbol)))));
		} else
			return 400;
		ZoneId zone = ZONE;
		if (q.containsKey("gmt") && q.get("gmt").matches("-?\\d{1,2}"))
			zone = ZoneOffset.ofHours(Math.max(-18, Math.min(18, Integer.parseInt(q.get("gmt")))));
		return stockList(list, zone);
	}

	static double change(Company c, Quote q) {
		return (q.last - c.prev) * 100 / c.prev;
	}

	static JsonObject stockList(List<Company> list, ZoneId zone) {
		JsonObject o = new JsonObject();
		o.addProperty("Status", marketStatus);
		o.addProperty("LastUpdateStamp", BrokerState.lastChange.atZone(ZONE).withZoneSameInstant(zone)
				.format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")));
		JsonArray stocks = new JsonArray();
		for (Company c : list)
			stocks.add(stock(c));
		o.add("stocks", stocks);
		return o;
	}

	/** One quote: the day's figures, the change against the previous close and the best prices. */
	static JsonObject stock(Company c) {
		Quote q = BrokerState.quote(c);
		String f = BrokerState.fmt(q.last), p = BrokerState.fmt(c.prev);
		int cmp = f.equals(p) ? 0 : q.last > c.prev ? 1 : -1;
		double pct = Math.abs(change(c, q));
		JsonObject o = new JsonObject();
		best(o, c.symbol, BrokerState.SELL, "Sell");
		best(o, c.symbol, BrokerState.BUY, "Buy");
		put(o, "CurrentPrice", f, "LowPrice", BrokerState.fmt(q.low), "HighPrice", BrokerState.fmt(q.high),
				"OpenPrice", BrokerState.fmt(q.open), "ClosePrice", p, "NoOfTrades", String.valueOf(q.count),
				"TradeValue", BrokerState.fmt(q.value), "TradeVolume", String.valueOf(q.volume),
				"LastTrade", f, "ChangePercentage", BrokerState.fmt(pct),
				"ChangeValue", BrokerState.fmt(Math.abs(q.last - c.prev)),
				"ChangeSign", cmp > 0 ? "+" : cmp < 0 ? "-" : "=");
		int k = (int) (Math.min(pct, 5) / 5 * 0x99);
		o.addProperty("StockHexCode", cmp > 0 ? String.format("#%02X%02X%02X", 0x99 - k, 0xCC, 0x99 - k)
				: cmp < 0 ? String.format("#%02X%02X%02X", 0xCC, 0x99 - k, 0x99 - k) : "#CCCC33");
		o.addProperty("StockType", c.stockType);
		o.add("company", company(c));
		return o;
	}

	/** The best level of one side: price ("-1" for market orders) and its total volume. */
	static void best(JsonObject o, String symbol, String type, String prefix) {
		List<String[]> levels = levels(symbol, type);
		o.addProperty(prefix + "Price", levels.isEmpty() ? "" : levels.get(0)[0]);
		o.addProperty(prefix + "Volume", levels.isEmpty() ? "" : levels.get(0)[1]);
	}

	/** Depth by price: {price, volume, number of orders}, best level first. */
	static List<String[]> levels(String symbol, String type) {
		Map<String, long[]> m = new LinkedHashMap<String, long[]>();
		for (Order o : BrokerState.book(symbol, type)) {
			String price = o.market ? "-1" : BrokerState.fmt(o.price);
			if (!m.containsKey(price))
				m.put(price, new long[2]);
			m.get(price)[0] += o.volume - o.done;
			m.get(price)[1]++;
		}
		List<String[]> l = new ArrayList<String[]>();
		for (Map.Entry<String, long[]> e : m.entrySet())
			l.add(new String[] { e.getKey(), String.valueOf(e.getValue()[0]), String.valueOf(e.getValue()[1]) });
		return l;
	}

	static JsonObject company(Company c) {
		JsonObject o = new JsonObject();
		put(o, "NameEn", c.nameEn, "NameAr", c.nameAr, "Symbol", c.symbol);
		return o;
	}

	static Object stockDetails(String symbol) {
		Company c = BrokerState.companies.get(symbol);
		if (c == null)
			return 404;
		JsonObject o = stock(c);
		List<Order> sells = BrokerState.book(symbol, BrokerState.SELL), buys = BrokerState.book(symbol, BrokerState.BUY);
		JsonArray byOrder = new JsonArray();
		for (int i = 0; i < 5 && (i < sells.size() || i < buys.size()); i++) {
			JsonObject r = new JsonObject();
			side(r, "Sell", i < sells.size() ? sells.get(i) : null);
			side(r, "Buy", i < buys.size() ? buys.get(i) : null);
			byOrder.add(r);
		}
		o.add("DepthByOrder", byOrder);
		List<String[]> sl = levels(symbol, BrokerState.SELL), bl = levels(symbol, BrokerState.BUY);
		JsonArray byPrice = new JsonArray();
		for (int i = 0; i < 5 && (i < sl.size() || i < bl.size()); i++) {
			JsonObject r = new JsonObject();
			String[] s = i < sl.size() ? sl.get(i) : new String[] { "", "", "" };
			String[] b = i < bl.size() ? bl.get(i) : new String[] { "", "", "" };
			put(r, "SellPrice", s[0], "SellVolume", s[1], "SellId", s[2], "BuyPrice", b[0], "BuyVolume", b[1],
					"BuyId", b[2]);
			byPrice.add(r);
		}
		o.add("DepthByPrice", byPrice);
		return o;
	}

	static void side(JsonObject r, String prefix, Order o) {
		r.addProperty(prefix + "Price", o == null ? "" : o.market ? "-1" : BrokerState.fmt(o.price));
		r.addProperty(prefix + "Volume", o == null ? "" : String.valueOf(o.volume - o.done));
	}

	/** Index summary with counts, totals and headlines made from the day's figures. */
	static JsonObject marketDetail() {
		double index = BrokerState.index(BrokerState.lastPrices()), net = index - BrokerState.BASE_INDEX;
		int up = 0, down = 0, same = 0;
		long trades = 0, volume = 0;
		double value = 0;
		Company top = null, bottom = null, active = null;
		Map<String, Quote> quotes = new HashMap<String, Quote>();
		for (Company c : BrokerState.companies.values()) {
			Quote q = BrokerState.quote(c);
			quotes.put(c.symbol, q);
			String sign = stock(c).get("ChangeSign").getAsString();
			if (sign.equals("+"))
				up++;
			else if (sign.equals("-"))
				down++;
			else
				same++;
			trades += q.count;
			volume += q.volume;
			value += q.value;
			if (c.stockType == 0)
				continue;
			if (top == null || change(c, q) > change(top, quotes.get(top.symbol)))
				top = c;
			if (bottom == null || change(c, q) < change(bottom, quotes.get(bottom.symbol)))
				bottom = c;
			if (active == null || q.volume > quotes.get(active.symbol).volume)
				active = c;
		}
		JsonObject o = new JsonObject();
		put(o, "Status", marketStatus, "CurrentIndex", BrokerState.fmt(index),
				"PreviousIndex", BrokerState.fmt(BrokerState.BASE_INDEX), "NetChange", BrokerState.fmt(net),
				"ChangePercentage", BrokerState.fmt(net * 100 / BrokerState.BASE_INDEX),
				"ChangeDirection", BrokerState.fmt(net).equals("0.00") ? "=" : net > 0 ? "+" : "-",
				"NoOfTrades", String.valueOf(trades), "NetVolume", String.valueOf(volume),
				"NetValue", BrokerState.fmt(value), "CompanyUp", String.valueOf(up),
				"CompanyDown", String.valueOf(down), "CompanyNoChange", String.valueOf(same),
				"CompanyAll", String.valueOf(BrokerState.companies.size()));
		JsonArray news = new JsonArray();
		news.add(String.format(Locale.US, "Market index %s %.2f%% at %.2f", net >= 0 ? "up" : "down", Math.abs(net * 100 / BrokerState.BASE_INDEX), index));
		news.add(String.format(Locale.US, "%s leads gainers at %.2f (%+.2f%%)", top.nameEn, quotes.get(top.symbol).last, change(top, quotes.get(top.symbol))));
		news.add(String.format(Locale.US, "%s leads decliners at %.2f (%+.2f%%)", bottom.nameEn, quotes.get(bottom.symbol).last, change(bottom, quotes.get(bottom.symbol))));
		news.add(String.format(Locale.US, "%s most active with %d shares traded", active.nameEn, quotes.get(active.symbol).volume));
		o.add("News", news);
		return o;
	}

	static JsonObject companies() {
		JsonArray cats = new JsonArray();
		for (int i = 0; i < BrokerState.CATEGORIES.length; i++) {
			JsonObject cat = new JsonObject();
			cat.addProperty("NameAr", BrokerState.CATEGORIES[i][1]);
			cat.addProperty("NameEn", BrokerState.CATEGORIES[i][0]);
			JsonArray list = new JsonArray();
			for (Company c : BrokerState.companies.values())
				if (c.cat == i) {
					JsonObject o = company(c);
					o.addProperty("Logo", LOGO_BASE + c.symbol + ".png");
					list.add(o);
				}
			cat.add("companies", list);
			cats.add(cat);
		}
		JsonObject o = new JsonObject();
		o.add("categories", cats);
		return o;
	}

	/**
	 * Price series. No type: the index through the session; type=2: one symbol's trades of the
	 * session; type=3: the index's daily closes; type=4: one symbol's daily closes, from/to yyyyMMdd.
	 */
	static Object chart(Map<String, String> q) {
		String type = q.containsKey("type") ? q.get("type") : "";
		JsonArray a = new JsonArray();
		if (type.equals("")) {
			Map<String, Double> last = new HashMap<String, Double>();
			for (Company c : BrokerState.companies.values())
				last.put(c.symbol, c.prev);
			Map<String, Double> byMinute = new LinkedHashMap<String, Double>();
			for (Trade t : BrokerState.trades)
				if (BrokerState.inSession(t)) {
					last.put(t.symbol, t.price);
					byMinute.put(t.time.format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm")), BrokerState.index(last));
				}
			for (Map.Entry<String, Double> e : byMinute.entrySet())
				a.add(point(e.getKey(), e.getValue()));
			return a;
		}
		Company c = BrokerState.companies.get(q.get("symbol"));
		if (type.equals("2")) {
			if (c == null)
				return 404;
			for (Trade t : BrokerState.trades)
				if (t.symbol.equals(c.symbol) && BrokerState.inSession(t))
					a.add(point(t.time.format(DateTimeFormatter.ofPattern("yyyyMMddHH:mm:ss")), t.price));
			return a;
		}
		if (!type.equals("3") && !type.equals("4") || type.equals("4") && c == null)
			return type.equals("4") ? 404 : 400;
		DateTimeFormatter ymd = DateTimeFormatter.ofPattern("yyyyMMdd");
		LocalDate from = LocalDate.parse(q.get("fromDate"), ymd), to = LocalDate.parse(q.get("toDate"), ymd);
		Company any = BrokerState.companies.values().iterator().next();
		for (LocalDate d : (c != null ? c : any).history.subMap(from, true, to, true).keySet()) {
			double v;
			if (c != null)
				v = c.history.get(d);
			else {
				Map<String, Double> day = new HashMap<String, Double>();
				for (Company k : BrokerState.companies.values())
					day.put(k.symbol, k.history.getOrDefault(d, k.prev));
				v = BrokerState.index(day);
			}
			a.add(point(d.format(ymd), v));
		}
		if (!BrokerState.sessionDay.isBefore(from) && !BrokerState.sessionDay.isAfter(to))
			a.add(point(BrokerState.sessionDay.format(ymd),
					c != null ? BrokerState.quote(c).last : BrokerState.index(BrokerState.lastPrices())));
		return a;
	}

	static JsonObject point(String date, double price) {
		JsonObject o = new JsonObject();
		o.addProperty("Date", date);
		o.addProperty("Price", BrokerState.fmt(price));
		return o;
	}

	// ---- investor calls (AES bodies)

	static JsonObject decrypt(byte[] body) {
		try {
			byte[] key = new byte[16];
			byte[] b = BrokerState.PKEY.getBytes("UTF-8");
			System.arraycopy(b, 0, key, 0, Math.min(16, b.length));
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
			return GSON.fromJson(new String(cipher.doFinal(body), "UTF-8"), JsonObject.class);
		} catch (Exception e) {
			return null;
		}
	}

	static Account auth(JsonObject in) {
		Account a = BrokerState.accounts.get(str(in, "NIN"));
		return a != null && a.password.equals(str(in, "Password")) && a.mobile.equals(str(in, "MobileNumber")) ? a : null;
	}

	static JsonObject login(JsonObject in) {
		Account a = auth(in);
		JsonObject o = new JsonObject();
		o.addProperty("Status", a == null ? "NotFound" : "Found");
		if (a != null) {
			o.addProperty("NIN", a.nin);
			o.addProperty("Balance", BrokerState.fmt(BrokerState.available(a, null)));
		}
		return o;
	}

	static Object portfolio(JsonObject in) {
		Account a = auth(in);
		if (a == null)
			return 401;
		JsonArray rows = new JsonArray();
		double total = 0;
		for (Company c : BrokerState.companies.values()) {
			Long n = a.positions.get(c.symbol);
			if (n == null || n <= 0)
				continue;
			double last = BrokerState.quote(c).last;
			total += n * last;
			JsonObject r = new JsonObject();
			put(r, "NoOfStocks", String.valueOf(n), "MarketValue", BrokerState.fmt(n * last),
					"CurrentPrice", BrokerState.fmt(last));
			r.add("company", company(c));
			rows.add(r);
		}
		double balance = BrokerState.available(a, null);
		JsonObject o = new JsonObject();
		put(o, "NIN", a.nin, "Balance", BrokerState.fmt(balance), "Totalprice", BrokerState.fmt(total),
				"Total", BrokerState.fmt(total + balance));
		o.add("portfolios", rows);
		return o;
	}

	static Object portfolioStock(JsonObject in, String symbol) {
		Account a = auth(in);
		Company c = BrokerState.companies.get(symbol);
		if (a == null || c == null)
			return a == null ? 401 : 404;
		double last = BrokerState.quote(c).last;
		long free = BrokerState.freeShares(a, c.symbol, null);
		JsonObject stock = new JsonObject();
		put(stock, "NoOfStocks", String.valueOf(free), "MarketValue", BrokerState.fmt(free * last),
				"CurrentPrice", BrokerState.fmt(last));
		stock.add("company", company(c));
		JsonObject limit = new JsonObject();
		limit.addProperty("LimitUp", BrokerState.fmt(BrokerState.limitUp(c)));
		limit.addProperty("LimitDown", BrokerState.fmt(BrokerState.limitDown(c)));
		stock.add("Limit", limit);
		JsonObject o = new JsonObject();
		o.addProperty("NIN", a.nin);
		o.add("stock", stock);
		return o;
	}

	/** PlaceOrder, ModifyOrder and CancelOrder: checks, then stores, changes or cancels the order. */
	static Object order(String name, JsonObject in) {
		Account a = auth(obj(in, "LoginRequest"));
		JsonObject o = new JsonObject();
		o.addProperty("NIN", str(obj(in, "LoginRequest"), "NIN"));
		if (a == null)
			return status(o, null, "Invalid login data");
		Order old = null;
		if (!name.equals("placeorder.aspx")) {
			old = BrokerState.find(a.nin, str(in, "TransactionNo"));
			if (old == null || !BrokerState.isOpen(old))
				return status(o, null, "Order not found or already finished");
			o.addProperty("TransactionId", String.valueOf(old.no));
			if (name.equals("cancelorder.aspx")) {
				old.status = BrokerState.CANCELLED;
				BrokerState.lastChange = LocalDateTime.now();
				return status(o, null, "OK");
			}
		}
		Order n = new Order();
		n.nin = a.nin;
		n.symbol = old != null ? old.symbol : str(in, "Symbol");
		n.type = old != null ? old.type : str(in, "Type");
		n.market = str(in, "IsMarketPrice").equals("true");
		try {
			n.price = n.market ? 0 : Double.parseDouble(str(in, "Price").replace(",", ""));
			n.volume = Long.parseLong(str(in, "NoOfStocks").replace(",", ""));
		} catch (NumberFormatException e) {
			return status(o, "ERR", "Rejected");
		}
		String[] err = BrokerState.check(a, n, old);
		if (err == null && old != null && n.volume <= old.done)
			err = new String[] { null, "Quantity is below the executed quantity" };
		if (err != null)
			return status(o, err[0], err[1]);
		if (old != null) {
			old.price = n.price;
			old.market = n.market;
			old.volume = n.volume;
			BrokerState.match(old);
		} else {
			n.no = BrokerState.nextNo++;
			BrokerState.orders.add(n);
			BrokerState.match(n);
			o.addProperty("TransactionId", String.valueOf(n.no));
		}
		return status(o, null, "OK");
	}

	static JsonObject status(JsonObject o, String code, String status) {
		o.addProperty("Status", status);
		if (code != null)
			o.addProperty("StatusCode", code);
		return o;
	}

	static Object activeOrders(JsonObject in) {
		Account a = auth(in);
		if (a == null)
			return 401;
		JsonArray list = new JsonArray();
		for (int i = BrokerState.orders.size() - 1; i >= 0; i--) {
			Order o = BrokerState.orders.get(i);
			if (!o.nin.equals(a.nin))
				continue;
			boolean open = BrokerState.isOpen(o);
			JsonObject r = new JsonObject();
			put(r, "TransactionNo", String.valueOf(o.no), "Type", o.type, "Volume", String.valueOf(o.volume),
					"Price", o.market ? "0.0" : BrokerState.fmt(o.price), "DoneVolume", String.valueOf(o.done),
					"WaitingVolume", String.valueOf(open ? o.volume - o.done : 0), "Status", o.status);
			r.addProperty("StatusAr", o.status.equals(BrokerState.OPEN) ? "مفتوح" : o.status.equals(BrokerState.PARTIAL) ? "منفذ جزئيا"
					: o.status.equals(BrokerState.EXECUTED) ? "منفذ" : "ملغي");
			r.add("company", company(BrokerState.companies.get(o.symbol)));
			list.add(r);
		}
		JsonObject o = new JsonObject();
		o.add("orders", list);
		return o;
	}

	// ---- Sahl (plain JSON bodies)

	static String t(JsonObject req, String en, String ar) {
		return str(req, "Lang").equals("ARB") ? ar : en;
	}

	static JsonObject sahl(String code, String desc, String name, JsonElement body) {
		JsonObject rs = new JsonObject();
		rs.addProperty("ResCode", code);
		rs.addProperty("ResDesc", desc);
		JsonObject o = new JsonObject();
		o.add("ResponseStatus", rs);
		if (body != null) {
			JsonObject m = new JsonObject();
			m.add(name, body);
			o.add("Message", m);
		}
		return o;
	}

	/** The user of a Sahl call: the session's user, or without a SessionID a user with an open session. */
	static Account sahlUser(JsonObject env, JsonObject req) {
		String user = str(req, "UserId").isEmpty() ? str(req, "NIN") : str(req, "UserId");
		String sid = str(env, "SessionID");
		boolean ok = sid.isEmpty() ? BrokerState.sessions.containsValue(user) : user.equals(BrokerState.sessions.get(sid));
		return ok ? BrokerState.accounts.get(user) : null;
	}

	static JsonObject sahlLogin(JsonObject req) {
		Account a = BrokerState.accounts.get(str(req, "UserName"));
		if (a == null || !a.sahlPassword.equals(str(req, "Password")))
			return sahl("1", t(req, "Invalid user name or password", "اسم المستخدم أو كلمة المرور غير صحيحة"), null, null);
		String sid = UUID.randomUUID().toString();
		BrokerState.sessions.put(sid, a.nin);
		JsonObject r = new JsonObject();
		put(r, "UserName", a.nin, "NIN", a.nin, "SessionID", sid);
		JsonObject o = sahl("0", "", "LoginResponse", r);
		o.addProperty("SessionID", sid);
		return o;
	}

	static Object bankInfo(JsonObject env, JsonObject req) {
		Account a = sahlUser(env, req);
		if (a == null)
			return 401;
		JsonArray banks = new JsonArray();
		for (Bank b : a.banks) {
			JsonObject r = new JsonObject();
			put(r, "BnkCode", b.code, "BnkName", t(req, b.nameEn, b.nameAr), "AccountCode", b.account,
					"AccountType", t(req, b.typeEn, b.typeAr), "AccountStatus", b.status,
					"AccountStatusDesc", t(req, b.statusEn, b.statusAr));
			banks.add(r);
		}
		JsonObject r = new JsonObject();
		r.addProperty("AllowedBal", BrokerState.fmt(Math.max(0, BrokerState.available(a, null))));
		r.add("BanksInfo", banks);
		return sahl("0", "", "BnkInfoResponse", r);
	}

	static Bank bank(Account a, JsonObject req) {
		for (Bank b : a.banks)
			if (b.code.equals(str(req, "SwiftCode")) && b.account.equals(str(req, "AccountNO")))
				return b;
		return null;
	}

	static double amount(JsonObject req) {
		try {
			return Double.parseDouble(str(req, "Amount").replace(",", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Object checkTransfer(JsonObject env, JsonObject req) {
		Account a = sahlUser(env, req);
		if (a == null)
			return 401;
		Bank b = bank(a, req);
		double amount = amount(req), max = Math.max(0, BrokerState.available(a, null) - BrokerState.TRANSFER_FEE);
		String hint = b == null || !b.status.equals("4") ? t(req, "Bank account is not active", "الحساب البنكي غير نشط")
				: amount <= 0 ? t(req, "Invalid amount", "مبلغ غير صحيح")
				: amount > max ? t(req, "Amount exceeds the maximum allowed", "المبلغ يتجاوز الحد الأقصى") : "";
		JsonObject r = new JsonObject();
		put(r, "TrnxFees", BrokerState.fmt(BrokerState.TRANSFER_FEE),
				"TrnxIsPossible", hint.isEmpty() ? "Y" : "N", "MaximumAmount", BrokerState.fmt(max),
				"HintMessage", hint);
		return sahl("0", "", "IsBankTransferResponse", r);
	}

	/** TranToBank moves cash (plus the fee) to the bank account; TranFromBank moves it back. */
	static JsonObject transfer(JsonObject env, JsonObject req, boolean toBank) {
		Account a = sahlUser(env, req);
		if (a == null)
			return sahl("2", t(req, "Session is not valid, please log in again", "الجلسة غير صالحة، برجاء تسجيل الدخول"), null, null);
		Bank b = bank(a, req);
		double amount = BrokerState.round2(amount(req));
		if (b == null || !b.status.equals("4"))
			return sahl("3", t(req, "Bank account is not active", "الحساب البنكي غير نشط"), null, null);
		if (amount <= 0)
			return sahl("4", t(req, "Invalid amount", "مبلغ غير صحيح"), null, null);
		if (toBank ? amount + BrokerState.TRANSFER_FEE > BrokerState.available(a, null) : amount > b.balance)
			return sahl("5", t(req, "Insufficient balance", "الرصيد غير كاف"), null, null);
		double fee = toBank ? BrokerState.TRANSFER_FEE : 0;
		a.cash = BrokerState.round2(a.cash + (toBank ? -amount - fee : amount));
		b.balance = BrokerState.round2(b.balance + (toBank ? amount : -amount));
		JsonObject r = new JsonObject();
		r.addProperty("ShowHint", "N");
		r.addProperty("HintMessage", "");
		return sahl("0", "", "GetBankTransferResponse", r);
	}

	/** Per company: the account's buys and sells between the two dates. */
	static Object calculator(JsonObject env, JsonObject req) {
		Account a = sahlUser(env, req);
		if (a == null)
			return sahl("2", t(req, "Session is not valid, please log in again", "الجلسة غير صالحة، برجاء تسجيل الدخول"), null, null);
		LocalDate from = date(str(req, "dateFrom")), to = date(str(req, "dateTo"));
		List<String> only = new ArrayList<String>();
		for (String s : str(req, "CompanyList").split(","))
			if (!s.trim().isEmpty())
				only.add(s.trim());
		JsonArray rows = new JsonArray();
		for (Company c : BrokerState.companies.values()) {
			if (!only.isEmpty() && !only.contains(c.symbol))
				continue;
			long[] vol = new long[2], cnt = new long[2];
			double[] val = new double[2], last = new double[2];
			for (Trade t : BrokerState.trades) {
				LocalDate d = t.time.toLocalDate();
				int side = t.buyer.equals(a.nin) ? 0 : t.seller.equals(a.nin) ? 1 : -1;
				if (side < 0 || !t.symbol.equals(c.symbol) || from != null && d.isBefore(from) || to != null && d.isAfter(to))
					continue;
				vol[side] += t.qty;
				val[side] += t.price * t.qty;
				cnt[side]++;
				last[side] = t.price;
			}
			if (cnt[0] + cnt[1] == 0)
				continue;
			double buyAvg = vol[0] > 0 ? val[0] / vol[0] : 0, sellAvg = vol[1] > 0 ? val[1] / vol[1] : 0;
			double diff = buyAvg > 0 && sellAvg > 0 ? sellAvg - buyAvg : 0;
			JsonObject r = new JsonObject();
			put(r, "CompanyCode", c.symbol, "BuyVolume", String.valueOf(vol[0]),
					"BuyValue", BrokerState.fmt(val[0]), "BuyAvg", BrokerState.fmt(buyAvg),
					"BuyCount", String.valueOf(cnt[0]), "SellVolume", String.valueOf(vol[1]),
					"SellValue", BrokerState.fmt(val[1]), "SellAvg", BrokerState.fmt(sellAvg),
					"SellCount", String.valueOf(cnt[1]), "PriceDiff", BrokerState.fmt(diff),
					"PriceDiffPerc", BrokerState.fmt(buyAvg > 0 ? diff * 100 / buyAvg : 0),
					"LastBuyPrice", BrokerState.fmt(last[0]), "LastSellPrice", BrokerState.fmt(last[1]),
					"Company_ARB", t(req, c.nameEn, c.nameAr));
			rows.add(r);
		}
		return sahl("0", "", "mycalculatorResponse", rows);
	}

	/** A date in one of the usual forms; null (no bound) when empty or not understood. */
	static LocalDate date(String s) {
		for (String p : new String[] { "yyyy/MM/dd", "yyyyMMdd", "yyyy-MM-dd", "dd/MM/yyyy" })
			try {
				return LocalDate.parse(s, DateTimeFormatter.ofPattern(p));
			} catch (Exception e) {
				// next form
			}
		return null;
	}

	// ---- fixed hosts reached through the proxy

	/** Country and administrative area of the nearest known place. */
	static JsonObject geocode(Map<String, String> q) {
		JsonObject o = new JsonObject();
		JsonArray results = new JsonArray();
		String[] ll = q.containsKey("latlng") ? q.get("latlng").split(",") : new String[0];
		try {
			// Any coordinate, however far from all six places, maps to the nearest fixed place,
			// with distance measured on a flat grid whose longitude is scaled by the latitude's
			// cosine; the public reverse geocoding service resolves the actual address instead.
			double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]), bestD = Double.MAX_VALUE;
			Object[] best = null;
			for (Object[] p : PLACES) {
				double dy = lat - (Double) p[0], dx = (lng - (Double) p[1]) * Math.cos(Math.toRadians(lat));
				if (dx * dx + dy * dy < bestD) {
					bestD = dx * dx + dy * dy;
					best = p;
				}
			}
			// The single result carries only an administrative area and a country, unlike the
			// public geocoding service, which usually returns several results with finer
			// components such as locality and route.
			JsonArray comps = new JsonArray();
			comps.add(component((String) best[2], "administrative_area_level_1"));
			comps.add(component((String) best[3], "country"));
			JsonObject r = new JsonObject();
			r.add("address_components", comps);
			r.addProperty("formatted_address", best[2] + ", " + best[3]);
			results.add(r);
			o.addProperty("status", "OK");
		} catch (RuntimeException e) {
			o.addProperty("status", "INVALID_REQUEST");
		}
		o.add("results", results);
		return o;
	}

	static JsonObject component(String name, String type) {
		JsonObject c = new JsonObject();
		c.addProperty("long_name", name);
		// Here short_name is always the same as long_name, unlike the public geocoding service,
		// where a country's short_name is its two-letter ISO code.
		c.addProperty("short_name", name);
		JsonArray types = new JsonArray();
		types.add(type);
		types.add("political");
		c.add("types", types);
		return c;
	}

	/** The placeholder logo file, for every known symbol. */
	static Object logo(String symbol) throws java.io.IOException {
		if (!BrokerState.companies.containsKey(symbol) || !Files.exists(Paths.get(LOGO_FILE)))
			return 404;
		return Files.readAllBytes(Paths.get(LOGO_FILE));
	}

	// ---- helpers

	/** Adds string properties given as name, value, name, value... */
	static JsonObject put(JsonObject o, String... kv) {
		for (int i = 0; i < kv.length; i += 2)
			o.addProperty(kv[i], kv[i + 1]);
		return o;
	}

	static String str(JsonObject o, String k) {
		return o != null && o.has(k) && !o.get(k).isJsonNull() && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
	}

	static JsonObject obj(JsonObject o, String k) {
		return o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
	}

	/** Query parameters, values URL-decoded. */
	static Map<String, String> query(String raw) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null)
			for (String p : raw.split("&")) {
				if (p.isEmpty())
					continue;
				int i = p.indexOf('=');
				m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"),
						i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
			}
		return m;
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}
