/*
 * Shared constants for server requests and JSON parsing: endpoint URLs built from a base address,
 * day codes, and the field names read from responses. The base address comes from the
 * "thegroup.server" system property, with a default when it is unset. It is read once when the
 * class initializes, so setting the property later does not change these URLs. Three prefixes
 * derive from it: JSON/ for market, order, portfolio and company pages; Sahl/ for its login, bank
 * info, transfer and calculator pages; and base_local, also ending in JSON/, for chart data. The
 * public static context field is mutable state shared by callers.
 */
package parser;

import android.app.Activity;

public class CommonVars {

	/**
	 * Holds whichever activity a caller last stored, for as long as the class stays loaded.
	 */
	public static Activity context;
	/**
	 * Day codes run 1 to 3 in order, so Yesterday < Today < Tomorrow.
	 */
	public static final int Yesterday = 1;
	public static final int Today = 2;
	public static final int Tomorrow = 3;

	
	/**
	 * With the property set to S, base is S + "JSON/", so URL_Login becomes S + "JSON/Login.aspx";
	 * S needs its trailing slash for the paths to join correctly.
	 */
	static String base = System.getProperty("thegroup.server", "https://www.brokerage.example/mobmw/") + "JSON/";
	static String base_shal = System.getProperty("thegroup.server", "https://www.brokerage.example/mobmw/") + "Sahl/";
	/**
	 * base_local always equals base, since it reads the same property with the same default and
	 * suffix.
	 */
	static String base_local = System.getProperty("thegroup.server", "https://www.brokerage.example/mobmw/") + "JSON/";
	/**
	 * These URLs must stay below the base fields: a static initializer that names a later-declared
	 * field by its simple name is a compile error.
	 */
	public static final String URL_Login = base + "Login.aspx";
	public static final String URL_Sahl_Login = base_shal + "Login.aspx";
	/**
	 * Ends in "type=", so callers append the type value; for example, appending "1" gives
	 * Market.aspx?type=1. URL_StockDetail and URL_RequestCompanyData likewise end in "symbol=",
	 * and URL_ActiveOrder ends in "gmt=".
	 */
	public static final String URL_Stockdata = base + "Market.aspx?type=";
    public static final String URL_config = base + "AppConfigs.aspx";
	/**
	 * Shares the value "Status" with KEY_Status, so both name the same response field.
	 */
	static final String KEY_Market_Status = "Status";
	public static final String URL_StockDetail = base + "StockDetails.aspx?symbol=";
	/**
	 * A complete query, unlike URL_Stockdata, so callers use it without appending anything.
	 */
	public static final String URL_MarketDetail = base + "Market.aspx?type=1&symbols=NONE&incDetails=true";
	public static final String URL_portfolio = base + "portfolio.aspx";
	public static final String URL_Companies = base + "Companies.aspx";
	public static final String URL_Order = base + "PlaceOrder.aspx";
	public static final String URL_ActiveOrder = base + "ActiveOrders.aspx?gmt=";
	public static final String URL_BankInfo = base_shal + "BankInfo.aspx";
	public static final String URL_CheckTransferTobank = base_shal + "CheckTranToBank.aspx";
	public static final String URL_TransferFrombank = base_shal + "TranFromBank.aspx";
	public static final String URL_TransferTobank = base_shal + "TranToBank.aspx";
	public static final String URL_Calculator = base_shal + "MyCalculator.aspx";
	public static final String URL_ModifyOrder = base + "ModifyOrder.aspx";
	public static final String URL_Cancle_Order = base + "CancelOrder.aspx";
	public static final String URL_RequestCompanyData = base + "PortfolioStockDetails.aspx?symbol=";
	public static final String URL_heatmap = base + "MarketHeatMap.aspx";
	/**
	 * Ends in "?", so the caller appends the whole query string.
	 */
	public static final String URL_StockChart = base_local + "GetChartData.aspx?";

	/**
	 * Tag For Parsing
	 */

	static final String KEY_categories = "categories";
	/**
	 * Package-private keys, visible only to classes in the parser package; each must match the
	 * server's field name exactly, including case.
	 */
	static final String KEY_orders = "orders";
	static final String KEY_portfolios = "portfolios";
	static final String KEY_companies = "companies";
	static final String KEY_company = "company";
	static final String KEY_stocks = "stocks";
	static final String KEY_BuyVolume = "BuyVolume";
	static final String KEY_BuyPrice = "BuyPrice";
	static final String KEY_BuyId = "BuyId";
	static final String KEY_SellVolume = "SellVolume";
	static final String KEY_SellPrice = "SellPrice";
	static final String KEY_SellId = "SellId";
	static final String KEY_Price = "Price";
	static final String KEY_Volume = "Volume";
	static final String KEY_Status = "Status";
	static final String KEY_StatusAr = "StatusAr";
	static final String KEY_Type = "Type";
	static final String KEY_OpenPrice = "OpenPrice";
	static final String KEY_HighPrice = "HighPrice";
	static final String KEY_LowPrice = "LowPrice";
	static final String KEY_Total = "Total";
	static final String KEY_Totalprice = "Totalprice";
	static final String KEY_TransactionId = "TransactionId";
	static final String KEY_TransactionNo = "TransactionNo";
	static final String KEY_ChangeDirection = "ChangeDirection";
	static final String KEY_ChangeSign = "ChangeSign";
	static final String KEY_ChangeValue = "ChangeValue";
	static final String KEY_ChangePercentage = "ChangePercentage";
	static final String KEY_TradeVolume = "TradeVolume";
	static final String KEY_TradeValue = "TradeValue";
	static final String KEY_DoneVolume = "DoneVolume";
	static final String KEY_NoOfStocks = "NoOfStocks";
	static final String KEY_NoOfTrades = "NoOfTrades";
	static final String KEY_News = "News";
	static final String KEY_StatusCode = "StatusCode";
	static final String KEY_CompanyAll = "CompanyAll";
	static final String KEY_CompanyUp = "CompanyUp";
	static final String KEY_CompanyDown = "CompanyDown";
	static final String KEY_CompanyNoChange = "CompanyNoChange";
	static final String KEY_LastTrade = "LastTrade";
	static final String KEY_PreviousIndex = "PreviousIndex";
	static final String KEY_CurrentIndex = "CurrentIndex";
	static final String KEY_LastUpdateStamp = "LastUpdateStamp";
	// in Companies list
	static final String KEY_company_NameEn = "NameEn";
	static final String KEY_company_NameAr = "NameAr";
	static final String KEY_company_Symbol = "Symbol";
	static final String KEY_company_Logo = "Logo";
	// from portfo list
	static final String KEY_WaitingVolume = "WaitingVolume";
	static final String KEY_NetValue = "NetValue";
	static final String KEY_NetVolume = "NetVolume";
	static final String KEY_Balance = "Balance";
	static final String KEY_NIN = "NIN";

	/**
	 * Price, depth and change keys read from stock detail responses.
	 */
	static final String KEY_CurrentPrice = "CurrentPrice";
	static final String KEY_ClosePrice = "ClosePrice";
	static final String KEY_LastClose = "LastClose";
	static final String KEY_DepthByPrice = "DepthByPrice";
	static final String KEY_DepthByOrder = "DepthByOrder";
	static final String KEY_NetChange = "NetChange";
	static final String KEY_MarketValue = "MarketValue";

}
