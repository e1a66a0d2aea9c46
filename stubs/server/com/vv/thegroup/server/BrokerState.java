/*
 * Stand-in for the brokerage server: the state behind BrokerServer. Seed data (categories,
 * companies, accounts, bank accounts, past trades), the order book with its matching, the
 * trades of the day and the daily price history. Every answer is computed from these.
 */
package com.vv.thegroup.server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

class BrokerState {

	static final String BUY = "CL_BUY", SELL = "CL_SELL";
	/** Owner of the background liquidity and of the seeded trades of the day: no account. */
	static final String MM = "MM";
	static final String OPEN = "Open", PARTIAL = "Partially Executed", EXECUTED = "Executed", CANCELLED = "Cancelled";
	static final String PKEY = "MobMwAesKey12345";
	/** Commission per mille of the traded value, and its minimum, as served in the config. */
	static final String COMMISSION = "1.5", MIN_COMMISSION = "5";
	/** Tick bands: {LowerLimit, UpperLimit, TickValue}. */
	static final double[][] TICKS = { { 0, 20, 0.01 }, { 20, 100000, 0.05 } };
	static final double TRANSFER_FEE = 5.00;
	static final double BASE_INDEX = 10250.00;
	static final LocalTime SESSION_OPEN = LocalTime.of(10, 0), SESSION_CLOSE = LocalTime.of(14, 30);

	static final String[][] CATEGORIES = { { "Banks", "البنوك" }, { "Real Estate", "العقارات" },
			{ "Telecommunications", "الاتصالات" }, { "Fixed Income", "أدوات الدخل الثابت" } };

	static class Company {
		String symbol, nameEn, nameAr;
		int cat, stockType;
		double prev, target, shares;
		TreeMap<LocalDate, Double> history = new TreeMap<LocalDate, Double>();
	}

	static class Order {
		long no, volume, done;
		String nin, symbol, type, status = OPEN;
		double price;
		boolean market;
	}

	static class Trade {
		LocalDateTime time;
		String symbol, buyer, seller;
		double price;
		long qty;
	}

	static class Bank {
		String code, nameEn, nameAr, account, typeEn, typeAr, status, statusEn, statusAr;
		double balance;
	}

	static class Account {
		String nin, password, mobile, sahlPassword;
		double cash;
		Map<String, Long> positions = new HashMap<String, Long>();
		List<Bank> banks = new ArrayList<Bank>();
	}

	/** The day's figures of one company, computed from the trades of the session. */
	static class Quote {
		double open, high, low, last, value;
		long volume, count;
	}

	static final Map<String, Company> companies = new LinkedHashMap<String, Company>();
	static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	static final List<Order> orders = new ArrayList<Order>();
	static final List<Trade> trades = new ArrayList<Trade>();
	/** Sahl SessionID -> user name (the NIN). */
	static final Map<String, String> sessions = new HashMap<String, String>();
	static LocalDate sessionDay;
	static LocalDateTime lastChange;
	static long nextNo = 100001;

	static {
		LocalDateTime now = LocalDateTime.now();
		LocalDate d = now.toLocalDate();
		if (!weekday(d) || now.toLocalTime().isBefore(SESSION_OPEN.plusMinutes(1)))
			d = prevWeekday(d);
		sessionDay = d;
		LocalDateTime end = d.equals(now.toLocalDate()) && now.toLocalTime().isBefore(SESSION_CLOSE) ? now : d.atTime(SESSION_CLOSE);

		company("FBK", "First Bank", "البنك الأول", 0, 1, 12.40, 12.65, 500e6);
		company("NBK", "Nile Bank", "بنك النيل", 0, 1, 45.50, 44.80, 120e6);
		company("PYR", "Pyramids Real Estate", "الأهرامات للتنمية العقارية", 1, 1, 8.75, 8.75, 300e6);
		company("DLT", "Delta Housing", "الدلتا للإسكان", 1, 1, 3.21, 3.35, 800e6);
		company("TLC", "Cairo Telecom", "القاهرة للاتصالات", 2, 1, 21.35, 20.90, 250e6);
		company("TB91", "TBill 91 Days", "أذون خزانة 91 يوم", 3, 0, 97.50, 97.55, 0);
		company("GB27", "Government Bond 2027", "سندات حكومية 2027", 3, 0, 101.25, 101.00, 0);
		for (Company c : companies.values()) {
			if (c.symbol.equals("TB91"))
				continue; // a new issue, listed on the session day: no closes before it, no trade yet
			history(c);
			dayTrades(c, d.atTime(SESSION_OPEN), end);
		}
		for (Company c : companies.values())
			book(c);

		Account a = account("1001", "pass1001", "0100000001", "sahl1001", 250000.00);
		bank(a, "NBEGEGCX", "National Bank", "البنك الأهلي", "1000200030004000", "4", 100000.00);
		bank(a, "CIBEEGCX", "Commercial International Bank", "البنك التجاري الدولي", "2000300040005000", "2", 5000.00);
		past(a, BUY, "FBK", 5000, 90);
		past(a, BUY, "NBK", 800, 60);
		past(a, BUY, "TLC", 2000, 45);
		past(a, SELL, "FBK", 1000, 30);
		past(a, BUY, "GB27", 100, 120);
		a = account("1002", "pass1002", "0100000002", "sahl1002", 20000.00);
		bank(a, "NBEGEGCX", "National Bank", "البنك الأهلي", "3000400050006000", "4", 20000.00);
		past(a, BUY, "PYR", 1000, 20);
		past(a, BUY, "DLT", 3000, 10);
		past(a, SELL, "DLT", 1000, 5);

		Collections.sort(trades, (x, y) -> x.time.compareTo(y.time));
		lastChange = end;
	}

