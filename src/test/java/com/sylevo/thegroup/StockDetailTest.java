package com.sylevo.thegroup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vv.thegroup.R;
import com.vv.thegroup.host.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The stock detail, opened from a price-board row's info icon. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailTest {

	@After
	public void close() {
		Screens.close();
	}

	@Test
	public void detailShowsServersDepthRows() throws Exception {
		MainActivity.MARKETCLOSED = false;
		final MainActivity a = Screens.main();
		final ListView board = (ListView) a.findViewById(R.id.listView1);
		Host.pumpUntil(() -> board.getChildCount() > 0);
		board.getChildAt(0).findViewById(R.id.imageView1).performClick();
		assertTrue(Host.pumpUntil(() -> Screens.shown(a) instanceof StockDetail && StockDetail.Lv1.getCount() > 0));

		InputStream in = new URL(Host.server() + "JSON/StockDetails.aspx?symbol=FBK").openStream();
		JSONObject server = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		in.close();
		assertEquals(server.getString("LastTrade"), ((TextView) a.findViewById(R.id.txt_LastTrade)).getText().toString());
		JSONArray byPrice = server.getJSONArray("DepthByPrice"), byOrder = server.getJSONArray("DepthByOrder");
		assertEquals(byPrice.length(), StockDetail.Lv1.getCount());
		assertEquals(byOrder.length(), StockDetail.lv.getCount());
		JSONObject best = byPrice.getJSONObject(0);
		List<String> row = new ArrayList<String>();
		for (String k : new String[] { "BuyId", "BuyVolume", "BuyPrice", "SellPrice", "SellVolume", "SellId" })
			row.add(best.getString(k));
		assertEquals(row, texts(StockDetail.Lv1.getChildAt(0)));
	}

	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}
}
