/*
 * Shows five stock-list pages in a ViewPager under a PagerSlidingTabStrip and tells whichever page
 * is showing to refresh itself. The adapter builds each page in getItem and records it in frags at
 * its page index, and restoreState rebuilds frags after a state restore. The tab listener and
 * update() both look up the current page in frags, test its concrete type and call that page's
 * update with the page index. currentPage is static and follows the selected tab.
 */
package com.sylevo.thegroup;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.actionbarsherlock.app.SherlockFragment;
import com.astuetz.PagerSlidingTabStrip;
import com.sylevo.thegroup.data.Language;
import com.vv.thegroup.R;

import java.util.ArrayList;

/*
 * Hosts the stock price tabs (favourites, active, rise, decline, bonds) in a ViewPager
 * with a PagerSlidingTabStrip.
 */
public class PageSlidingTabStripFragment extends Fragment {

 public static final String TAG = PageSlidingTabStripFragment.class
   .getSimpleName();

 public static boolean first_time = true;

 public static PageSlidingTabStripFragment newInstance() {
  return new PageSlidingTabStripFragment();
 }

 static int pos;
 MyPagerAdapter adapter;

 @Override
 public void onSaveInstanceState(Bundle outState) {
  super.onSaveInstanceState(outState);
 }

 @Override
 public void onResume() {
  super.onResume();
  getActivity().getActionBar().setTitle(
    getActivity().getResources().getString(R.string.titlePriceScreen));
  MainActivity.mDrawerToggle.setDrawerIndicatorEnabled(true);
  MainActivity.backEnable = false;

 }

 @Override
 public void onPause() {
  super.onPause();

 }

