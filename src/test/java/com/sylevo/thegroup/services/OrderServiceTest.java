package com.sylevo.thegroup.services;

import ModelObj.Order;
import ModelObj.Response_Order;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sylevo.thegroup.App;
import com.sylevo.thegroup.Orders_Fragment;
import com.sylevo.thegroup.Screens;
import com.vv.thegroup.host.Host;
import com.vv.thegroup.server.BrokerServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import parser.Parse_Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderServiceTest {

	/** A buy of one PYR at 8.75 for the logged-in customer, started as Orders_Fragment.updatestock starts the service. */
	public static Response_Order buyOnePyr() throws Exception {
		Orders_Fragment.setStock(Parse_Utilities.parseOrder_StockData("PYR", App.cusdata));
		Order order = new Order();
		order.setSymbol("PYR");
		order.setPrice("8.75");
		order.setNoOfStocks("1");
		order.setIsMarketPrice("false");
		order.setType("CL_BUY");
		final Response_Order[] got = new Response_Order[1];
		Application app = RuntimeEnvironment.getApplication();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got[0] = (Response_Order) intent.getSerializableExtra("OrderResponse");
			}
		}, new IntentFilter(Order_Service.NOTIFICATION));
		app.startService(new Intent(app, Order_Service.class).putExtra("CustomerData", App.cusdata).putExtra("order", order));
		assertTrue(Host.pumpUntil(() -> got[0] != null));
		return got[0];
	}

	@Test
	public void placesOrderBroadcastsAnswerAndReportsBuy() throws Exception {
		Host.server();
		App.config = Parse_Utilities.parseConfig();
		Screens.login("1002", "pass1002", "0100000002");
		int before = BrokerServer.lbsEvents.size();
		Response_Order answer = buyOnePyr();
		assertEquals("OK", answer.getStatus());
		assertTrue(answer.getTransactionId().length() > 0);
		Map<String, String> event = BrokerServer.lbsEvents.get(before);
		assertEquals("Buy", event.get("Event"));
		assertEquals("1002", event.get("UserName"));
		assertEquals("PYR", event.get("Symbol"));
		assertEquals("Pyramids Real Estate", event.get("StockName"));
	}
}
