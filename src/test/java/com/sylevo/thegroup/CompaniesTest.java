package com.sylevo.thegroup;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.RenleRo.HeatMapFragment;
import com.vv.thegroup.R;
import com.vv.thegroup.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFilter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CompaniesTest.StringFilter.class)
public class CompaniesTest {

	/**
	 * Stands in for Robolectric's ShadowFilter, which hands the typed Editable straight to
	 * performFiltering; Android's Filter filters an immutable String copy of it.
	 */
	@Implements(Filter.class)
	public static class StringFilter extends ShadowFilter {
		@Override
		@Implementation
		protected void filter(CharSequence constraint, Filter.FilterListener listener) {
			super.filter(constraint == null ? null : constraint.toString(), listener);
		}
	}

	@Test
	public void probe() throws Exception {
		final MainActivity a = Screens.main();
		Screens.login(Screens.NIN, Screens.PASSWORD, Screens.MOBILE);
		MainActivity.lv.performItemClick(null, 4, 4);
		Host.pumpUntil(() -> Screens.shown(a) instanceof HeatMapFragment && ((GridView) a.findViewById(R.id.grid)).getChildCount() > 0);
		System.out.println("PROBE heat " + Host.texts(a));
		((GridView) a.findViewById(R.id.grid)).getChildAt(1).performClick();
		System.out.println("PROBE heatpop " + Host.texts(a));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_details).performClick();
		Host.pumpUntil(() -> Screens.shown(a) instanceof StockDetail && StockDetail.Lv1 != null && StockDetail.Lv1.getChildCount() > 0);
		System.out.println("PROBE detail " + Host.texts(a));
		a.findViewById(R.id.title).performClick();
		Host.pumpUntil(() -> Screens.shown(a) instanceof Companies_fragment && ((ListView) a.findViewById(R.id.listView1)).getChildCount() > 0);
		Host.pump(1000);
		System.out.println("PROBE companies " + Host.texts(a));
		ImageView img = (ImageView) ((ListView) a.findViewById(R.id.listView1)).getChildAt(1).findViewById(R.id.list_image);
		System.out.println("PROBE logo " + img.getDrawable());
		((EditText) a.findViewById(R.id.searchText)).setText("nbk");
		Host.pump(1000);
		System.out.println("PROBE search " + Host.texts(a));
		((ListView) a.findViewById(R.id.listView1)).getChildAt(0).performClick();
		Host.pumpUntil(() -> Screens.shown(a) instanceof StockDetail && StockDetail.Lv1 != null && StockDetail.Lv1.getChildCount() > 0);
		Host.pump(1000);
		System.out.println("PROBE detail2 " + Host.texts(a));
		ViewGroup vp = (ViewGroup) a.findViewById(R.id.depth_pager);
		for (int i = 0; i < vp.getChildCount(); i++) {
			View c = vp.getChildAt(i);
			java.util.List<String> t = new java.util.ArrayList<String>();
			com.vv.thegroup.host.Host.class.getDeclaredMethod("collect", View.class, java.util.List.class).setAccessible(true);
			java.lang.reflect.Method m = com.vv.thegroup.host.Host.class.getDeclaredMethod("collect", View.class, java.util.List.class);
			m.setAccessible(true);
			m.invoke(null, c, t);
			System.out.println("PROBE page " + i + " left=" + c.getLeft() + " w=" + c.getWidth() + " " + t);
		}
		System.out.println("PROBE static " + StockDetail.val_BuyPrice.getText() + " shownW=" + StockDetail.val_BuyPrice.getWidth() + " lv1 " + StockDetail.Lv1.getWidth() + "/" + StockDetail.Lv1.getChildCount());
		if (true) return;
		a.findViewById(R.id.btn_sell).performClick();
		Host.pumpUntil(() -> Screens.shown(a) instanceof Orders_Fragment);
		Host.pump(1000);
		System.out.println("PROBE sell " + Host.texts(a));
		pick(a, 44, 8, 7);
		System.out.println("PROBE sellpick " + Host.texts(a));
		a.findViewById(R.id.btnneworderbuy).performClick();
		pick(a, 44, 8, 7);
		((EditText) a.findViewById(R.id.myEdittext)).setText("10");
		System.out.println("PROBE buypick " + Host.texts(a));
		a.findViewById(R.id.market_toggle).performClick();
		Host.pump(1500);
		System.out.println("PROBE market " + Host.texts(a));
		a.findViewById(R.id.market_toggle).performClick();
		a.findViewById(R.id.btn_choose_company).performClick();
		Host.pumpUntil(() -> Screens.shown(a) instanceof Companies_fragment && ((ListView) a.findViewById(R.id.listView1)).getChildCount() > 0);
		((EditText) a.findViewById(R.id.searchText)).setText("tlc");
		Host.pump(1000);
		((ListView) a.findViewById(R.id.listView1)).getChildAt(0).performClick();
		Host.pumpUntil(() -> Screens.shown(a) instanceof Orders_Fragment);
		Host.pump(1000);
		System.out.println("PROBE chosen " + Host.texts(a));
	}

	static void pick(MainActivity a, int w, int t, int h) {
		a.findViewById(R.id.stock_price_Edittext).performClick();
		Dialog p = ShadowDialog.getLatestDialog();
		((NumberPicker) p.findViewById(R.id.numberPicker1)).setValue(w);
		((NumberPicker) p.findViewById(R.id.numberPicker2)).setValue(t);
		((NumberPicker) p.findViewById(R.id.numberPicker3)).setValue(h);
		p.findViewById(R.id.btndone).performClick();
	}
}