 public static int currentPage;

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container,
   Bundle savedInstanceState) {
  return inflater.inflate(R.layout.pager, container, false);
 }

 @Override
 public void onViewCreated(View view, Bundle savedInstanceState) {
  super.onViewCreated(view, savedInstanceState);
  Log.d("msg", "create pager and tabs");
  PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view
    .findViewById(R.id.tabs);

  // Arabic text gets two extra units before scaling by scaledDensity and truncating to int; with
  // tabsize 12 and scaledDensity 2.0, Arabic gives (14 * 2.0) = 28 and other languages 24.
  if (Language.isArabic()) {
   tabs.setTextSize((int) ((App.tabsize + 2) * getResources()
     .getDisplayMetrics().scaledDensity));
  } else {
   tabs.setTextSize((int) ((App.tabsize) * getResources()
     .getDisplayMetrics().scaledDensity));
  }
  pager = (ViewPager) view.findViewById(R.id.pager);
  // A new pager starts on page 0; the polls read currentPage, so it must not keep an older pager's page.
  currentPage = 0;
  // The adapter reads its titles from getActivity() in a field initializer, so it can only be
  // built once the fragment is attached, as it is here; the child fragment manager makes the pages
  // children of this fragment.
  adapter = new MyPagerAdapter(getChildFragmentManager());

  // The strip passes the pager's page changes on to this listener once setViewPager has been
  // called.
  tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

   @Override
   public void onPageSelected(int pos) {

    currentPage = pos;
    // Every held page loses its flag first, so at most one of the five fields is flagged once this
    // method returns.
    f_active.isselected = false;
    f_bonds.isselected = false;
    f_fav.isselected = false;
    f_high.isselected = false;
    f_low.isselected = false;

    // The matching field is replaced by the live page from frags, because the fields start as
    // separate instances the pager never shows; selecting tab 1 finds StocksFragment_Active,
    // stores it in f_active, flags it and calls update(1).
    if (frags.get(currentPage) instanceof StocksFragment_Active) {
     f_active = (StocksFragment_Active) frags.get(currentPage);
     f_active.isselected = true;
     f_active.update(currentPage);
    } else if (frags.get(currentPage) instanceof StocksFragment_Bonds) {
     f_bonds = (StocksFragment_Bonds) frags.get(currentPage);
     f_bonds.isselected = true;
     f_bonds.update(currentPage);
    } else if (frags.get(currentPage) instanceof StocksFragment_Fav) {
     f_fav = (StocksFragment_Fav) frags.get(currentPage);
     f_fav.isselected = true;
     f_fav.update(currentPage);
    } else if (frags.get(currentPage) instanceof StocksFragment_High) {
     f_high = (StocksFragment_High) frags.get(currentPage);
     f_high.isselected = true;
     f_high.update(currentPage);
    } else if (frags.get(currentPage) instanceof StocksFragment_Low) {
     f_low = (StocksFragment_Low) frags.get(currentPage);
     f_low.isselected = true;
     f_low.update(currentPage);
    }

   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

   }

   @Override
   public void onPageScrollStateChanged(int state) {

   }
  });

  // The listener removes itself, so update runs only once, after the pager's first layout.
  pager.getViewTreeObserver().addOnGlobalLayoutListener(
    new ViewTreeObserver.OnGlobalLayoutListener() {

     @Override
     public void onGlobalLayout() {
      // remove Layout Listener
      pager.getViewTreeObserver()
        .removeGlobalOnLayoutListener(this);
      update();
     }

    });

  pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

   @Override
   public void onPageSelected(int pos) {

   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

   }

   @Override
   public void onPageScrollStateChanged(int state) {

   }
  });
  // A limit of 5 is at least the page count minus one (4), so none of the five pages is removed
  // while the pager lives and the frags entries stay the shown pages.
  pager.setOffscreenPageLimit(5);
  pager.setAdapter(adapter);
  tabs.setViewPager(pager);

 }

 /**
  * Refreshes the page the pager reports as current and does nothing while frags is null or empty;
  * with current item 3, frags[3] is the StocksFragment_Low made by getItem case 3, which gets
  * update(3).
  */
 public void update() {
  int currentPage = pager.getCurrentItem();
  if (frags != null && frags.size() > 0) {

   if (frags.get(currentPage) instanceof StocksFragment_Active) {
    StocksFragment_Active f = (StocksFragment_Active) frags
      .get(currentPage);
    f.update(currentPage);
   } else if (frags.get(currentPage) instanceof StocksFragment_Bonds) {
    StocksFragment_Bonds f = (StocksFragment_Bonds) frags
      .get(currentPage);
    f.update(currentPage);
   } else if (frags.get(currentPage) instanceof StocksFragment_Fav) {
    StocksFragment_Fav f = (StocksFragment_Fav) frags.get(currentPage);
    f.update(currentPage);
   } else if (frags.get(currentPage) instanceof StocksFragment_High) {
    StocksFragment_High f = (StocksFragment_High) frags
      .get(currentPage);
    f.update(currentPage);
   } else if (frags.get(currentPage) instanceof StocksFragment_Low) {
    StocksFragment_Low f = (StocksFragment_Low) frags.get(currentPage);
    f.update(currentPage);
   }
  }
 }

 /**
  * These start as fresh instances so that onPageSelected can clear their flags before any page has
  * been selected.
  */
 StocksFragment_Active f_active = new StocksFragment_Active();
 StocksFragment_Bonds f_bonds = new StocksFragment_Bonds();
 StocksFragment_Fav f_fav = new StocksFragment_Fav();
 StocksFragment_High f_high = new StocksFragment_High();
 StocksFragment_Low f_low = new StocksFragment_Low();
 /**
  * frags is filled by getItem, or by restoreState when the pages come back from saved state,
  * with list index equal to page index.
  */
 ArrayList<SherlockFragment> frags = new ArrayList<SherlockFragment>(5);
 /**
  * Holds the last page built by getItem.
  */
 SherlockFragment fragment = null;

 /**
  * Because titles are read from resources when the adapter is built, the adapter needs an attached
  * fragment at that time.
  */
 public class MyPagerAdapter extends FragmentStatePagerAdapter {
  Resources r = getActivity().getResources();
  /**
   * Title order pairs with getItem's switch: index 2 ("Rise") is StocksFragment_High, index 3
   * ("Decline") is StocksFragment_Low.
   */
  private final String[] TITLES = { r.getString(R.string.Favoruit),
    r.getString(R.string.Active), r.getString(R.string.Rise),
    r.getString(R.string.Decline), r.getString(R.string.Bonds) };

  public MyPagerAdapter(FragmentManager fm) {
   super(fm);

  }

  // Pages restored from saved state skip getItem, so frags is refilled here with the pages the
  // adapter now holds (instantiateItem hands back each restored page).
  @Override
  public void restoreState(Parcelable state, ClassLoader loader) {
   super.restoreState(state, loader);
   if (state != null) {
    // Cleared first so that pages added earlier by getItem are not kept beside the restored ones.
    frags.clear();
    for (int i = 0; i < getCount(); i++)
     frags.add((SherlockFragment) instantiateItem(pager, i));
   }
  }

  @Override
  public CharSequence getPageTitle(int position) {
   return TITLES[position];
  }

  @Override
  public int getCount() {
   // The page count is the title count, five.
   return TITLES.length;
  }

  @Override
  public SherlockFragment getItem(int position) {
   switch (position) {

   case 0:
    fragment = StocksFragment_Fav.newInstance(position);

    break;
   case 1:
    fragment = StocksFragment_Active.newInstance(position);

    break;
   case 2:
    fragment = StocksFragment_High.newInstance(position);

    break;
   case 3:
    fragment = StocksFragment_Low.newInstance(position);

    break;
   case 4:
    fragment = StocksFragment_Bonds.newInstance(position);

    break;
   }
   // Inserting at position keeps list index equal to page index only while pages are built in
   // order 0, 1, 2 and so on, and ArrayList.add needs position to be no greater than frags.size().
   frags.add(position, fragment);

   return fragment;
  }

 }

 private ViewPager pager;
 boolean _areLecturesLoaded = false;

}
