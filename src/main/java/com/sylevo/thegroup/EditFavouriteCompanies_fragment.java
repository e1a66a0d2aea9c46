/*
 * Shows the full company list with selection turned on, for editing favourites, and returns when
 * Done is pressed. The instance is retained, and onCreate starts the only download, so a view
 * rebuilt after a rotation reuses the adapter already made instead of downloading again. onCreate,
 * onAttach and onResume each set MainActivity.refresh to false and hideRefresh to true and
 * invalidate the menu; onDetach clears hideRefresh again.
 */
package com.sylevo.thegroup;

import ModelObj.ActiveOrder;
import ModelObj.CategoriesData;
import ModelObj.CompanyData;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.sylevo.Adapter.CompaniesdataAdapter;
import com.vv.thegroup.R;

import java.util.ArrayList;

import parser.Parse_Utilities;

public class EditFavouriteCompanies_fragment extends Fragment {
    /**
     * Static and set anew in each onCreateView, so the download result goes to the list of the
     * latest view.
     */
    static ListView lv;
    CompaniesdataAdapter ca;
    ArrayList<CategoriesData> result = new ArrayList<CategoriesData>();
    Button done;
    public static EditFavouriteCompanies_fragment newInstance() {
        return new EditFavouriteCompanies_fragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps ca and result across configuration changes, which the adapter check in
        // onCreateView relies on.
        setRetainInstance(true);

        MainActivity.refresh = false;
        MainActivity.hideRefresh = true;
        getActivity().invalidateOptionsMenu();
        // The download runs here and not in onCreateView, so it happens once per instance.
        new RetreiveCompanies().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View rootView = inflater.inflate(R.layout.modify, container, false);
        lv = (ListView) rootView.findViewById(R.id.modifylist);

        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        // A retained instance rebuilding its view (after a rotation) gives it the adapter already built.
        if (ca != null) lv.setAdapter(ca);
        done = (Button) rootView.findViewById(R.id.btndone);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done just pops back; this screen stores nothing itself.
                getFragmentManager().popBackStackImmediate();
            }
        });


        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        MainActivity.refresh = false;
        MainActivity.hideRefresh = true;
        getActivity().invalidateOptionsMenu();
        super.onAttach(activity);
    }
    @Override
    public void onResume()
    {
        MainActivity.refresh = false;
        MainActivity.hideRefresh = true;
        getActivity().invalidateOptionsMenu();
        super.onResume();
    }
    @Override
    public void onDetach() {
        MainActivity.hideRefresh=false;
        getActivity().invalidateOptionsMenu();
        super.onDetach();
    }
    class RetreiveCompanies extends AsyncTask<String, Void, ArrayList<CategoriesData>>
    {
        private Exception exception;
        Dialog dialog;
        @Override
        protected void onPreExecute()
        {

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
            // A null download leaves the list empty and shows no error.
            if (companies!=null) {
                result=companies;
                // true is the same flag Companies_fragment passes as showChoose for favourites;
                // none of the listener callbacks do anything on this screen.
                ca=new CompaniesdataAdapter(getActivity(),result,true,new OnHeadlineSelectedListener() {
                    @Override
                    public void onCurrentClicked(CompanyData c) {

                    }
                    public void ondetailClicked(String symbol) {


                    }

                    @Override
                    public void ondRequestcompanyData(ActiveOrder ao) {

                    }
                });
                lv.setAdapter(ca);
                ca.notifyDataSetChanged();

            }
        }

    }

}
