/*
 * Lists the favourite companies read from MainActivity.db, and lets a tap on a row delete that
 * company. The list is read again on every resume, so companies stored elsewhere appear when the
 * user returns. Update builds a new adapter over result, and the caller must then attach it to lv.
 * DeleteCompany removes the company, reads the list again and rebuilds the view, showing the
 * "nothing" text when the list is empty. Attaching and detaching switch MainActivity's add button,
 * refresh hiding, drawer indicator and back handling, and detaching also clears the first item of
 * the drawer list.
 */
package com.sylevo.thegroup;

import ModelObj.ActiveOrder;
import ModelObj.CompanyData;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sylevo.Adapter.FavCompaniesdataAdapter;
import com.vv.thegroup.R;

import java.util.ArrayList;

public class FavouriteCompanies_fragment extends Fragment {
    FavCompaniesdataAdapter ca;
    /**
     * Starts empty and is replaced by each database read; Update builds the adapter over whatever
     * list it holds.
     */
    ArrayList<CompanyData> result=new  ArrayList<CompanyData>() ;

    public static FavouriteCompanies_fragment newInstance()
    {
        return new FavouriteCompanies_fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The retained instance keeps ca and result across rotations, but onResume still reloads
        // from the database.
        setRetainInstance(true);
    }
    @Override
    public void onAttach(Activity activity) {
        MainActivity.showAddCompany=true;
        MainActivity.hideRefresh=true;
        getActivity().invalidateOptionsMenu();
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up favourites added while this screen was hidden.
        new RetreiveCompanies().execute();

        getActivity().getActionBar().setTitle(getActivity().getResources().getString(R.string.titleofModifypage));
        // With the drawer indicator off and backEnable set, the action bar home acts as back while
        // this screen is shown; onDetach undoes both.
        MainActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);
        MainActivity.backEnable = true;

    }
    @Override
    public void onDetach()
    {
        MainActivity.showAddCompany=false;
        MainActivity.hideRefresh=false;
        getActivity().invalidateOptionsMenu();
        MainActivity.mDrawerToggle.setDrawerIndicatorEnabled(true);
        MainActivity.backEnable = false;
        // Unchecks and scrolls to the first drawer item when leaving.
        MainActivity.lv1.setItemChecked(0, false);

        MainActivity.lv1.setSelection(0);

        super.onDetach();
    }

    static ListView lv;
    TextView nothing;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.myfav, container, false);

        lv = (ListView) rootView.findViewById(R.id.modifylist);
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        nothing=(TextView)rootView.findViewById(R.id.nothing);
        // Hidden until a load or a delete finds no favourites.
        nothing.setVisibility(View.GONE);




        return rootView;
    }

    class RetreiveCompanies extends AsyncTask<String, Void, ArrayList<CompanyData>>
    {
        private Exception exception;
        Dialog dialog;
        @Override
        protected void onPreExecute()
        {

            super.onPreExecute();

        }

        @Override
        protected ArrayList<CompanyData> doInBackground(String... strings)
        {
            // The database is read on the background thread; the result goes to onPostExecute on
            // the UI thread.
            return MainActivity.db.getCompanies();
        }
        @Override
        protected void onPostExecute(ArrayList<CompanyData> companies) {
            // A null or empty result leaves any earlier adapter in place and only shows the
            // "nothing" text.
            if (companies!= null && companies.size()!=0) {
                result.clear();
                // result is cleared before it is replaced by the new list.
                result = companies;


                Update();
                lv.setAdapter(ca);
                ca.notifyDataSetChanged();
                StocksFragment_Fav.check.SaveFirstViewList(false);
            } else {
                nothing.setVisibility(View.VISIBLE);
            }
        }

    }
    /**
     * Builds a new adapter over the current result and does not attach it; callers follow it with
     * lv.setAdapter.
     */
    public void Update() {
        ca = new FavCompaniesdataAdapter(getActivity(), result, new OnHeadlineSelectedListener() {
            @Override
            public void onCurrentClicked(CompanyData c) {
                // A row tap deletes that company by its symbol, with no confirmation step.
                new DeleteCompany().execute(c.getCompanySymbol());


            }
            @Override
            public void ondetailClicked(String symbol)
            {


            }

            @Override
            public void ondRequestcompanyData(ActiveOrder ao) {

            }
        });
    }
    /**
     * Deletes one company by symbol behind MainActivity's shared dialog. doInBackground always
     * returns true, so onPostExecute always reloads.
     */
    class DeleteCompany extends AsyncTask<String, Void, Boolean>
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
        protected Boolean doInBackground(String... strings)
        {
            String symbol=strings[0];
            MainActivity.db.deleteCompany(symbol);
            return true;
        }
        @Override
        protected void onPostExecute(Boolean status) {

            if (status)
            {
                // This reload runs on the UI thread, unlike the one in RetreiveCompanies.
                result =MainActivity.db.getCompanies();
                // Both branches rebuild the adapter, so an emptied list clears the rows as well as
                // showing the "nothing" text.
                if (result !=null && result.size()!=0)
                {


                    Update();
                    lv.setAdapter(ca);
                    ca.notifyDataSetChanged();
                }
                else
                {
                    Update();
                    lv.setAdapter(ca);
                    ca.notifyDataSetChanged();
                    nothing.setVisibility(View.VISIBLE);
                }

            }
            MainActivity.dialog.dismiss();

        }

    }


}
