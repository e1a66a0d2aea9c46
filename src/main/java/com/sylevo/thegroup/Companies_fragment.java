/*
 * Shows a searchable list of companies and acts on a tapped row according to the "TAG" argument.
 * The list is loaded once with Parse_Utilities.parseCompanyData into the static result, and later
 * instances reuse that list without going to the network. With "Favourite" the adapter shows
 * choices, and onDetach stores the checked companies in MainActivity.db if save is true. With
 * "StockDetail" a tap hands the company to StockDetail and pops back. With "Orders" a detail tap
 * runs RetreiveCompany_data and gives the result to Orders_Fragment before popping. The lifecycle
 * methods set MainActivity's static menu flags and then invalidate the options menu so it redraws.
 */
package com.sylevo.thegroup;

import ModelObj.ActiveOrder;
import ModelObj.CategoriesData;
import ModelObj.CompanyData;
import ModelObj.RequestcompanyData;
import ModelObj.Stock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.sylevo.Adapter.CompaniesdataAdapter;
import com.vv.thegroup.R;

import helper.Connection;
import helper.WarningDialog;

import java.util.ArrayList;

import parser.Parse_Utilities;

public class Companies_fragment extends SherlockFragment {
    /**
     * Holds the last successful RetreiveCompany_data result, which is also handed to
     * Orders_Fragment.setStock.
     */
    RequestcompanyData stockData=new RequestcompanyData();
    EditText searchText;
    /**
     * Static, so it is shared by every instance: once filled, onCreateView builds the adapter from
     * it and skips the download.
     */
    static ArrayList<CategoriesData> result=new ArrayList<CategoriesData>(0);
    private CompaniesdataAdapter ca;
    /**
     * True only for the "Favourite" tag; it is passed to the adapter, and onResume uses it to show
     * the save button instead of the add button.
     */
    private boolean showChoose;
    private InputMethodManager imm;
    String my_sel_items = new String();
    ListView lv;
    String tag;
    /**
     * Static flag that onAttach resets to false each time, so onDetach stores favourites only if
     * it was set true while this fragment was attached.
     */
    public static boolean save;
    public static Companies_fragment newInstance()
    {
        return new Companies_fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Every branch in this class calls tag.equals, so the arguments must carry a non-null
        // "TAG" string before onCreate runs.
        tag=getArguments().getString("TAG");
    }

    @Override
    public void onAttach(Activity activity) {
        MainActivity.hideRefresh=true;
        MainActivity.showSAVECompany = false;
        getActivity().invalidateOptionsMenu();
        // Clears any save request left from an earlier visit, so leaving without saving stores
        // nothing.
        save=false;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        MainActivity.hideRefresh=false;
          // Only the favourites picker restores the add button and writes checks; the other tags
          // just clear hideRefresh.
          if (tag.equals("Favourite") )
         {
             MainActivity.showAddCompany = true;
             MainActivity.showSAVECompany = false;
             getActivity().invalidateOptionsMenu();
             showChoose = true;

             // Store the checked companies as favourites
             if(save)
             {
                 // Each company checked in the adapter is added through MainActivity.db.addClient,
                 // one call per company.
                 for(CompanyData c:ca.getChecks())
                 {
                     MainActivity.db.addClient(c);

                 }
             }


         }

        super.onDetach();
    }
    @Override
    public void onPause()
    {
        // Hiding the keyboard also sets the field's input type to none, which onResume undoes.
        hideKeyBoard(searchText);
        MainActivity.showSAVECompany = false;
        getActivity().invalidateOptionsMenu();

        super.onPause();
    }