	static void company(String sym, String en, String ar, int cat, int type, double prev, double target, double shares) {
		Company c = new Company();
		c.symbol = sym;
		c.nameEn = en;
		c.nameAr = ar;
		c.cat = cat;
		c.stockType = type;
		c.prev = prev;
		c.target = target;
		c.shares = shares;
		companies.put(sym, c);
	}

	static Account account(String nin, String pwd, String mobile, String sahlPwd, double cash) {
		Account a = new Account();
		a.nin = nin;
		a.password = pwd;
		a.mobile = mobile;
		a.sahlPassword = sahlPwd;
		a.cash = cash;
		accounts.put(nin, a);
		return a;
	}

	static void bank(Account a, String code, String en, String ar, String account, String status, double balance) {
		Bank b = new Bank();
		b.code = code;
		b.nameEn = en;
		b.nameAr = ar;
		b.account = account;
		b.typeEn = "Current";
		b.typeAr = "جاري";
		b.status = status;
		b.statusEn = status.equals("4") ? "Active" : "Suspended";
		b.statusAr = status.equals("4") ? "نشط" : "موقوف";
		b.balance = balance;
		a.banks.add(b);
	}

	/** A trade of the account's history, at that day's close; it builds the position. */
	static void past(Account a, String side, String sym, long qty, int daysAgo) {
		Company c = companies.get(sym);
		LocalDate d = sessionDay.minusDays(daysAgo);
		while (!weekday(d))
			d = d.minusDays(1);
		addTrade(d.atTime(11, 0), sym, c.history.floorEntry(d).getValue(), qty,
				side.equals(BUY) ? a.nin : MM, side.equals(BUY) ? MM : a.nin);
	}

	/** Daily closes for five years before the session day, a walk back from the previous close. */
	static void history(Company c) {
		Random r = new Random(c.symbol.hashCode());
		double p = c.prev, vol = c.stockType == 0 ? 0.001 : 0.012;
		LocalDate d = prevWeekday(sessionDay), from = sessionDay.minusYears(5);
		while (!d.isBefore(from)) {
			c.history.put(d, p);
			p = Math.max(0.5, tick(p / (1 + r.nextGaussian() * vol)));
			d = prevWeekday(d);
		}
	}

	/** The seeded trades of the session: from near the previous close to the company's target. */
	static void dayTrades(Company c, LocalDateTime start, LocalDateTime end) {
		Random r = new Random(c.symbol.hashCode() * 31L);
		int n = c.stockType == 0 ? 4 : 25;
		long span = java.time.Duration.between(start, end).getSeconds();
		for (int i = 0; i < n; i++) {
			double f = i / (double) (n - 1);
			double p = i == n - 1 ? c.target : c.prev + (c.target - c.prev) * f + c.prev * 0.006 * r.nextGaussian() * (1 - f);
			p = Math.min(limitUp(c), Math.max(limitDown(c), tick(p)));
			long qty = c.stockType == 0 ? 10 + r.nextInt(90) : 100 + r.nextInt(1900);
			addTrade(start.plusSeconds(span * i / (n - 1)), c.symbol, p, qty, MM, MM);
		}
	}

