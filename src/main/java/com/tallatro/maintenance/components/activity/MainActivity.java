/*
 * Hosts the app's framework fragments in R.id.container and switches them from a drawer list whose
 * rows come from title_drawer_item. It registers itself in StaticDatas when created and
 * unregisters when destroyed, so fragments can reach it there. Fragments hand values to each other
 * through the bundle it keeps, and the back key goes through the framework fragment manager.
 */
package com.tallatro.maintenance.components.activity;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tallatro.maintenance.R;
import com.tallatro.maintenance.components.fragment.DealerDetailFragment;
import com.tallatro.maintenance.components.fragment.DealerListFragment;
import com.tallatro.maintenance.components.fragment.LoginFragment;
import com.tallatro.maintenance.components.fragment.OrderedListFragment;
import com.tallatro.maintenance.components.fragment.UserInfoFragment;
import com.tallatro.maintenance.pojos.SellerInfo;
import com.tallatro.maintenance.pojos.UserInfo;
import com.tallatro.maintenance.utils.StaticDatas;

/**
 * The main screen: fragments in R.id.container, a navigation drawer (dealers, orders, car info),
 * the city label in the action bar, and a bundle that fragments pass flags through.
 */
public class MainActivity extends CustomFragmentActivity {
    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    /**
     * Shared by the fragments for flags and values that outlive a single fragment.
     * setFragmentBundle replaces the instance that later getFragmentBundle calls return.
     */
    Bundle mFragmentBundle = new Bundle();
    /**
     * Set by a fragment that wants the back key; while it is a DealerListFragment, back hides that
     * fragment's search.
     */
    Fragment mFragmentShare;
    String[] mSectionTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StaticDatas.initMainActivity(this);
        mSectionTitles = getResources().getStringArray(R.array.title_drawer_item);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(LayoutInflater.from(this).inflate(R.layout.item_ab_spinner, null));
        actionBar.setDisplayHomeAsUpEnabled(true);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.drawer_list);
        mDrawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.item_list_drawer, R.id.item_drawer_text, mSectionTitles));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        // Invalidating on open and on close makes the framework rebuild the options menu for the
        // new drawer state.
        mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                invalidateOptionsMenu();
            }
        });

        // This runs only on a fresh start. After recreation the framework restores the fragments
        // itself, and adding the list again would stack a second copy; the map intent is also
        // handled only once.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, DealerListFragment.newInstance(this)).commit();
            showDealerFromMap(getIntent());
        }
    }

    /**
     * The dealer map starts this screen with date, info and from_other=map: open that dealer.
     */
    void showDealerFromMap(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null && "map".equals(extras.getString("from_other"))) {
            SellerInfo sellerInfo = (SellerInfo) extras.getSerializable("info");
            // The detail is added over the list and put on the back stack, so back removes it and
            // shows the list again.
            getFragmentManager().beginTransaction()
                    .add(R.id.container, DealerDetailFragment.newInstance(extras.getString("date"), sellerInfo))
                    .addToBackStack(null).commit();
        }
    }

    /**
     * Drawer rows follow title_drawer_item: dealers, orders, car info. The last two need a login.
     */
    void selectItem(int position) {
        Fragment fragment;
        // Row 0 needs no login. While logged out, rows 1 and 2 show the login instead, and any row
        // past 1 opens the user info.
        if (position == 0) {
            fragment = DealerListFragment.newInstance(this);
        } else if (!UserInfo.isLogin()) {
            fragment = LoginFragment.newInstance();
        } else if (position == 1) {
            fragment = OrderedListFragment.newInstance();
        } else {
            fragment = UserInfoFragment.newInstance(this);
        }
        // Popping everything first means a drawer choice starts from an empty stack, so back
        // afterwards does not walk through earlier screens.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared only if it still points here, because a newer MainActivity may
        // already have registered itself.
        if (StaticDatas.MAINACTIVITY == this) {
            StaticDatas.initMainActivity(null);
        }
        super.onDestroy();
    }

    public void onSectionAttached(int number) {
        // number must be a valid index into mSectionTitles.
        setTitle(mSectionTitles[number]);
    }

    public boolean isDrawerOpen() {
        // A null drawer, before onCreate has found the layout, counts as closed.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    public Bundle getFragmentBundle() {
        return mFragmentBundle;
    }

    public void setFragmentBundle(Bundle bundle) {
        mFragmentBundle = bundle;
    }

    public void setFragmentShare(Fragment fragment) {
        mFragmentShare = fragment;
    }

    /**
     * Back closes the brand search of the shared dealer list first. The support FragmentActivity
     * only pops its own back stack; this screen's fragments are on the framework's.
     */
    @Override
    public void onBackPressed() {
        if (mFragmentShare instanceof DealerListFragment) {
            ((DealerListFragment) mFragmentShare).hideSearch();
        } else if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button, enabled as up in onCreate, toggles the drawer instead of going up.
        if (item.getItemId() == android.R.id.home) {
            if (isDrawerOpen()) {
                mDrawerLayout.closeDrawer(mDrawerList);
            } else {
                mDrawerLayout.openDrawer(mDrawerList);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
