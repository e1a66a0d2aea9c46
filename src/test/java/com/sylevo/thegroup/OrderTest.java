package com.sylevo.thegroup;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.vv.thegroup.R;
import com.vv.thegroup.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@Test
	public void probe() throws Exception {
		App.isLoged = false;
		final MainActivity a = Screens.main();
		final ListView board = (ListView) a.findViewById(R.id.listView1);
		Host.pumpUntil(() -> board.getChildCount() > 0);
		board.getChildAt(0).findViewById(R.id.Img_current).performClick();
		System.out.println("PROBE popup " + Host.texts(a));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("PROBE login " + Host.texts(a));
		((EditText) d.findViewById(R.id.et_investorNo)).setText("1001");
		((EditText) d.findViewById(R.id.et_Password)).setText("wrong");
		((EditText) d.findViewById(R.id.et_mobile)).setText("0100000001");
		d.findViewById(R.id.btnSend).performClick();
		Host.pumpUntil(() -> Host.texts(a).contains(a.getString(R.string.wrong_error_response)));
		System.out.println("PROBE wrong " + Host.texts(a) + App.isLoged);
		ShadowDialog.getLatestDialog().findViewById(R.id.done_btn).performClick();
		((EditText) d.findViewById(R.id.et_Password)).setText("pass1001");
		d.findViewById(R.id.btnSend).performClick();
		Host.pumpUntil(() -> Screens.shown(a) instanceof Orders_Fragment);
		Host.pump(500);
		System.out.println("PROBE order " + Host.texts(a));
		a.findViewById(R.id.stock_price_Edittext).performClick();
		Dialog p = ShadowDialog.getLatestDialog();
		System.out.println("PROBE picker " + Host.texts(a));
		((NumberPicker) p.findViewById(R.id.numberPicker1)).setValue(12);
		((NumberPicker) p.findViewById(R.id.numberPicker2)).setValue(3);
		((NumberPicker) p.findViewById(R.id.numberPicker3)).setValue(7);
		p.findViewById(R.id.btndone).performClick();
		((EditText) a.findViewById(R.id.myEdittext)).setText("100");
		Host.pump(300);
		System.out.println("PROBE filled " + Host.texts(a));
		a.findViewById(R.id.btnsend).performClick();
		System.out.println("PROBE confirm " + Host.texts(a));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		Host.pumpUntil(() -> Host.texts(a).contains(a.getString(R.string.TransactionDone)));
		System.out.println("PROBE result " + Host.texts(a));
		ShadowDialog.getLatestDialog().findViewById(R.id.done_btn).performClick();
		Host.pump(1500);
		System.out.println("PROBE after " + Screens.shown(a) + Host.texts(a));
	}
}