	/** Background liquidity: five price levels a side around the last price. */
	static void book(Company c) {
		Random r = new Random(c.symbol.hashCode() * 17L);
		double last = quote(c).last, t = tickOf(last);
		for (int k = 1; k <= 5; k++) {
			for (int j = 0; j <= r.nextInt(2); j++) {
				mmOrder(c, SELL, round2(last + k * t), (c.stockType == 0 ? 10 : 100) * (1 + r.nextInt(30)));
				mmOrder(c, BUY, round2(last - k * t), (c.stockType == 0 ? 10 : 100) * (1 + r.nextInt(30)));
			}
		}
	}

	static void mmOrder(Company c, String type, double price, long qty) {
		Order o = new Order();
		o.no = nextNo++;
		o.nin = MM;
		o.symbol = c.symbol;
		o.type = type;
		o.price = price;
		o.volume = qty;
		orders.add(o);
	}

	static boolean weekday(LocalDate d) {
		return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
	}

	static LocalDate prevWeekday(LocalDate d) {
		do
			d = d.minusDays(1);
		while (!weekday(d));
		return d;
	}

	static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static double tickOf(double price) {
		for (double[] t : TICKS)
			if ((int) price >= t[0] && (int) price < t[1])
				return t[2];
		return TICKS[TICKS.length - 1][2];
	}

	static double tick(double p) {
		double t = tickOf(p);
		return round2(Math.round(p / t) * t);
	}

	static boolean onTick(double p) {
		double t = tickOf(p);
		return Math.abs(Math.round(p / t) * t - p) < 1e-6;
	}

	/** Day limits: ten percent around the previous close, kept on the tick grid. */
	static double limitUp(Company c) {
		double t = tickOf(c.prev * 1.1);
		return round2(Math.floor(c.prev * 1.1 / t + 1e-6) * t);
	}

	static double limitDown(Company c) {
		double t = tickOf(c.prev * 0.9);
		return round2(Math.ceil(c.prev * 0.9 / t - 1e-6) * t);
	}

	static double commission(double value) {
		return Math.max(value * Double.parseDouble(COMMISSION) / 1000, Double.parseDouble(MIN_COMMISSION));
	}

	static boolean inSession(Trade t) {
		return !t.time.toLocalDate().isBefore(sessionDay);
	}

	static Quote quote(Company c) {
		Quote q = new Quote();
		q.last = c.prev;
		for (Trade t : trades) {
			if (!t.symbol.equals(c.symbol) || !inSession(t))
				continue;
			if (q.count == 0)
				q.open = q.high = q.low = t.price;
			q.high = Math.max(q.high, t.price);
			q.low = Math.min(q.low, t.price);
			q.last = t.price;
			q.volume += t.qty;
			q.value += t.price * t.qty;
			q.count++;
		}
		if (q.count == 0)
			q.open = q.high = q.low = q.last;
		return q;
	}

	/** The index: the previous index moved by the share-weighted value of the equities. */
	static double index(Map<String, Double> lastPrices) {
		double now = 0, before = 0;
		for (Company c : companies.values()) {
			now += lastPrices.get(c.symbol) * c.shares;
			before += c.prev * c.shares;
		}
		return BASE_INDEX * now / before;
	}

	static Map<String, Double> lastPrices() {
		Map<String, Double> m = new HashMap<String, Double>();
		for (Company c : companies.values())
			m.put(c.symbol, quote(c).last);
		return m;
	}

	/** Open orders of one side, best first: market orders, then price, then time. */
	static List<Order> book(String symbol, String type) {
		List<Order> l = new ArrayList<Order>();
		for (Order o : orders)
			if (o.symbol.equals(symbol) && o.type.equals(type) && isOpen(o))
				l.add(o);
		final boolean buy = type.equals(BUY);
		Collections.sort(l, (a, b) -> a.market != b.market ? (a.market ? -1 : 1)
				: a.price != b.price ? (buy ? Double.compare(b.price, a.price) : Double.compare(a.price, b.price))
				: Long.compare(a.no, b.no));
		return l;
	}

	static boolean isOpen(Order o) {
		return o.status.equals(OPEN) || o.status.equals(PARTIAL);
	}

	static Order find(String nin, String no) {
		for (Order o : orders)
			if (o.nin.equals(nin) && String.valueOf(o.no).equals(no))
				return o;
		return null;
	}