    @Override
    public void onResume()
    {
        // showChoose is set in onCreateView, so on a resume that follows it the favourites picker
        // swaps the add button for the save button.
        if (showChoose)
        {
            MainActivity.showSAVECompany = true;
            MainActivity.showAddCompany = false;
            getActivity().invalidateOptionsMenu();
        }
        // onPause's hideKeyBoard cleared the input type; the layout's "text" lets the user type again.
        searchText.setInputType(InputType.TYPE_CLASS_TEXT);

        getActivity().getActionBar().setTitle(getActivity().getResources().getString(R.string.titlecopmany));
        super.onResume();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.list_companies, container, false);
        lv = (ListView) rootView.findViewById(R.id.listView1);
        // Multiple modal choice mode lets the favourites adapter track several checked rows at
        // once.
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        lv.setItemsCanFocus(false);
        lv.setTextFilterEnabled(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int position, long id)
            {
                if (tag.equals("Favourite"))
                {
                }

            }
        });
        searchText =(EditText)rootView. findViewById(R.id.searchText);
        // Each change to the search text is sent to the adapter's filter.
        searchText.addTextChangedListener(filterTextWatcher);
        if (tag.equals("Favourite"))
        {
            showChoose = true;
        }
        // A cached, non-empty list is shown at once; otherwise it is downloaded, or a connection
        // dialog is shown when offline.
        if (result!=null && result.size()>0)
        {


            ca=new CompaniesdataAdapter(getActivity(),result,showChoose,new OnHeadlineSelectedListener() {
                @Override
                public void onCurrentClicked(CompanyData c)
                {
                    if (!tag.equals("Favourite"))
                    {
                        if (tag.equals("StockDetail"))
                        {
                            // StockDetail reads the chosen company from its static cd field, and
                            // result is reset to an empty Stock before the pop back to it.
                            StockDetail.cd = c;
                            StockDetail.result = new Stock();

                            // Popping immediately returns to the screen that opened this list,
                            // with the selection already stored.
                            getActivity().getSupportFragmentManager().popBackStackImmediate();
                        }

                    }

                }

                @Override
                public void ondetailClicked(String symbol)
                {
                    if (tag.equals("Orders"))
                    {
                        // The order data is fetched for the tapped symbol, and that task pops back
                        // once it succeeds.
                        new Companies_fragment.RetreiveCompany_data().execute(symbol);
                    }

                }

                @Override
                public void ondRequestcompanyData(ActiveOrder ao) {

                }
            });
            lv.setAdapter(ca);

            ca.notifyDataSetChanged();

        }

        else
        if (Connection.isNetworkOnline())
        {

            new RetreiveCompanies().execute();
        }
        else
        {
            // The retry button only acts when the network is back; otherwise the dialog stays
            // open.
            Connection.showErrorInConnectionDialog(getActivity(),new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Connection.isNetworkOnline())
                    {
                        Connection.closeDialog();
                        new RetreiveCompanies().execute();
                    }

                }
            });
        }
        return rootView;
    }

    // When Search Text changes update the filters
    private TextWatcher filterTextWatcher = new TextWatcher()
    {
        public void afterTextChanged(Editable s)
        {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count)
        {
            // The whole current text is used as the filter query on every keystroke, not only the
            // changed characters.
            ca.getFilter().filter(s);
        }
    };
    /**
     * Downloads the full company list behind MainActivity's shared loading dialog, and on success
     * rebuilds the adapter with the same listener logic used in onCreateView.
     */
    class RetreiveCompanies extends AsyncTask<String, Void, ArrayList<CategoriesData>>
    {
        private Exception exception;
        Dialog dialog;
        @Override
        protected void onPreExecute()
        {
            MainActivity.dialog.show();
            super.onPreExecute();

        }

        @Override
        protected ArrayList<CategoriesData> doInBackground(String... strings)
        {

            return 	Parse_Utilities.parseCompanyData();

        }
        @Override
        protected void onPostExecute(ArrayList<CategoriesData> companies)
        {
            MainActivity.dialog.dismiss();
            if (companies!=null) {
                // Replacing the static cache here is what lets later instances open without a
                // download.
                result=companies;
                ca=new CompaniesdataAdapter(getActivity(),result,showChoose,new OnHeadlineSelectedListener() {
                    @Override
                    public void onCurrentClicked(CompanyData c) {
                        if (!tag.equals("Favourite"))
                        {
                            if (tag.equals("StockDetail"))
                            {
                                StockDetail.cd = c;
                                StockDetail.result = new Stock();

                                getActivity().getSupportFragmentManager().popBackStackImmediate();
                            }

                        }

                    }
                    public void ondetailClicked(String symbol)
                    {
                        if (tag.equals("Orders"))
                        {
                            new Companies_fragment.RetreiveCompany_data().execute(symbol);
                        }

                    }

                    @Override
                    public void ondRequestcompanyData(ActiveOrder ao) {

                    }
                });
                lv.setAdapter(ca);

                ca.notifyDataSetChanged();

            } else {
                // A null list is treated as a failed download: the retry button closes the dialog
                // and downloads again without checking connectivity first.
                Connection.showErrorInConnectionDialog(getActivity(),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Connection.closeDialog();
                        new RetreiveCompanies().execute();
                    }
                });
            }
    }

    }
    private void hideKeyBoard(EditText et) {
        // An input type of none stops the field from bringing the soft keyboard back until
        // onResume restores text input.
        et.setInputType(InputType.TYPE_NULL);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }
    /**
     * Fetches the order data for one symbol behind its own loading dialog, which cannot be
     * cancelled, has a transparent background and no dimming.
     */
    class RetreiveCompany_data extends AsyncTask<String, Void, RequestcompanyData>
    {
        private Exception exception;
        private String symbol;
        Dialog dialog;
        @Override
        protected void onPreExecute() {
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.loading_dialog);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            dialog.show();
            super.onPreExecute();

        }
        @Override
        protected RequestcompanyData doInBackground(String... strings) {
            // The symbol is kept in a field so the retry button can run a new task for the same
            // company.
            symbol=strings[0];

            return   Parse_Utilities.parseOrder_StockData(symbol, App.cusdata);

        }
        @Override
        protected void onPostExecute(RequestcompanyData stockdataResult) {
            dialog.dismiss();
            if (stockdataResult!=null)
            {
                stockData=stockdataResult;
                // Orders_Fragment gets the data and a "Companies" tag through static fields before
                // this fragment pops back to it.
                Orders_Fragment.setStock(stockData) ;
                Orders_Fragment.tag = "Companies";
                       getActivity().getSupportFragmentManager().popBackStackImmediate();

            }
            else
            {

                // On a null result a retry dialog is shown, and it starts a fresh task because an
                // AsyncTask can only execute once.
                WarningDialog.show_retry(getActivity(),new View.OnClickListener(){

                    @Override
                    public void onClick(View v)
                    {
                        WarningDialog.close();
                        new RetreiveCompany_data().execute(symbol);
                    }
                });
            }


        }
    }



}
