/*
 * Shows a two-page introduction in a ViewPager, with a row of indicator views under the pages.
 * GuidePagerAdapter returns the two fragment instances created in onCreate. Page changes recolour
 * the indicators, and tapping the second image opens MainActivity and finishes this screen.
 */
package com.tallatro.maintenance.components.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tallatro.maintenance.R;

/**
 * 引导界面
 */
public class GuideActivity extends CustomFragmentActivity {

    ViewPager mViewPager;
    Fragment mGuide1Fragment, mGuide2Fragment;

    View mIndicator1, mIndicator2;
    LinearLayout mIndicatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be called before setContentView, or the framework rejects the window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        mGuide1Fragment = new Guide1Fragment();
        mGuide2Fragment = new Guide2Fragment();

        mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        mIndicator1 = findViewById(R.id.indicator_1);
        mIndicator2 = findViewById(R.id.indicator_2);
        mIndicatorLayout = (LinearLayout) findViewById(R.id.pager_indicator);
        // 设置Adapter
        mViewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
        // On each page change the indicator row is hidden, every child is reset to gray, and the
        // child at the selected index turns red. The row therefore needs at least as many children
        // as the adapter has pages.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mIndicatorLayout.setVisibility(View.INVISIBLE);
                int cnt = mIndicatorLayout.getChildCount();
                for (int j = 0; j < cnt; j++){
                    View child = mIndicatorLayout.getChildAt(j);
                    child.setBackgroundColor(getResources().getColor(R.color.Gray));
                }
                View childSelected = mIndicatorLayout.getChildAt(position);
                childSelected.setBackgroundColor(getResources().getColor(R.color.red));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so this screen's options menu is empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * ViewPager Adapter
     */
    private class GuidePagerAdapter extends FragmentPagerAdapter {


        private GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 maps to the first fragment and every other position to the second. The
            // fragments are the activity's own fields, so the pager always reuses the same two
            // instances.
            if (position == 0) {
                return mGuide1Fragment;
            }
            return mGuide2Fragment;
        }

        @Override
        public int getCount() {
            // This fixed count must match the two fragments returned by getItem.
            return 2;
        }
    }

    /**
     * 第一个界面的Fragment
     */
    public static class Guide1Fragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The page is built in code as a full-size image with centre crop, so the inflater and
            // container are not used.
            ImageView view1 = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view1.setLayoutParams(lp);
            view1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view1.setImageResource(R.drawable.guide1);
            return view1;
        }
    }

    /**
     * 第二个界面的Fragment
     */
    public static class Guide2Fragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            ImageView view2 = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view2.setLayoutParams(lp);
            view2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view2.setImageResource(R.drawable.guide2);
            // finish() removes the guide from the back stack, so pressing back in MainActivity
            // does not return here.
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 去MainActivity
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            });

            return view2;
        }
    }
}