	/** Cash not held back by open buy orders (market buys count at the upper limit). */
	static double available(Account a, Order skip) {
		double v = a.cash;
		for (Order o : orders)
			if (o != skip && o.nin.equals(a.nin) && o.type.equals(BUY) && isOpen(o)) {
				double value = (o.volume - o.done) * (o.market ? limitUp(companies.get(o.symbol)) : o.price);
				v -= value + commission(value);
			}
		return v;
	}

	/** Shares held and not already offered by open sell orders. */
	static long freeShares(Account a, String symbol, Order skip) {
		Long held = a.positions.get(symbol);
		long v = held == null ? 0 : held;
		for (Order o : orders)
			if (o != skip && o.nin.equals(a.nin) && o.symbol.equals(symbol) && o.type.equals(SELL) && isOpen(o))
				v -= o.volume - o.done;
		return v;
	}

	/**
	 * Checks an order as placed or modified (skip = the order being modified). Returns null when
	 * it is acceptable, else {StatusCode or null, Status}.
	 */
	static String[] check(Account a, Order o, Order skip) {
		Company c = companies.get(o.symbol);
		if (c == null)
			return new String[] { "INVSYM", "Rejected" };
		if (BrokerServer.marketStatus.equals(BrokerServer.MARKET_CLOSE))
			return new String[] { null, "Market is closed" };
		if (o.volume <= 0 || !(o.type.equals(BUY) || o.type.equals(SELL)))
			return new String[] { "ERR", "Rejected" };
		if (o.market && (!BrokerServer.marketStatus.equals(BrokerServer.MARKET_OPEN) || book(o.symbol, o.type.equals(BUY) ? SELL : BUY).isEmpty()))
			return new String[] { "NMKTPRC", "Rejected" };
		if (!o.market && (o.price < limitDown(c) || o.price > limitUp(c) || !onTick(o.price)))
			return new String[] { "INVPRC", "Rejected" };
		if (o.type.equals(BUY)) {
			double value = o.volume * (o.market ? limitUp(c) : o.price);
			if (value + commission(value) > available(a, skip) + 1e-6)
				return new String[] { "NBALANCE", "Rejected" };
		} else if (o.volume > freeShares(a, o.symbol, skip))
			return new String[] { null, "Not enough stocks to sell" };
		return null;
	}

	/** Matches an order against the opposite side while the market is open. */
	static void match(Order in) {
		lastChange = LocalDateTime.now();
		if (!BrokerServer.marketStatus.equals(BrokerServer.MARKET_OPEN))
			return;
		boolean buy = in.type.equals(BUY);
		while (in.done < in.volume) {
			List<Order> other = book(in.symbol, buy ? SELL : BUY);
			if (other.isEmpty())
				break;
			Order best = other.get(0);
			if (!in.market && !best.market && (buy ? best.price > in.price : best.price < in.price))
				break;
			double price = !best.market ? best.price : !in.market ? in.price : quote(companies.get(in.symbol)).last;
			long qty = Math.min(in.volume - in.done, best.volume - best.done);
			addTrade(LocalDateTime.now(), in.symbol, price, qty, buy ? in.nin : best.nin, buy ? best.nin : in.nin);
			in.done += qty;
			best.done += qty;
			best.status = best.done == best.volume ? EXECUTED : PARTIAL;
		}
		if (in.done > 0)
			in.status = in.done == in.volume ? EXECUTED : PARTIAL;
	}

	/** Records a trade and moves the cash (with commission) and shares of both accounts. */
	static void addTrade(LocalDateTime time, String symbol, double price, long qty, String buyer, String seller) {
		Trade t = new Trade();
		t.time = time;
		t.symbol = symbol;
		t.price = price;
		t.qty = qty;
		t.buyer = buyer;
		t.seller = seller;
		trades.add(t);
		double value = price * qty;
		Account b = accounts.get(buyer), s = accounts.get(seller);
		if (b != null) {
			b.cash = round2(b.cash - value - commission(value));
			b.positions.put(symbol, b.positions.containsKey(symbol) ? b.positions.get(symbol) + qty : qty);
		}
		if (s != null) {
			s.cash = round2(s.cash + value - commission(value));
			s.positions.put(symbol, s.positions.get(symbol) - qty);
		}
	}

	static String fmt(double v) {
		return String.format(Locale.US, "%.2f", v);
	}
}
