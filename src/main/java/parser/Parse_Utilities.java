/*
 * Talks to the trading back end over HTTP and turns its JSON replies into model objects for the
 * app's screens. Market data calls (config, quotes, heat map, depth, market summary, companies,
 * charts) fetch through JSONParser and map each reply field by field. Account calls (portfolio,
 * orders, login) post the investor's NIN, password and mobile number as JSON encrypted by Encrypt
 * with App.config's PKey, so App.config must already hold a config with PKey. Bank and calculator
 * calls post plain JSON in a Message/SessionID/Srv envelope built from App.SessionID and the user
 * name that parseSahlLogin saves through Registration. Most methods report failure by returning
 * null rather than throwing, and login and new-order calls may also send a location event through
 * parseLBS.
 */
package parser;

import ModelObj.ActiveOrder;
import ModelObj.ActiveOrderAll;
import ModelObj.BanckAcc;
import ModelObj.BankInfoRec;
import ModelObj.CategoriesData;
import ModelObj.Chart;
import ModelObj.CompanyData;
import ModelObj.ConfigData;
import ModelObj.Customerdata;
import ModelObj.Market;
import ModelObj.MarketDetail;
import ModelObj.Order;
import ModelObj.Portfolio;
import ModelObj.Portfolio_stock;
import ModelObj.RequestcompanyData;
import ModelObj.Response_Order;
import ModelObj.Sahl_Login;
import ModelObj.Stock;
import ModelObj.StockAll;
import ModelObj.Ticks;
import ModelObj.VolumePricePair;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.sylevo.thegroup.App;
import com.sylevo.thegroup.MainActivity;
import com.sylevo.thegroup.Orders_Fragment;
import com.sylevo.thegroup.data.Language;
import com.sylevo.thegroup.data.Registration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parse_Utilities {

	/**
	 * Only status 200 counts as success. Any other code, including other 2xx codes, leaves the
	 * reply body as "", and the later new JSONObject("") throws, so callers return null.
	 */
	static int HttpResponseCodeOK = 200;
	/**
	 * setTimeouts reads this as milliseconds for the connect, socket read and connection-manager
	 * waits, so 10000 gives each of them a 10 second limit.
	 */
	static int timeoutConnection = 10000; 
	/**
	 * The date is formatted once, when the class is initialized, as four-digit year, month and day
	 * separated by slashes. Every envelope request sends this same value as LstLogin for the life
	 * of the process, not the day of the call.
	 */
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	static String date = sdf.format(new Date());

	/**
	 * Ignores its argument and returns a ConfigData with no field set.
	 */
	public static ConfigData parseSplashDate(String datatobeparsed){
	      return new ConfigData();
	}
	/**
	 * Returns null only when the fetch gives no JSON. Each top-level key is optional and stays
	 * unset when absent. A JSONException is only printed, so the caller still receives the config
	 * filled up to the failing key rather than null.
	 */
	public static ConfigData parseConfig(){

		ConfigData config =  new ConfigData();
		ArrayList<Ticks> ticklist = new ArrayList<Ticks>();
		JSONParser jParser = new JSONParser();
		JSONObject json = jParser.getJSONFromUrl(CommonVars.URL_config);

		if (json == null) {
			config = null;
		}else{

			try {

				if (json.has("commissionValue")) 
					config.setCommissionValue(json.getString("commissionValue"));
				if (json.has("minCommissionValue")) 
					config.setMinCommissionValue(json.getString("minCommissionValue"));
				if (json.has("stockRefresh")) 
					config.setStockRefresh(json.getString("stockRefresh"));
				if (json.has("generalRefresh")) 
					config.setGeneralRefresh(json.getString("generalRefresh"));
				if (json.has("companiesTotalNumber")) 
					config.setCompaniesTotalNumber(json.getString("companiesTotalNumber"));
				if (json.has("checkCode")) 
					config.setCheckCode(json.getString("checkCode"));
				if (json.has("lBSEnabled")) 
					config.setlBSEnabled(json.getString("lBSEnabled"));
				if (json.has("lBSValue")) 
					config.setlBSValue(json.getString("lBSValue"));
				if (json.has("PKey")) 
					config.setPKey(json.getString("PKey"));

				// Every tick entry needs TickValue, UpperLimit and LowerLimit. If one is missing,
				// the throw skips setTicksList, so the ticks parsed so far are dropped, and the
				// Date key is skipped too.
				if (json.has("ticks")) {
					JSONArray jaa = json.getJSONArray("ticks");
					for(int i = 0;i<jaa.length();i++){
						JSONObject ticks = jaa.getJSONObject(i);
						Ticks tik = new Ticks();
						tik.setTickValue(ticks.getString("TickValue"));
						tik.setUpperLimit(ticks.getString("UpperLimit"));
						tik.setLowerLimit(ticks.getString("LowerLimit"));
						ticklist.add(tik);
					}
					config.setTicksList(ticklist);
				}

				if (json.has("Date")) 
					config.setDate(json.getString("Date"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return config;
	}
	
	
	/**
	 * Fetches live quotes for the given symbols and market type. Returns null when the fetch
	 * fails, the reply lacks LastUpdateStamp or a stocks array, or any stock entry misses a
	 * required key.
	 */
	public static StockAll parseStockData(String type,ArrayList<String> companySymbols){
		StockAll stock_all = new StockAll();
		ArrayList<Stock> stocktList = new ArrayList<Stock>();
		Market market = new Market();
		JSONParser jParser = new JSONParser();
		StringBuilder sb = new StringBuilder();
		// Each symbol is followed by a comma, so ["AAA","BBB"] becomes "AAA,BBB," with a trailing
		// comma. An empty list sends an empty symbols value. Symbols are appended without URL
		// encoding.
		for(int j=0; j<companySymbols.size();j++){
			sb.append(companySymbols.get(j)+ ",");
		}

		// The gmt parameter is the device's raw offset in whole hours. getRawOffset leaves out
		// daylight saving, and the conversion truncates, so UTC+3 (10,800,000 ms) sends 3 and
		// UTC+5:30 (19,800,000 ms) sends 5.
		Calendar mCalendar = new GregorianCalendar();
		TimeZone mTimeZone = mCalendar.getTimeZone();
		int mGMTOffset = mTimeZone.getRawOffset();
		TimeUnit.HOURS.convert(mGMTOffset, TimeUnit.MILLISECONDS);

		JSONObject json = jParser.getJSONFromUrl(CommonVars.URL_Stockdata+type+"&symbols="+sb+"&gmt="+TimeUnit.HOURS.convert(mGMTOffset, TimeUnit.MILLISECONDS));

		if (json == null) {
			stock_all = null;
		}else{

			try {
				// Status is optional, but LastUpdateStamp is read with getString and is required.
				// Without it the method returns null.
				if (json.has("Status"))
					market.setStatus(json.getString("Status"));
				market.setLastupdateStamp(json.getString("LastUpdateStamp"));
				// A reply without a stocks array yields null rather than a StockAll with an empty
				// list.
				if (json.has("stocks")) {
					JSONArray stocks = json.getJSONArray("stocks");
					for (int i = 0; i < stocks.length(); i++) {
						// Each entry must carry all fourteen price and trade fields plus a company
						// object with NameEn, NameAr and Symbol. One missing key in any entry
						// makes the whole call return null, not just that stock.
						JSONObject c = stocks.getJSONObject(i);
						Stock stock = new Stock();
						stock.setSellPrice(c.getString("SellPrice"));
						stock.setSellVolume(c.getString("SellVolume"));
						stock.setBuyPrice(c.getString("BuyPrice"));
						stock.setBuyVolume(c.getString("BuyVolume"));
						stock.setCurrentPrice(c.getString("CurrentPrice"));
						stock.setNoofTrades(c.getString("NoOfTrades"));
						stock.setTradeValue(c.getString("TradeValue"));
						stock.setTradeVolume(c.getString("TradeVolume"));
						stock.setHighPrice(c.getString("HighPrice"));
						stock.setLowPrice(c.getString("LowPrice"));
						stock.setLastTrade(c.getString("LastTrade"));
						stock.setChgPrcnt(c.getString("ChangePercentage"));
						stock.setChgValue(c.getString("ChangeValue"));
						stock.setChangeSign(c.getString("ChangeSign"));
						// StockHexCode is optional. Color.parseColor throws
						// IllegalArgumentException for a string it cannot read, and the
						// JSONException handler below does not catch that, so it reaches the
						// caller.
						if(c.has("StockHexCode"))
							stock.color=(Color.parseColor(c.getString("StockHexCode")));
						JSONObject company_data = c.getJSONObject("company");
						CompanyData c_data = new CompanyData();
						c_data.setCompanyEname(company_data.getString("NameEn"));
						c_data.setCompanyAname(company_data.getString("NameAr"));
						c_data.setCompanySymbol(company_data.getString("Symbol"));
						stock.setCompanydata(c_data);
						stocktList.add(stock);

					}
					stock_all.setMarket(market);
					stock_all.setStock_(stocktList);
				} else
					stock_all = null;
			} catch (JSONException e) {
				e.printStackTrace();
				stock_all = null;
			}
		}

		return stock_all;
	}
	
	/**
	 * Parses the heat-map feed into the same StockAll shape as parseStockData, with the same
	 * required keys and the same null results. It also reads an optional integer StockType for
	 * each stock.
	 */
	public static StockAll HeatMap(String type,ArrayList<String> companySymbols,int col_n){
		StockAll stock_all = new StockAll();
		ArrayList<Stock> stocktList = new ArrayList<Stock>();
		Market market = new Market();
		JSONParser jParser = new JSONParser();
		StringBuilder sb = new StringBuilder();
		for(int j=0; j<companySymbols.size();j++){
			sb.append(companySymbols.get(j)+ ",");
		}

		Calendar mCalendar = new GregorianCalendar();
		TimeZone mTimeZone = mCalendar.getTimeZone();
		int mGMTOffset = mTimeZone.getRawOffset();
		TimeUnit.HOURS.convert(mGMTOffset, TimeUnit.MILLISECONDS);

		JSONObject json = jParser.getJSONFromUrl(CommonVars.URL_heatmap);

		if (json == null) {
			stock_all = null;
		}else{

			try {
				if (json.has("Status"))
					market.setStatus(json.getString("Status"));
				market.setLastupdateStamp(json.getString("LastUpdateStamp"));
				if (json.has("stocks")) {
					JSONArray stocks = json.getJSONArray("stocks");
					for (int i = 0; i < stocks.length(); i++) {
						JSONObject c = stocks.getJSONObject(i);
						Stock stock = new Stock();
						stock.setSellPrice(c.getString("SellPrice"));
						stock.setSellVolume(c.getString("SellVolume"));
						stock.setBuyPrice(c.getString("BuyPrice"));
						stock.setBuyVolume(c.getString("BuyVolume"));
						stock.setCurrentPrice(c.getString("CurrentPrice"));
						stock.setNoofTrades(c.getString("NoOfTrades"));
						stock.setTradeValue(c.getString("TradeValue"));
						stock.setTradeVolume(c.getString("TradeVolume"));
						stock.setHighPrice(c.getString("HighPrice"));
						stock.setLowPrice(c.getString("LowPrice"));
						stock.setLastTrade(c.getString("LastTrade"));
						stock.setChgPrcnt(c.getString("ChangePercentage"));
						stock.setChgValue(c.getString("ChangeValue"));
						stock.setChangeSign(c.getString("ChangeSign"));
						if(c.has("StockHexCode"))
						stock.color=(Color.parseColor(c.getString("StockHexCode")));
						// getInt accepts a number or a numeric string. Any other value throws
						// JSONException and turns the whole result into null.
						if(c.has("StockType"))
						stock.StockType=(c.getInt("StockType"));
						JSONObject company_data = c.getJSONObject("company");
						CompanyData c_data = new CompanyData();
						c_data.setCompanyEname(company_data.getString("NameEn"));
						c_data.setCompanyAname(company_data.getString("NameAr"));
						c_data.setCompanySymbol(company_data.getString("Symbol"));
						stock.setCompanydata(c_data);
						stocktList.add(stock);

					}
					stock_all.setMarket(market);
					stock_all.setStock_(stocktList);
				} else
					stock_all = null;
			} catch (JSONException e) {
				e.printStackTrace();
				stock_all = null;
			}
		}

		return stock_all;
	}
	
	/**
	 * Posts the encrypted credentials to URL_RequestCompanyData with the symbol appended, and
	 * returns the investor's holding, the price, the company names and the price limits for that
	 * symbol. Any exception, including a non-200 reply, makes it return null.
	 */
	public static RequestcompanyData  parseOrder_StockData(String symbol,Customerdata CD){
		RequestcompanyData stockData =new RequestcompanyData();
		ArrayList<HashMap<String,String>> orderList = new ArrayList<HashMap<String,String>>();

		try {

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(CommonVars.URL_RequestCompanyData+symbol);

			HttpParams httpParameters = httpclient.getParams();
			// The timeouts go on the client's own params, and they must be set before execute for
			// the request to use them.
			setTimeouts(httpParameters);
			JSONObject jsonObject = new JSONObject();


			jsonObject.put("NIN", CD.getNIN());
			jsonObject.put("Password", CD.getPassword());
			jsonObject.put("MobileNumber", CD.getMobileNumber());

			String json = jsonObject.toString();

			// The body is AES ciphertext from Encrypt, not readable JSON, even though the
			// content-type header says application/json. Encrypt throws when App.config or its
			// PKey is null, and the catch below turns that into a null result.
			ByteArrayEntity se = new ByteArrayEntity(Encrypt(json));
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpPost);
			String result="";
			// On a non-200 status, result stays "", and new JSONObject("") throws, so the method
			// returns null instead of an empty RequestcompanyData.
			if(httpResponse.getStatusLine().getStatusCode() == HttpResponseCodeOK){
				result = EntityUtils.toString(httpResponse.getEntity());
			}

			JSONObject jsonresult = new JSONObject(result);
			if(jsonresult.has("NIN"))
				stockData.setInvestorNo(jsonresult.getString("NIN"));

			// The stock object, its CurrentPrice and its company names are required. NoOfStocks
			// and MarketValue fall back to "0" when absent, so a symbol the investor does not hold
			// reads as zero shares.
			JSONObject stock = jsonresult.getJSONObject("stock");
			if(stock.has("NoOfStocks"))
				stockData.setAvalibleStock(stock.getString("NoOfStocks"));
			else
				stockData.setAvalibleStock("0");
			if(stock.has("MarketValue"))
				stockData.setMarketValue(stock.getString("MarketValue"));
			else
				stockData.setMarketValue("0");
			stockData.setCurrent_price(stock.getString("CurrentPrice"));
			JSONObject company = stock.getJSONObject("company");
			CompanyData cd = new CompanyData();
			cd.setCompanyAname(company.getString("NameAr"));
			cd.setCompanyEname(company.getString("NameEn"));
			cd.setCompanySymbol(company.getString("Symbol"));
			stockData.setCompanyData(cd);
			// Without a Limit object, both limits become empty strings rather than null. With one,
			// LimitUp and LimitDown are both required.
			if(stock.has("Limit")){
			JSONObject limit = stock.getJSONObject("Limit");
			stockData.setLimitUp(limit.getString("LimitUp"));
			stockData.setLimitDown(limit.getString("LimitDown"));
			}else{
			stockData.setLimitUp("");
			stockData.setLimitDown("");
			}

		} catch (Exception e) {
			Log.d("InputStream", e.toString());
			stockData = null;
		}

		return stockData;

	}
	

	/**
	 * Fetches the quote and order-book depth for one symbol. Returns null when the fetch gives no
	 * JSON or any depth row misses a key.
	 */
	public static Stock parseStockDetail(String CompanySymbol){


		Stock stock = new Stock();
		JSONArray Depthbyorder = new JSONArray();
		JSONArray Depthbyprice = new JSONArray();
		ArrayList<VolumePricePair> Volumeperorder = new ArrayList<>();
		ArrayList<VolumePricePair> Volumeperprice = new ArrayList<>();

		JSONParser jParser = new JSONParser();
		String url = CommonVars.URL_StockDetail+CompanySymbol;
		JSONObject json = jParser.getJSONFromUrl(CommonVars.URL_StockDetail+CompanySymbol);

		if (json == null) {
			stock = null;
		}else{

			try {

				// Every top-level quote field is optional here and stays unset when absent, unlike
				// the quote list in parseStockData.
				if (json.has("SellPrice")) 
					stock.setSellPrice(json.getString("SellPrice"));
				if (json.has("SellVolume")) 
					stock.setSellVolume(json.getString("SellVolume"));
				if (json.has("BuyPrice")) 
					stock.setBuyPrice(json.getString("BuyPrice"));
				if (json.has("BuyVolume")) 
					stock.setBuyVolume(json.getString("BuyVolume"));

				if (json.has("NoOfTrades")) 
					stock.setNoofTrades(json.getString("NoOfTrades"));
				if (json.has("TradeVolume")) 
					stock.setTradeVolume(json.getString("TradeVolume"));
				if (json.has("HighPrice")) 
					stock.setHighPrice(json.getString("HighPrice"));
				if (json.has("LowPrice")) 
					stock.setLowPrice(json.getString("LowPrice"));
				if (json.has("LastTrade")) 
					stock.setLastTrade(json.getString("LastTrade"));
				if (json.has("ChangeValue")) 
					stock.setChgValue(json.getString("ChangeValue"));
				if (json.has("ChangeSign"))
					stock.setChangeSign(json.getString("ChangeSign"));
				if (json.has("OpenPrice")) 
					stock.setOpenPrice(json.getString("OpenPrice"));
				if (json.has("ClosePrice")) 
					stock.setClosePrice(json.getString("ClosePrice"));
				// A missing DepthByOrder keeps the empty array from the declaration. The loop then
				// runs zero times and the stock gets an empty depth list, not null.
				if (json.has("DepthByOrder")) {
					Depthbyorder = json.getJSONArray("DepthByOrder");
				}

				JSONObject depthbyorder_object = new JSONObject();

				// Each depth-by-order row needs all of SellPrice, SellVolume, BuyPrice and
				// BuyVolume. A gap in any row throws and nulls the whole stock.
				for (int i = 0; i < Depthbyorder.length(); i++) {
					JSONObject c =  Depthbyorder.getJSONObject(i);

					VolumePricePair byorder = new VolumePricePair();
					byorder.setSellPrice(c.getString("SellPrice"));
					byorder.setSellVolume(c.getString("SellVolume"));
					byorder.setBuyPrice(c.getString("BuyPrice"));
					byorder.setBuyVolume(c.getString("BuyVolume"));
					Volumeperorder.add(byorder);
				}
				stock.setDepthByOrder(Volumeperorder);

				if (json.has("DepthByPrice")) {
					Depthbyprice = json.getJSONArray("DepthByPrice");
				}
				JSONObject depthbyrice_object = new JSONObject();

				// Depth-by-price rows need SellId and BuyId as well as the four price and volume
				// keys.
				for (int i = 0; i < Depthbyprice.length(); i++) {
					JSONObject ci =  Depthbyprice.getJSONObject(i);
					VolumePricePair byprice = new VolumePricePair();
					byprice.setSellPrice(ci.getString("SellPrice"));
					byprice.setSellVolume(ci.getString("SellVolume"));
					byprice.setBuyPrice(ci.getString("BuyPrice"));
					byprice.setBuyVolume(ci.getString("BuyVolume"));
					byprice.setSellId(ci.getString("SellId"));
					byprice.setBuyId(ci.getString("BuyId"));

					Volumeperprice.add(byprice);
				}
				stock.setDepthByPrice(Volumeperprice);

			} catch (Exception e) {
				// This handler catches every exception type, not only JSONException, so any
				// failure while reading the reply yields null.
				e.printStackTrace();
				stock = null;
			}
		}

		return stock;

	}

	/**
	 * Reads the market summary. Every key here, including the News array, is required. One absent
	 * key returns null rather than a partly filled MarketDetail.
	 */
	public static MarketDetail parseMarketDetail(){

		MarketDetail marketDetail = new MarketDetail();
		JSONParser jParser = new JSONParser();
		JSONObject json = jParser.getJSONFromUrl(CommonVars.URL_MarketDetail);

		if (json == null) {
			marketDetail = null;
		}else{

			try {


				marketDetail.setMarketStatus(json.getString("Status"));
				marketDetail.setCurrentIndex(json.getString("CurrentIndex"));
				marketDetail.setPreviousIndex(json.getString("PreviousIndex"));
				marketDetail.setNetChange(json.getString("NetChange"));
				marketDetail.setChangePercentage(json.getString("ChangePercentage"));
				marketDetail.setNoOfTrades(json.getString("NoOfTrades"));
				marketDetail.setNetVolume(json.getString("NetVolume"));
				marketDetail.setNetValue(json.getString("NetValue"));
				marketDetail.setCompanyUp(json.getString("CompanyUp"));
				marketDetail.setCompanyDown(json.getString("CompanyDown"));
				marketDetail.setCompanyNoChange(json.getString("CompanyNoChange"));
				marketDetail.setCompanyAll(json.getString("CompanyAll"));
				marketDetail.setChangeDirection(json.getString("ChangeDirection"));
				// News items are copied in order into an array of the same length. getString also
				// turns non-string items into their text form.
				JSONArray jsonArr = json.getJSONArray("News");
				String[] arr = new String[jsonArr.length()];

				for (int i=0; i<jsonArr.length(); i++) {
					arr[i] = jsonArr.getString(i);
				}
				marketDetail.setNews(arr);


			} catch (Exception e) {
				e.printStackTrace();
				marketDetail = null;
			}
		}

		return marketDetail;

	}

	/**
	 * Posts the encrypted credentials and builds the investor's balance, totals and per-company
	 * holdings. It returns null on a non-200 reply, a reply without NIN, or any missing required
	 * key.
	 */
	public static Portfolio  parsePortfolio(Customerdata CD){
		Portfolio portfolio =new Portfolio();
		ArrayList<Portfolio_stock> stocktList = new ArrayList<>();

		try {

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(CommonVars.URL_portfolio);


			HttpParams httpParameters = httpclient.getParams();
			setTimeouts(httpParameters);
			JSONObject jsonObject = new JSONObject();


			jsonObject.put("NIN", CD.getNIN());
			jsonObject.put("Password", CD.getPassword());
			jsonObject.put("MobileNumber", CD.getMobileNumber());

			String json = jsonObject.toString();
			ByteArrayEntity se = new ByteArrayEntity(Encrypt(json));
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpPost);

			String result="";
			if(httpResponse.getStatusLine().getStatusCode() == HttpResponseCodeOK){
				result = EntityUtils.toString(httpResponse.getEntity());
			}



			JSONObject jsonresult = new JSONObject(result);
			// A reply without NIN is treated as a failure and gives null.
			if(jsonresult != null &&jsonresult.has("NIN")){
				// Without Balance, all three totals are set to "0". With Balance, Totalprice and
				// Total become required, and a missing one throws to the outer catch, which nulls
				// the whole portfolio.
				if(!jsonresult.has("Balance"))
				{
					portfolio.setBalance("0");
					portfolio.setTotalprice("0");
					portfolio.setTotal("0");
				}else{
					try{
						// Balance goes through BigDecimal to double and is formatted with US
						// symbols, grouped by thousands, with at most three decimals, rounding
						// half-even. So "12345.6789" becomes "12,345.679" and "1000" becomes
						// "1,000". A non-numeric Balance is kept as the raw string.
						double d = new BigDecimal(jsonresult.getString("Balance")).doubleValue();

						DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
						DecimalFormat formatter = new DecimalFormat("###,###,###.###", otherSymbols);
						portfolio.setBalance(formatter.format(d));
						
					}catch(Exception e){
						portfolio.setBalance(jsonresult.getString("Balance"));
					}
				
				portfolio.setTotalprice(jsonresult.getString("Totalprice"));
				portfolio.setTotal(jsonresult.getString("Total"));
				}
				// A reply with NIN but no portfolios array still returns a Portfolio, holding an
				// empty stock list.
				if(jsonresult.has("portfolios")){
					JSONArray companiesStock = jsonresult.getJSONArray("portfolios");
					JSONObject var = new JSONObject();
					for (int i = 0; i < companiesStock.length(); i++) {
						Portfolio_stock Ps = new Portfolio_stock();
						JSONObject c =  companiesStock.getJSONObject(i);
					try{	
						// Share counts are formatted as whole numbers with grouping, so "1500"
						// gives "1,500" and "1500.7" rounds to "1,501". The double is passed along
						// with the text. A non-numeric count falls back to the one-argument setter
						// with the raw string.
						double d = new BigDecimal(c.getString("NoOfStocks")).doubleValue();
						
						DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
			            DecimalFormat formatter = new DecimalFormat("###,###,###", otherSymbols);
			            Ps.setNoofStocks(d,formatter.format(d));
					}catch(Exception e){
						
					Ps.setNoofStocks(c.getString("NoOfStocks"));
					}
					Ps.setMarketValue(c.getString("MarketValue"));
					Ps.setCurrentPrice(c.getString("CurrentPrice"));

					// company is read with getString and parsed again, which works whether the
					// reply holds it as a nested object or as a string containing JSON.
					JSONObject company = new JSONObject(c.getString("company"));
					CompanyData cd = new CompanyData();
					cd.setCompanySymbol(company.getString("Symbol"));
					cd.setCompanyAname(company.getString("NameAr"));
					cd.setCompanyEname(company.getString("NameEn"));
					Ps.setCompanydata(cd);
					stocktList.add(Ps);
				}
			}
			portfolio.setPortfolio_stock(stocktList);
		}else{
			portfolio = null;
		}


	} catch (Exception e) {
		Log.d("InputStream", e.toString());
		portfolio = null;
	}

	return portfolio;
}


	/**
	 * Places a new order with encrypted credentials and order fields, and returns the server's
	 * status, transaction id and NIN. It returns null on a non-200 reply, a reply without NIN, or
	 * any exception.
	 */
	public static Response_Order parseNewOrder(Customerdata CD,Order order){
		Response_Order response =new Response_Order();
		ArrayList<HashMap<String,String>> orderList = new ArrayList<HashMap<String,String>>();

		try {

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(CommonVars.URL_Order);

			HttpParams httpParameters = httpclient.getParams();
			setTimeouts(httpParameters);
			JSONObject LoginRequest = new JSONObject();

			LoginRequest.put("NIN", CD.getNIN());
			LoginRequest.put("Password", CD.getPassword());
			LoginRequest.put("MobileNumber", CD.getMobileNumber());

			JSONObject PlaceOrder = new JSONObject();

			// The credentials are nested under LoginRequest inside the order object, and the whole
			// object is encrypted as one body.
			PlaceOrder.put("LoginRequest", LoginRequest);
			PlaceOrder.put("Symbol", order.getSymbol());
			PlaceOrder.put("Price", order.getPrice());
			PlaceOrder.put("NoOfStocks", order.getNoOfStocks());
			PlaceOrder.put("IsMarketPrice", order.getIsMarketPrice());
			PlaceOrder.put("Type", order.getType());

			String json = PlaceOrder.toString();
			ByteArrayEntity se = new ByteArrayEntity(Encrypt(json));
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpPost);
			String result="";
			if(httpResponse.getStatusLine().getStatusCode() == HttpResponseCodeOK){
				result = EntityUtils.toString(httpResponse.getEntity());
				String type ;
				// Only the exact type "CL_SELL" is reported as Sell; every other type is reported
				// as Buy. The report goes out after a 200 reply and before the body is checked, so
				// it is sent even if the body lacks NIN. An exception while building its arguments
				// from MainActivity, App.config or Orders_Fragment.st lands in the outer catch,
				// and the method returns null although the server has already answered.
				if(order.getType().equals("CL_SELL")){
					type = "Sell";
				}else{
					type="Buy";
				}
				// Reported only while the config's lBSEnabled is "0", the value that turns the login report on.
				if("0".equals(App.config.getlBSEnabled()))
				Parse_Utilities.parseLBS(CD.getNIN(), type, MainActivity.longitude+"", MainActivity.latitude+"", MainActivity.accuracy+"", MainActivity.country, MainActivity.city, Orders_Fragment.st.getCompanyData().getCompanyEname(), order.getSymbol(),order.getNoOfStocks(),order.getPrice());
			}

			JSONObject jsonresult = new JSONObject(result);
			// Only NIN is required here. StatusCode, TransactionId and Status are optional and
			// stay unset when missing.
			if(jsonresult != null &&jsonresult.has("NIN")){
				if(jsonresult.has("StatusCode"))
					response.setStatusCode(jsonresult.getString("StatusCode"));
				if(jsonresult.has("TransactionId"))
					response.setTransactionId(jsonresult.getString("TransactionId"));
				if(jsonresult.has("NIN"))
					response.setNIN(jsonresult.getString("NIN"));
				if(jsonresult.has("Status"))
					response.setStatus(jsonresult.getString("Status"));

			}else{
				response = null;
			}


		} catch (Exception e) {
			Log.d("InputStream", e.toString());
			response = null;
		}

		return response;

	}

	/**
	 * Sends the same body as parseNewOrder plus TransactionNo, which picks the order to change, to
	 * URL_ModifyOrder, and sends no location report. Unlike parseNewOrder, NIN and Status are both
	 * required: a reply with NIN but no Status throws and yields null.
	 */
	public static Response_Order parseModifyOrder(Customerdata CD,Order order){

		Response_Order response =new Response_Order();
		ArrayList<HashMap<String,String>> orderList = new ArrayList<HashMap<String,String>>();

		try {

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(CommonVars.URL_ModifyOrder);
			HttpParams httpParameters = httpclient.getParams();
			setTimeouts(httpParameters);
			JSONObject LoginRequest = new JSONObject();

			LoginRequest.put("NIN", CD.getNIN());
			LoginRequest.put("Password", CD.getPassword());
			LoginRequest.put("MobileNumber", CD.getMobileNumber());

			JSONObject PlaceOrder = new JSONObject();

			PlaceOrder.put("LoginRequest", LoginRequest);
			PlaceOrder.put("Symbol", order.getSymbol());
			PlaceOrder.put("TransactionNo", order.getTransactionNo());
			PlaceOrder.put("Price", order.getPrice());
			PlaceOrder.put("NoOfStocks", order.getNoOfStocks());
			PlaceOrder.put("IsMarketPrice", order.getIsMarketPrice());
			PlaceOrder.put("Type", order.getType());

			String json = PlaceOrder.toString();
			ByteArrayEntity se = new ByteArrayEntity(Encrypt(json));
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpPost);
			String result="";
			if(httpResponse.getStatusLine().getStatusCode() == HttpResponseCodeOK){
				HttpEntity resEntity = httpResponse.getEntity();
				result = EntityUtils.toString(resEntity);
			}

			JSONObject jsonresult = new JSONObject(result);
			if(jsonresult != null &&jsonresult.has("NIN")){

				if(jsonresult.has("StatusCode"))
					response.setStatusCode(jsonresult.getString("StatusCode"));
				if(jsonresult.has("TransactionId"))
					response.setTransactionId(jsonresult.getString("TransactionId"));
				response.setNIN(jsonresult.getString("NIN"));
				response.setStatus(jsonresult.getString("Status"));
			}else{
				response = null;
			}


		} catch (Exception e) {
			Log.d("InputStream", e.toString());
			response = null;
		}

		return response;

	}

	/**
	 * Sends only the credentials and the TransactionNo to URL_Cancle_Order. Reply handling matches
	 * parseModifyOrder, with NIN and Status required, and no location report is sent.
	 */
	public static Response_Order parseCancleOrder(Customerdata CD,String TransactionNo){

		Response_Order response =new Response_Order();
		ArrayList<HashMap<String,String>> orderList = new ArrayList<HashMap<String,String>>();

		try {

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(CommonVars.URL_Cancle_Order);
			HttpParams httpParameters = httpclient.getParams();
			setTimeouts(httpParameters);
			JSONObject LoginRequest = new JSONObject();

			LoginRequest.put("NIN", CD.getNIN());
			LoginRequest.put("Password", CD.getPassword());
			LoginRequest.put("MobileNumber", CD.getMobileNumber());

			JSONObject PlaceOrder = new JSONObject();

			PlaceOrder.put("LoginRequest", LoginRequest);
			PlaceOrder.put("TransactionNo", TransactionNo);

			String json = PlaceOrder.toString();
			ByteArrayEntity se = new ByteArrayEntity(Encrypt(json));
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpPost);
			String result="";
			if(httpResponse.getStatusLine().getStatusCode() == HttpResponseCodeOK){
				HttpEntity resEntity = httpResponse.getEntity();
				result = EntityUtils.toString(resEntity);
			}

			JSONObject jsonresult = new JSONObject(result);
			if(jsonresult != null &&jsonresult.has("NIN")){
				if(jsonresult.has("StatusCode"))
					response.setStatusCode(jsonresult.getString("StatusCode"));
				if(jsonresult.has("TransactionId"))
					response.setTransactionId(jsonresult.getString("TransactionId"));
				response.setNIN(jsonresult.getString("NIN"));
				response.setStatus(jsonresult.getString("Status"));
			}else{
				response = null;
			}


		} catch (Exception e) {
			Log.d("InputStream", e.toString());
			response = null;
		}

		return response;

	}

	/**
	 * Posts the encrypted credentials and lists the investor's open orders with their company data
	 * and the reply's Status. It returns null on a non-200 reply or on any missing key in an
	 * order.
	 */
	public static ActiveOrderAll parseActiveOrder(Customerdata CD){


		ArrayList<ActiveOrder> ordersList = new ArrayList<>();
		ActiveOrderAll activeOrderAll = new ActiveOrderAll();

		try {

			HttpClient httpclient = new DefaultHttpClient();

			Calendar mCalendar = new GregorianCalendar();
			TimeZone mTimeZone = mCalendar.getTimeZone();
			int mGMTOffset = mTimeZone.getRawOffset();
			TimeUnit.HOURS.convert(mGMTOffset, TimeUnit.MILLISECONDS);

			// The URL ends with the whole-hour GMT offset, computed as in parseStockData.
			// Truncation goes toward zero, so UTC−3:30 sends −3.
			HttpPost httpPost = new HttpPost(CommonVars.URL_ActiveOrder+TimeUnit.HOURS.convert(mGMTOffset, TimeUnit.MILLISECONDS));
			HttpParams httpParameters = httpclient.getParams();
			setTimeouts(httpParameters);
			JSONObject jsonObject = new JSONObject();


			jsonObject.put("NIN", CD.getNIN());
			jsonObject.put("Password", CD.getPassword());
			jsonObject.put("MobileNumber", CD.getMobileNumber());

			String json = jsonObject.toString();
			ByteArrayEntity se = new ByteArrayEntity(Encrypt(json));
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpPost);

			String result="";
			if(httpResponse.getStatusLine().getStatusCode() == HttpResponseCodeOK){
				HttpEntity resEntity = httpResponse.getEntity();
				result = EntityUtils.toString(resEntity);
			}

			JSONObject jsonresult = new JSONObject(result);
			if(jsonresult == null ){
				activeOrderAll = null;
			}else{
				// A reply without orders gives an empty list, not null. Each order needs all eight
				// fields and a company object with Symbol, NameAr and NameEn, and one gap nulls
				// the whole result.
				if(jsonresult.has("orders")){
					JSONArray jaa = jsonresult.getJSONArray("orders");
					for(int i = 0;i<jaa.length();i++){
						JSONObject jsonOrder = jaa.getJSONObject(i);
						ActiveOrder ao= new ActiveOrder();
						ao.setStatus(jsonOrder.getString("Status"));
						ao.setTransactionNo(jsonOrder.getString("TransactionNo"));
						ao.setType(jsonOrder.getString("Type"));
						ao.setVolume(jsonOrder.getString("Volume"));
						ao.setPrice(jsonOrder.getString("Price"));
						ao.setStatusAr(jsonOrder.getString("StatusAr"));
						ao.setDoneVolume(jsonOrder.getString("DoneVolume"));
						ao.setWaitingVolume(jsonOrder.getString("WaitingVolume"));
						JSONObject cdObj = jsonOrder.getJSONObject("company");
						CompanyData cd = new CompanyData();
						cd.setCompanySymbol(cdObj.getString("Symbol"));
						cd.setCompanyAname(cdObj.getString("NameAr"));
						cd.setCompanyEname(cdObj.getString("NameEn"));
						ao.setCompanyData(cd);
						ordersList.add(ao);


					}
				}
				activeOrderAll.setActiveorderlist(ordersList);
				if(jsonresult.has("Status"))
					activeOrderAll.setStatus(jsonresult.getString("Status"));
			}
		} catch (Exception e) {
			Log.d("InputStream", e.toString());
			activeOrderAll = null;
		}
		return activeOrderAll;

	}

	/**
	 * Decodes with the platform default charset. readLine strips line terminators and the lines
	 * are joined with nothing between them, so "a\nb" becomes "ab".
	 */
	private static String convertInputStreamToString(InputStream inputStream) throws IOException{
		BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}

	/**
	 * Reverse-geocodes MainActivity.latitude and longitude through a public geocoding web service
	 * and writes names into MainActivity.city and MainActivity.country. It returns true in every
	 * case, including failure, so the result does not tell whether either field changed.
	 */
	public static Boolean getcountryandcity(){
		try {

			JSONObject jsonObj = Parser_Json.getJSONfromURL("http://maps.googleapis.com/maps/api/geocode/json?latlng="+MainActivity.latitude+","+MainActivity.longitude+"&sensor=true");

			String Status = jsonObj.getString("status");
			if(Status.equalsIgnoreCase("OK")){
				// Only the first result is read. For each component, only its first type decides
				// where the name goes, and a later component of the same type overwrites an
				// earlier one.
				JSONArray Results = jsonObj.getJSONArray("results");
				JSONObject zero = Results.getJSONObject(0);
				JSONArray address_components = zero.getJSONArray("address_components");

				for (int i = 0; i < address_components.length(); i++) {
					JSONObject component = address_components.getJSONObject(i);
					String long_name = component.getString("long_name");
					JSONArray mtypes = component.getJSONArray("types");
					String Type = mtypes.getString(0);

					if (!TextUtils.isEmpty(long_name) || !long_name.equals(null) || long_name.length() > 0 || long_name != "") {
						// MainActivity.city receives the administrative_area_level_1 component's
						// name. Components of any other type are ignored.
						if (Type.equalsIgnoreCase("administrative_area_level_1")) {
							// City
							MainActivity.city= long_name;
							
						} else if (Type.equalsIgnoreCase("country")) {
							// Country
							MainActivity.country = long_name;
							
						}
					}

				}

			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return true;

	}

	/**
	 * Returns the company categories, each with its list of companies. It returns null when the
	 * fetch fails, when there is no categories key, or when any category or company misses a key.
	 * Companies need Logo as well as both names and Symbol.
	 */
	public static ArrayList<CategoriesData> parseCompanyData(){
		ArrayList<CategoriesData> categorylist = new ArrayList<>();
		JSONParser jParser = new JSONParser();
		JSONObject json = jParser.getJSONFromUrl(CommonVars.URL_Companies);

		try {
			if(json != null && json.has("categories")) {
				JSONArray js = json.getJSONArray("categories");


				for (int i = 0; i < js.length(); i++) {

					JSONObject category = js.getJSONObject(i);
					CategoriesData CategoryData = new CategoriesData();
					CategoryData.setCompanyAname(category.getString("NameAr"));
					CategoryData.setCompanyEname(category.getString("NameEn"));

					JSONArray companies = category.getJSONArray("companies");
					ArrayList<CompanyData> companieslist = new ArrayList<>();

					for (int j = 0; j < companies.length(); j++) {

						JSONObject company = companies.getJSONObject(j);
						CompanyData companyData = new CompanyData();
						companyData.setCompanyAname(company.getString("NameAr"));
						companyData.setCompanyEname(company.getString("NameEn"));
						companyData.setCompanySymbol(company.getString("Symbol"));
						companyData.setLogo(company.getString("Logo"));
						companieslist.add(companyData);

					}

					CategoryData.setCompanieslist(companieslist);
					categorylist.add(CategoryData);

				}

			} else
				categorylist = null;
		} catch (Exception e) {
			e.printStackTrace();
			categorylist = null;
		}
		return categorylist ;

	}

	/**
	 * Saves the phone number and NIN through Registration before any network call, so they stay
	 * saved even if the login then fails. Returns a new object holding only Status and Balance
	 * copied from the reply, or null on any failure, including a non-200 status.
	 */
	public static JSONObject parseLogin(Customerdata CD) {
		JSONObject map =new JSONObject();
		ArrayList<HashMap<String,String>> orderList = new ArrayList<HashMap<String,String>>();

		try {

			Registration.savePhone(CD.getMobileNumber());
			Registration.saveNIN(CD.getNIN());

			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParameters = httpclient.getParams();
			setTimeouts(httpParameters);
			HttpPost httpPost = new HttpPost(CommonVars.URL_Login);

			JSONObject jsonObject = new JSONObject();

			jsonObject.put("NIN", CD.getNIN());
			jsonObject.put("Password", CD.getPassword());
			jsonObject.put("MobileNumber", CD.getMobileNumber());

			String json = jsonObject.toString();
			ByteArrayEntity se = new ByteArrayEntity(Encrypt(json));
			Log.d("json object", se.toString());
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpPost);
			Log.d("json object",  httpResponse.getStatusLine().getReasonPhrase());

			String result="";
			if(httpResponse.getStatusLine().getStatusCode() == HttpResponseCodeOK){
				
				Log.d("json object", httpResponse.getStatusLine().getStatusCode()+"");
				result = EntityUtils.toString(httpResponse.getEntity());
			}



			JSONObject jsonresult = new JSONObject(result);
			if(jsonresult == null ){
				map = null;
			}else{

				if (jsonresult.has("Status"))
					map.put("Status", jsonresult.getString("Status"));
				// The location report depends on Balance being present and on lBSEnabled being
				// "0". Here equals is called on the config value itself, so a null lBSEnabled or
				// config throws and the whole login result becomes null. Balance is copied with
				// get, keeping its JSON type instead of turning it into a string.
				if (jsonresult.has("Balance")){
					map.put("Balance",jsonresult.get("Balance"));
					if(App.config.getlBSEnabled().equals("0"))
						Parse_Utilities.parseLBS(CD.getNIN(), "login", MainActivity.longitude+"", MainActivity.latitude+"", MainActivity.accuracy+"", MainActivity.country, MainActivity.city, "", "","","");
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		}

		return map;

	}

	
	
	
	
	/**
	 * Posts a Login message in an envelope with AppId WEB_MOB, Srv Login, Version 1 and the
	 * class-load date, as plain JSON without Encrypt. Returns the parsed reply unchanged, or null
	 * on any failure. The user name is saved through Registration first, and the later bank and
	 * calculator requests read it back.
	 */
	public static JSONObject parseSahlLogin(Sahl_Login CL) {

		
		JSONObject Jobject =new JSONObject();
        JSONObject map =new JSONObject();

		try {

			
			Registration.saveUname(CL.Uname);
			

			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParameters = httpclient.getParams();
			setTimeouts(httpParameters);
			HttpPost httpPost = new HttpPost(CommonVars.URL_Sahl_Login);

			JSONObject LoginObj = new JSONObject();
			JSONObject login_data = new JSONObject();

			login_data.put("UserName", CL.Uname);
			login_data.put("Password", CL.Password);
			// Lang follows the app language: ARB when Language.isArabic() is true, otherwise EN.
			// Every envelope request below makes the same choice.
			if(Language.isArabic()){
				login_data.put("Lang", "ARB");
			}else{
				login_data.put("Lang", "EN");
			}

			JSONObject login_message = new JSONObject();
			login_message.put("Login", login_data);
			
			LoginObj.put("Message", login_message);
			LoginObj.put("AppId", "WEB_MOB");
			LoginObj.put("Srv", "Login");
			LoginObj.put("Version", "1");
			LoginObj.put("LstLogin", date);

			String json = LoginObj.toString();
			
			StringEntity se = new StringEntity(json);
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpPost);
			String result="";
			if(httpResponse.getStatusLine().getStatusCode() == HttpResponseCodeOK){
				HttpEntity resEntity = httpResponse.getEntity();
				// The envelope replies are decoded explicitly as UTF-8. The order and portfolio
				// calls instead let EntityUtils pick the charset from the response or its own
				// default.
				result = EntityUtils.toString(resEntity,"UTF-8");
			}
			Jobject = new JSONObject(result);

		} catch (Exception e) {
			Log.d("InputStream", e.toString());
			Jobject = null;
		}

		return Jobject;

	}



	/**
	 * Asks service BNKBAL for all bank balances (ReqType ALL) of the saved user, with
	 * App.SessionID from an earlier login. Returns the raw reply as a JSONObject, or null on any
	 * failure.
	 */
	public static JSONObject parseBankInfo() {

		
		JSONObject Jobject = new JSONObject();
		BanckAcc map =new BanckAcc();

		try {

			

			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParameters = httpclient.getParams();
			setTimeouts(httpParameters);
			HttpPost httpPost = new HttpPost(CommonVars.URL_BankInfo);

			JSONObject req_obj = new JSONObject();
			JSONObject jsonObject = new JSONObject();

			
			jsonObject.put("ReqType", "ALL");
			jsonObject.put("UserId", Registration.getUname());
			jsonObject.put("UserType", "INVESTOR");
			// UserId and NIN both carry the saved user name, and the transfer and calculator
			// requests below fill them the same way.
			jsonObject.put("NIN", Registration.getUname());
			if(Language.isArabic()){
				jsonObject.put("Lang", "ARB");
			}else{
				jsonObject.put("Lang", "EN");
			}

			req_obj.put("BalDlsRequest", jsonObject);
			
			JSONObject bankInfo = new JSONObject();
			bankInfo.put("Message", req_obj);
			bankInfo.put("SessionID", App.SessionID);
			bankInfo.put("Srv", "BNKBAL");
			bankInfo.put("Version", "1");
			bankInfo.put("LstLogin", date);

			
			String json = bankInfo.toString();


			StringEntity se = new StringEntity(json);
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpPost);
			String result="";
			if(httpResponse.getStatusLine().getStatusCode() == HttpResponseCodeOK){
				HttpEntity resEntity = httpResponse.getEntity();
				 
				result = EntityUtils.toString(resEntity,"UTF-8");
			}
			
			Jobject = new JSONObject(result);
			
			
		} catch (Exception e) {
			Log.d("InputStream", e.toString());
			Jobject = null;
		}

		return  Jobject;

	}

	/**
	 * Sends the bank's code and account number with the caller's amount string, unchanged, under
	 * IsBankTransferRequest to service BNKCHKTRANSFER. Returns the raw reply, or null on any
	 * failure.
	 */
	public static JSONObject parseCheckTransfer(BankInfoRec bank,String amount) {
		
		JSONObject Jobject = new JSONObject();
		BanckAcc map =new BanckAcc();

		try {

			

			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParameters = httpclient.getParams();
			setTimeouts(httpParameters);
			HttpPost httpPost = new HttpPost(CommonVars.URL_CheckTransferTobank);

			JSONObject req_obj = new JSONObject();
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("SwiftCode", bank.BnkCode);
			jsonObject.put("AccountNO", bank.AccountCode);
			jsonObject.put("Amount", amount);
			jsonObject.put("UserId", Registration.getUname());
			jsonObject.put("UserType", "INVESTOR");
			jsonObject.put("NIN", Registration.getUname());
			if(Language.isArabic()){
				jsonObject.put("Lang", "ARB");
			}else{
				jsonObject.put("Lang", "EN");
			}

			req_obj.put("IsBankTransferRequest", jsonObject);
			
			JSONObject bankInfo = new JSONObject();
			bankInfo.put("Message", req_obj);
			bankInfo.put("SessionID", App.SessionID);
			bankInfo.put("Srv", "BNKCHKTRANSFER");
			bankInfo.put("Version", "1");
			bankInfo.put("LstLogin", date);

			
			String json = bankInfo.toString();


			StringEntity se = new StringEntity(json);
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpPost);
			String result="";
			if(httpResponse.getStatusLine().getStatusCode() == HttpResponseCodeOK){
				HttpEntity resEntity = httpResponse.getEntity();
				 
				result = EntityUtils.toString(resEntity,"UTF-8");
			}

	
			Jobject = new JSONObject(result);
			

		} catch (Exception e) {
			Log.d("InputStream", e.toString());
			Jobject = null;
		}

		return  Jobject;

	}

	
	
	/**
	 * Builds the same BankTransferRequest as parseTransferTobank, with the account status added,
	 * but with TransferType FROM and URL_TransferFrombank. Both use service BNKTRANSFER, so the
	 * TransferType value and the URL are what tell the two directions apart.
	 */
	public static JSONObject parseTransferFrombank(BankInfoRec bank,String amount) {
		
	

		JSONObject Jobject = new JSONObject();
		BanckAcc map =new BanckAcc();

		try {

			

			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParameters = httpclient.getParams();
			setTimeouts(httpParameters);
			HttpPost httpPost = new HttpPost(CommonVars.URL_TransferFrombank);

			JSONObject req_obj = new JSONObject();
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("SwiftCode", bank.BnkCode);
			jsonObject.put("AccountNO", bank.AccountCode);
			jsonObject.put("Amount", amount);
			jsonObject.put("AccountStatus", bank.AccountStatus);
			jsonObject.put("TransferType", "FROM");
			jsonObject.put("UserId", Registration.getUname());
			jsonObject.put("UserType", "INVESTOR");
			jsonObject.put("NIN", Registration.getUname());
			if(Language.isArabic()){
				jsonObject.put("Lang", "ARB");
			}else{
				jsonObject.put("Lang", "EN");
			}

			req_obj.put("BankTransferRequest", jsonObject);
			
			JSONObject bankInfo = new JSONObject();
			bankInfo.put("Message", req_obj);
			bankInfo.put("SessionID", App.SessionID);
			bankInfo.put("Srv", "BNKTRANSFER");
			bankInfo.put("Version", "1");
			bankInfo.put("LstLogin", date);

			
			String json = bankInfo.toString();


			StringEntity se = new StringEntity(json);
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpPost);
			String result="";
			if(httpResponse.getStatusLine().getStatusCode() == HttpResponseCodeOK){
				HttpEntity resEntity = httpResponse.getEntity();
				 
				result = EntityUtils.toString(resEntity,"UTF-8");
			}

	
			Jobject = new JSONObject(result);
			

		} catch (Exception e) {
			Log.d("InputStream", e.toString());
			Jobject = null;
		}

		return  Jobject;

	}
	
	/**
	 * Sends the two dates exactly as the caller formatted them, with CompanyList always an empty
	 * string, to service MYCALCULATOR. Besides parseSahlLogin, this is the only envelope request
	 * that includes AppId.
	 */
	public static JSONObject parseCalculator(String datefrom,String dateto) {
		
		JSONObject Jobject = new JSONObject();
		BanckAcc map =new BanckAcc();

		try {

			

			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParameters = httpclient.getParams();
			setTimeouts(httpParameters);

			HttpPost httpPost = new HttpPost(CommonVars.URL_Calculator);

			JSONObject req_obj = new JSONObject();
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("CompanyList", "");
			jsonObject.put("dateFrom", datefrom);
			jsonObject.put("dateTo", dateto);
			jsonObject.put("NIN", Registration.getUname());
			if(Language.isArabic()){
				jsonObject.put("Lang", "ARB");
			}else{
				jsonObject.put("Lang", "EN");
			}

			req_obj.put("mycalculatorRequest", jsonObject);
			
			JSONObject bankInfo = new JSONObject();
			bankInfo.put("Message", req_obj);
			bankInfo.put("SessionID", App.SessionID);
			bankInfo.put("AppId", "WEB_MOB");
			bankInfo.put("Srv", "MYCALCULATOR");
			bankInfo.put("Version", "1");
			bankInfo.put("LstLogin", date);

			
			String json = bankInfo.toString();


			StringEntity se = new StringEntity(json);
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpPost);
			String result="";
			if(httpResponse.getStatusLine().getStatusCode() == HttpResponseCodeOK){
				HttpEntity resEntity = httpResponse.getEntity();
				 
				result = EntityUtils.toString(resEntity,"UTF-8");
			}

	
			Jobject = new JSONObject(result);
			

		} catch (Exception e) {
			Log.d("InputStream", e.toString());
			Jobject = null;
		}

		return  Jobject;

	}
	
	
	/**
	 * Sends a BankTransferRequest with TransferType TO to URL_TransferTobank under service
	 * BNKTRANSFER. Returns the raw reply, or null on any failure.
	 */
	public static JSONObject parseTransferTobank(BankInfoRec bank,String amount) {

		JSONObject Jobject = new JSONObject();
		BanckAcc map =new BanckAcc();

		try {

			

			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParameters = httpclient.getParams();
			setTimeouts(httpParameters);
			HttpPost httpPost = new HttpPost(CommonVars.URL_TransferTobank);

			JSONObject req_obj = new JSONObject();
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("SwiftCode", bank.BnkCode);
			jsonObject.put("AccountNO", bank.AccountCode);
			jsonObject.put("Amount", amount);
			jsonObject.put("AccountStatus", bank.AccountStatus);
			jsonObject.put("TransferType", "TO");
			jsonObject.put("UserId", Registration.getUname());
			jsonObject.put("UserType", "INVESTOR");
			jsonObject.put("NIN", Registration.getUname());
			if(Language.isArabic()){
				jsonObject.put("Lang", "ARB");
			}else{
				jsonObject.put("Lang", "EN");
			}

			req_obj.put("BankTransferRequest", jsonObject);
			
			JSONObject bankInfo = new JSONObject();
			bankInfo.put("Message", req_obj);
			bankInfo.put("SessionID", App.SessionID);
			bankInfo.put("Srv", "BNKTRANSFER");
			bankInfo.put("Version", "1");
			bankInfo.put("LstLogin", date);

			
			String json = bankInfo.toString();


			StringEntity se = new StringEntity(json);
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpPost);
			String result="";
			if(httpResponse.getStatusLine().getStatusCode() == HttpResponseCodeOK){
				HttpEntity resEntity = httpResponse.getEntity();
				 
				result = EntityUtils.toString(resEntity,"UTF-8");
			}

	
			Jobject = new JSONObject(result);
			

		} catch (Exception e) {
			Log.d("InputStream", e.toString());
			Jobject = null;
		}

		return  Jobject;

	}
	/**
	 * Sends one location event to the endpoint held in App.config's lBSValue, with App.apikey.
	 * Returns the reply body on status 200, "" on any other status, and null when an exception
	 * occurs.
	 */
	public static String  parseLBS(String nin,String type,String lng,String lat,String accuracy,String Country,String City,String stock_name ,String Symbol,String Amount,String Value){
		String URL = "";
		String result = "";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParameters = httpclient.getParams();
			setTimeouts(httpParameters);
			// login sends only identity and location fields, while Sell, Buy, Cancel and Modify
			// also add Amount, Value, StockName and Symbol. Any other type leaves URL empty, and
			// posting to it fails inside the try, so the method returns null.
			if(type.equals("login")){
				// Country, City and the stock name are URL-encoded as UTF-8; nin, lat, lng,
				// Amount, Value and Symbol are appended as they are. A null Country, City or stock
				// name makes URLEncoder throw, giving null. Accuracy is read from
				// MainActivity.accuracy, not from the accuracy argument.
				URL =App.config.getlBSValue()+"?apiKey="+App.apikey+"&UserName="+nin+"&Event=Login&Source=Android&Lat="+lat+"&Lng="+lng+"&Accuracy="+MainActivity.accuracy+"&Country="+URLEncoder.encode(Country,"UTF-8")+"&City="+URLEncoder.encode(City,"UTF-8");
			}
			else if(type.equals("Sell")){
				URL = App.config.getlBSValue()+"?apiKey="+App.apikey+"&UserName="+nin+"&Event=Sell&Source=Android&Lat="+lat+"&Lng="+lng+"&Accuracy="+MainActivity.accuracy+"&Country="+URLEncoder.encode(Country,"UTF-8")+"&City="+URLEncoder.encode(City,"UTF-8")+"&Amount="+Amount+"&Value="+Value+"&StockName="+URLEncoder.encode(stock_name,"UTF-8")+"&Symbol="+Symbol;
			}
			else if(type.equals("Buy")){
				URL = App.config.getlBSValue()+"?apiKey="+App.apikey+"&UserName="+nin+"&Event=Buy&Source=Android&Lat="+lat+"&Lng="+lng+"&Accuracy="+MainActivity.accuracy+"&Country="+URLEncoder.encode(Country,"UTF-8")+"&City="+URLEncoder.encode(City,"UTF-8")+"&Amount="+Amount+"&Value="+Value+"&StockName="+URLEncoder.encode(stock_name,"UTF-8")+"&Symbol="+Symbol;
			}
			else if(type.equals("Cancel")){
				URL = App.config.getlBSValue()+"?apiKey="+App.apikey+"&UserName="+nin+"&Event=Cancel&Source=Android&Lat="+lat+"&Lng="+lng+"&Accuracy="+MainActivity.accuracy+"&Country="+URLEncoder.encode(Country,"UTF-8")+"&City="+URLEncoder.encode(City,"UTF-8")+"&Amount="+Amount+"&Value="+Value+"&StockName="+URLEncoder.encode(stock_name,"UTF-8")+"&Symbol="+Symbol;
			}
			else if(type.equals("Modify")){
				URL = App.config.getlBSValue()+"?apiKey="+App.apikey+"&UserName="+nin+"&Event=Modify&Source=Android&Lat="+lat+"&Lng="+lng+"&Accuracy="+MainActivity.accuracy+"&Country="+URLEncoder.encode(Country,"UTF-8")+"&City="+URLEncoder.encode(City,"UTF-8")+"&Amount="+Amount+"&Value="+Value+"&StockName="+URLEncoder.encode(stock_name,"UTF-8")+"&Symbol="+Symbol;
			}

			// All values travel in the query string, and the POST carries no body.
			HttpPost httpPost = new HttpPost(URL);

			HttpResponse httpResponse = httpclient.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode() == HttpResponseCodeOK){
				HttpEntity resEntity = httpResponse.getEntity();
				result = EntityUtils.toString(resEntity);
			}
		} catch (Exception e) {
			Log.d("InputStream", e.toString());
			result = null;
		}

		return result;

	}
	/**
	 * Appends "type=" straight onto URL_StockChart, while parseMarketChart appends "&type=". Each
	 * point needs Date and Price. The result is null when the fetch gives no array or any point
	 * misses a key.
	 */
	public static ArrayList<Chart> parseStockChart(String type,String symbol) {
		ArrayList<Chart> chartList = new ArrayList<Chart>();

		JSONParser jParser = new JSONParser();
		JSONArray json = jParser.getJSONArrFromUrl(CommonVars.URL_StockChart+"type="+type+"&symbol="+symbol);

		if (json == null) {
			chartList = null;
		}else{
			try {

				for (int i = 0; i < json.length(); i++) {
					JSONObject jo = json.getJSONObject(i);
					Chart c = new Chart();
					c.setDate(jo.getString("Date"));
					c.setPrice(jo.getString("Price"));
					chartList.add(c);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				chartList = null;
			}
		}
		return chartList;
	}


	public static ArrayList<Chart> parseMarketChart(String type,String symbol,String fromDate,String toDate) {

		ArrayList<Chart> chartList = new ArrayList<Chart>();

		JSONArray json = new JSONArray();
		JSONParser jParser = new JSONParser();


		// There are three URL shapes. Type "3" sends the date range without a symbol, an empty
		// type sends the bare URL with no parameters, and any other type sends the dates and the
		// symbol. None of the values are URL-encoded.
		if(type.equals("3")){

			json = jParser.getJSONArrFromUrl(CommonVars.URL_StockChart+"&type="+type+"&fromDate="+fromDate+"&toDate="+toDate);


		}else if(type.equals("")){
			json = jParser.getJSONArrFromUrl(CommonVars.URL_StockChart);

		}else{

			json = jParser.getJSONArrFromUrl(CommonVars.URL_StockChart+"&type="+type+"&fromDate="+fromDate+"&toDate="+toDate+"&symbol="+symbol);

		}



		if (json == null) {
			chartList = null;
		}else{
			try {

				for (int i = 0; i < json.length(); i++) {
					JSONObject jo = json.getJSONObject(i);
					Chart c = new Chart();
					c.setDate(jo.getString("Date"));
					c.setPrice(jo.getString("Price"));
					chartList.add(c);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				chartList = null;
			}
		}
		return chartList;
	}

	/**
	 * Encrypts the UTF-8 bytes of text with AES in CBC mode and PKCS5 padding, with key and IV
	 * built from App.config.PKey. It throws when App.config or PKey is null, and each caller turns
	 * that into its null result.
	 */
	public static byte[] Encrypt(String text) throws Exception
	{
		Log.d("json object", "encrypt stRT");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

		// 16 byte key, also used as the IV
		byte[] keyBytes = new byte[16];
		// The key bytes are PKey's UTF-8 bytes, cut to 16 or zero-filled past their end. A 20-byte
		// key keeps its first 16 bytes; a 10-byte key fills bytes 0 to 9 and leaves 10 to 15 zero.
		String key = App.config.PKey;
		byte[] b = key.getBytes("UTF-8");

		int len = b.length;
		if (len > keyBytes.length) len = keyBytes.length;

		System.arraycopy(b, 0, keyBytes, 0, len);
		SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
		IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

		cipher.init(Cipher.ENCRYPT_MODE,keySpec,ivSpec);


		// Padding always adds 1 to 16 bytes, so the output is the next multiple of 16 above the
		// input length: 20 bytes of text give 32, and exactly 32 give 48.
		byte[] results = cipher.doFinal(text.getBytes("UTF-8"));
		Log.d("json object", "encrypt finish");
		return results;
	}

	/**
	 * Must run before execute. Sets the connect timeout, the socket read timeout and the wait for
	 * a managed connection, all to timeoutConnection milliseconds. The connection-manager key
	 * takes a long value, which is why it uses setLongParameter.
	 */
	private static void setTimeouts(HttpParams params) {
		params.setIntParameter("http.connection.timeout", timeoutConnection);
		params.setIntParameter("http.socket.timeout", timeoutConnection);
		params.setLongParameter("http.conn-manager.timeout", timeoutConnection);
	}
}
