/*
 * Shows a paged list of sellers for a chosen date, sort order and keyword, plus a brand search
 * panel that swaps in over that list. Every seller load goes through fetchSPList, which calls
 * SellerAction.fetchSellerList. In its callback it either replaces the adapter's rows (skip 0) or
 * appends the next page, then records the date, sort and keyword it used in the cur fields so
 * loadNewList can skip requests whose inputs have not changed. The date header, sort spinner, pull
 * to refresh, load more and search all feed into that path. The search panel fetches the car brand
 * list, groups it into hot and lettered sections with a side index, and filters it as the user
 * types; picking a brand or submitting text starts a seller search. Inputs shared with the host
 * live in MainActivity's fragment bundle, whose changeDate and stayKeyword entries outlive a
 * recreated view.
 */
package com.tallatro.maintenance.components.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.tallatro.maintenance.R;
import com.tallatro.maintenance.biz.apis.impl.CarBrandAction;
import com.tallatro.maintenance.biz.apis.impl.SellerAction;
import com.tallatro.maintenance.biz.commons.Constants;
import com.tallatro.maintenance.biz.commons.ICCallBack;
import com.tallatro.maintenance.biz.commons.ICTException;
import com.tallatro.maintenance.biz.commons.VolleySingleton;
import com.tallatro.maintenance.components.activity.BaiduMapLocActivity1;
import com.tallatro.maintenance.components.activity.MainActivity;
import com.tallatro.maintenance.components.application.CCBApplication;
import com.tallatro.maintenance.components.dialog.CustomProgressDialog;
import com.tallatro.maintenance.components.widget.LoadingDialog;
import com.tallatro.maintenance.components.widget.QuickSearchView;
import com.tallatro.maintenance.components.widget.XListView;
import com.tallatro.maintenance.components.widget.sortlist.CharacterParser;
import com.tallatro.maintenance.components.widget.sortlist.PinyinComparator;
import com.tallatro.maintenance.components.widget.sortlist.SideBar;
import com.tallatro.maintenance.components.widget.sortlist.SortAdapter;
import com.tallatro.maintenance.components.widget.sortlist.SortModel;
import com.tallatro.maintenance.pojos.AddressInfo;
import com.tallatro.maintenance.pojos.CarListInfo;
import com.tallatro.maintenance.pojos.CarSerieseInfo;
import com.tallatro.maintenance.pojos.SellerInfo;
import com.tallatro.maintenance.pojos.SellerListInfo;
import com.tallatro.maintenance.pojos.UserInfo;
import com.tallatro.maintenance.utils.Bog;
import com.tallatro.maintenance.utils.InternetState;
import com.tallatro.maintenance.utils.StaticDatas;
import com.tallatro.maintenance.utils.TimeUtil;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.security.InvalidParameterException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Implements OnDateSetListener for the header's date picker and IXListViewListener for pull to
 * refresh and load more on the seller list.
 */
public class DealerListFragment extends CustomFragment implements DatePickerDialog.OnDateSetListener, XListView.IXListViewListener {

    /**
     * Argument keys; newInstance(Bundle, Context) requires all three of DATE_STRING, SORT_BY and
     * QUERY to be present.
     */
    public static final String DATE_STRING = "date_string";
    public static final String SORT_BY = "sort_by";
    public static final String QUERY = "query";
    /**
     * Tag used when the DatePickerDialog is shown through the fragment manager.
     */
    public static final String DATE_PICKER_TAG = "date_picker";

    private View listHeader;

    private Context mContext;

    /**
     * True until the sort spinner's first selection callback, which fires during setup and only
     * clears the flag, so the first load started in onCreateView is not repeated. onCreateView
     * resets it to true for each new view.
     */
    boolean initLoad = true;

    /**
     * When true, fetchSPList sends an empty car factory even if the keyword is empty. Only the
     * sort list header's click sets it, and nothing in this class sets it back to false.
     */
    boolean isRemoveCarFactory = false;

    /**
     * True from onCreateView until the first fetchSPList callback; only while it is true does a
     * fetch show the full-screen LoadingDialog.
     */
    private boolean first;

    private XListView mDealerListView;

    private QuickSearchView mSearchView;

    private TextView searchButton;

    private EditText mClearEditText;

    private LoadingDialog mLoadingDialog;

    private LinearLayout frameSearch;

    private CustomProgressDialog mProgressDialog;


    /**
     * Supplies the session id sent with every seller list request.
     */
    private UserInfo mUserInfo = UserInfo.getInstance();

    private DealerListAdapter mDealerListAdapter;


    private TextView mEmptyText;

    AbsListView.OnScrollListener onScrollListener;

    private TranslateAnimation mShowAction;

    private TranslateAnimation mHiddenAction;

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;

    private CharacterParser characterParser;
    /**
     * sourceDataList holds the lettered brands, hotList the hot brands, and tempList the adapter's
     * combined list that filterData searches.
     */
    private List<SortModel> sourceDataList;
    private List<SortModel> tempList;

    private PinyinComparator pinyinComparator;

    private View headerView;
    private LinearLayout sortListHeader;

    private TextView mDatePicker;

    private List<SortModel> hotList;

    private Spinner mSortSpinner;

    private CarSerieseInfo carSerieseInfo;

    /**
     * Seller list date as year-month-day separated by dashes; onCreateView and onDateSet overwrite
     * it, and the date picker click splits it on the dashes.
     */
    private String dateString = TimeUtil.tomorrowString();
    private String sortBy;
    private String query;
    /**
     * Inputs of the last successful fetch, written only in fetch callbacks. They start empty, so
     * the first loadNewList with any non-empty date always fetches.
     */
    private String curDateString = "";
    private String curSortBy = "";
    private String curQuery = "";

    private int start = 0;

    private boolean isSearchFragment = false;

    /**
     * Tracks whether headerView is attached to mDealerListView, so the scroll listener adds or
     * removes it only once per transition; a non-empty fetch result sets it true.
     */
    private boolean hasHead;

    private static int refreshCnt = 0;

    public DealerListFragment() {
    }

    /**
     * The context is also replaced in onAttach; getActionBar casts it to MainActivity.
     */
    public DealerListFragment(Context context) {
        mContext = context;
    }

    /**
     * Creates the normal, non-search list; without arguments onCreateView takes the date from
     * MainActivity's bundle and uses the default sort.
     */
    public static DealerListFragment newInstance(Context context) {
        DealerListFragment fragment = new DealerListFragment(context);
        fragment.setIsSearchFragment(false);
        return fragment;
    }

    /**
     * Creates a search result list. args must hold all three keys, or InvalidParameterException is
     * thrown after setArguments has run; the values stored under those keys may still be null.
     */
    public static DealerListFragment newInstance(Bundle args, Context context) {
        DealerListFragment fragment = new DealerListFragment(context);
        fragment.setArguments(args);
        if (args.containsKey(DATE_STRING) && args.containsKey(SORT_BY) && args.containsKey(QUERY)) {
            fragment.setIsSearchFragment(true);
        } else {
            throw new InvalidParameterException("args must contains DATE_STRING,SORT_BY,and QUERY");
        }
        return fragment;
    }


    public void setIsSearchFragment(boolean isSearch) {
        this.isSearchFragment = isSearch;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("LyccTest", "onActivityCreated");
        //显示顶部menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Log.d("LyccTest", "onCreateOptionsMenu");
    }

    public View getListHeader() {
        return listHeader;
    }

    public void setListHeader(View listHeader) {
        this.listHeader = listHeader;
    }

    public XListView getmDealerListView() {
        return mDealerListView;
    }

    public void setmDealerListView(XListView mDealerListView) {
        this.mDealerListView = mDealerListView;
    }

    public LinearLayout getFrameSearch() {
        return frameSearch;
    }

    public void setFrameSearch(LinearLayout frameSearch) {
        this.frameSearch = frameSearch;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared first so items from an earlier pass are not duplicated; the main
        // menu is added back only while the navigation drawer is closed.
        menu.clear();
        // If the nav drawer is open, hide action items related to the content view
        if (!isDrawerOpen()) {
            getActivity().getMenuInflater().inflate(R.menu.main, menu);

        }
    }

    /**
     * Requires the host activity to be a MainActivity, otherwise the cast throws
     * ClassCastException.
     */
    public boolean isDrawerOpen() {
        return ((MainActivity) getActivity()).isDrawerOpen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because fetchSPList uses it on the first load.
        mLoadingDialog = new LoadingDialog(getActivity());
        Log.d("LyccTest", "onCreate");
        //取消ActionBar的Title显示
        setFragmentTitle("");

    }

    /**
     * The null checks only log; the action bar is read from mContext, set by the constructor or
     * onAttach, which must be a MainActivity.
     */
    private ActionBar getActionBar() {
        if ((getActivity() == null)){
            Log.d("LyccTest","detaillistfragment getactivity is null");
        }
        else{
            Log.d("LyccTest","detaillistfragment getactivity is not null");}

        // The action bar comes from the activity the fragment is attached to, a MainActivity.
        return ((MainActivity) mContext).getActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("LyccTest", "onResume");
        configureActionBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reconfigures the bar when a hide or show transaction toggles this fragment, since
        // onResume is not called for those.
        configureActionBar();
        super.onHiddenChanged(hidden);
    }

    /**
     * Prefers the activity stored in StaticDatas.MAINACTIVITY and falls back to getActivity,
     * returning early when detached. It hides the title and, if a custom view exists, treats it as
     * a TextView and writes the current city from CCBApplication.sAddressInfo, or a fixed default
     * name when that address is empty.
     */
    private void configureActionBar() {
        ActionBar actionBar;

        if (StaticDatas.MAINACTIVITY != null) {
            actionBar = ((MainActivity) StaticDatas.MAINACTIVITY).getActionBar();
            Log.d("LyccTest", "actionbar from static ");
        } else {
            if (getActivity() == null) {
                return;
            }
            actionBar = getActivity().getActionBar();
        }
        assert actionBar != null;

        actionBar.setDisplayShowTitleEnabled(false);
        View v = actionBar.getCustomView();
        if (v != null) {
            // Hidden first, then shown again unless the search view is expanded; with mSearchView
            // null it is always shown.
            v.setVisibility(View.INVISIBLE);
            //搜索栏展开时保持隐藏
            if (mSearchView == null || mSearchView.isIconified()) {
                v.setVisibility(View.VISIBLE);
            }

            AddressInfo addressInfo = CCBApplication.sAddressInfo;
            String cityName = addressInfo.getAddress();
            ((TextView) v).setText(TextUtils.isEmpty(cityName) ? "成都":cityName);

        }
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * The same three-key check that newInstance(Bundle, Context) applies to its arguments.
     */
    private boolean isValidBundle(Bundle bundle) {
        return bundle.containsKey(DATE_STRING) && bundle.containsKey(SORT_BY) && bundle.containsKey(QUERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("LyccTest", "onActivityResult");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("LyccTest", "onStart");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("LyccTest", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("LyccTest", "onStop");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("LyccTest", "onSaveInstanceState");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("LyccTest", "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("LyccTest", "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("LyccTest", "onDetach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        Log.d("LyccTest", "onCreateView");
        // Both flags are reset for each new view: first makes the next fetch show the loading
        // dialog, and initLoad makes the spinner's setup callback skip a reload.
        this.first = true;
        this.initLoad = true;
        Log.d("Stay", "DealistFragment qurey:" + this.query);


        View rootView = inflater.inflate(R.layout.fragment_dearlist1, container, false);


        // Non-cancelable dialog shown while the brand list loads; fetchSPList's callback also
        // dismisses it if it is still showing.
        mProgressDialog = CustomProgressDialog.createDialog(getActivity()).setMessage("加载中...");
        mProgressDialog.setCancelable(false);

        mDealerListView = (XListView) rootView.findViewById(R.id.authorized_dealer_list);

        // Enables the load more footer; this fragment receives onRefresh and onLoadMore.
        mDealerListView.setPullLoadEnable(true);
        mDealerListView.setXListViewListener(this);

        frameSearch = (LinearLayout) rootView.findViewById(R.id.frameSearch);

        // headerView carries the date picker and sort spinner and is added below as the seller
        // list's first header.
        headerView = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_header, null, false);


        mDatePicker = (TextView) headerView.findViewById(R.id.date_picker1);
        mSortSpinner = (Spinner) headerView.findViewById(R.id.sort_spinner1);


        characterParser = CharacterParser.getInstance();


        sortListView = (ListView) rootView.findViewById(R.id.search_list);

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
        dialog = (TextView) rootView.findViewById(R.id.dialog);
        searchButton = (TextView) rootView.findViewById(R.id.search_cancle);

        mClearEditText = (EditText) rootView.findViewById(R.id.search_txt);


        // The button's current label decides its action: the cancel label closes the search panel,
        // and the search label filters the brand list by the typed text. If no brand matches, it
        // runs a seller search with that text as the keyword. In every case the soft keyboard is
        // toggled afterwards.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchButton.getText().toString().equals("取消")) {
                    hideSearch();
                } else if (searchButton.getText().toString().equals("搜索")) {
                    int result = filterData(mClearEditText.getText().toString());
                    if (result == 0) {
                        startSearch(mClearEditText.getText().toString());
                    }
                }
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);

                }
            }
        });

        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reacts only while the search panel is visible: clearing the text switches the
                // button to cancel and restores the full brand list, and any text switches it to
                // search.
                if (frameSearch.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(s.toString())) {
                        searchButton.setText("取消");
                        filterData(s.toString());
                    } else {
                        searchButton.setText("搜索");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        sideBar.setTextView(dialog);


        // A touch on the hot entry jumps to row 0, a letter to its section's first row; -1 means
        // no such section and nothing moves. One is added because sortListView carries
        // sortListHeader at row 0.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {


                int position;
                if (s.equals("热门")) {

                    position = 0;
                } else {
                    position = adapter.getPositionForSection(s.charAt(0));
                }

                if (position != -1) {
                    sortListView.setSelection(position + 1);
                }
            }
        });


        // Row 0 is sortListHeader, which has its own click listener, so adapter positions are one
        // less than list positions.
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
              if(i!=0) {
                  startSearch(((SortModel) adapter.getItem(i - 1)).getName());
              }
            }
        });

        // A search fragment takes all three inputs from its arguments. Otherwise the date comes
        // from a non-empty changeDate entry in MainActivity's bundle, which is then overwritten
        // with an empty string so it is used only once. If the key is absent the date is tomorrow,
        // and if it is empty the current value is kept. Sort falls back to the default and the
        // keyword to empty.
        Bundle args = getArguments();
        if (args != null && args.containsKey(DATE_STRING)) {
            dateString = args.getString(DATE_STRING);
            sortBy = args.getString(SORT_BY);
            query = args.getString(QUERY);
        } else {
            if (((MainActivity) getActivity()).getFragmentBundle().getString("changeDate") != null) {
                if (!TextUtils.isEmpty(((MainActivity) getActivity()).getFragmentBundle().getString("changeDate"))) {
                    Bundle mBundle = ((MainActivity) getActivity()).getFragmentBundle();
                    dateString = ((MainActivity) getActivity()).getFragmentBundle().getString("changeDate");
                    mBundle.putString("changeDate", "");
                    ((MainActivity) getActivity()).setFragmentBundle(mBundle);
                }
            } else {
                dateString = TimeUtil.tomorrowString();
            }
            sortBy = Constants.SORT_DEFAULT;
            query = "";
        }

        // An empty keyword falls back to the stayKeyword that startSearch saved in MainActivity's
        // bundle, so a recreated view repeats the last search.
        if (TextUtils.isEmpty(query)) {
            if (((MainActivity) getActivity()).getFragmentBundle().getString("stayKeyword") != null) {
                query = ((MainActivity) getActivity()).getFragmentBundle().getString("stayKeyword");
            }
        }


        mDealerListView.addHeaderView(headerView);
        mDatePicker.setText(dateString);
        mDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expects the displayed text as year-month-day; the month is reduced by one
                // because the picker takes a zero-based month, and onDateSet adds it back.
                String[] t = mDatePicker.getText().toString().split("-");
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(DealerListFragment.this,
                        Integer.parseInt(t[0]), Integer.parseInt(t[1]) - 1, Integer.parseInt(t[2]), true);

                datePickerDialog.setYearRange(2014, Calendar.getInstance().get(Calendar.YEAR));
                datePickerDialog.show(getFragmentManager(), DATE_PICKER_TAG);
            }
        });

        //显示动画
        mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        // Slides the view from one of its own heights above (-1.0) down into place over 2000 ms;
        // mHiddenAction below runs the same path in reverse.
        mShowAction.setDuration(2000);
        //隐藏动画
        mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(2000);

        // Removes headerView once the first visible row is past index 1 and re-adds it when
        // scrolling back; hasHead stops repeated adds or removes.
        onScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem > 1) {

                    if (hasHead) {

                        mDealerListView.removeHeaderView(headerView);
                        hasHead = false;
                    }
                } else {
                    if (!hasHead) {

                        mDealerListView.addHeaderView(headerView);
                        hasHead = true;
                    }

                }

            }
        };


        mSortSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_list_sort_spinner,
                new String[]{"默认排序", "价格由低到高", "距离由近到远"}));
        mSortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // In a search fragment, the first callback restores the spinner to match the
                // sortBy passed in the arguments. The mapping must match the spinner's labels.
                if (DealerListFragment.this.initLoad && isSearchFragment) {
                    // The restore uses setSelection; a later selection callback then reaches
                    // loadNewList, which fetches only if the sort differs from the last successful
                    // fetch.
                    if (DealerListFragment.this.sortBy.equals(Constants.SORT_NEAR2FAR))
                        mSortSpinner.setSelection(2);
                    else if (DealerListFragment.this.sortBy.equals(Constants.SORT_LOW2HIGH))
                        mSortSpinner.setSelection(1);

                    else
                        mSortSpinner.setSelection(0);
                }

                // The positions follow the spinner's labels: 0 is default, 1 is price low to
                // high, and 2 is distance near to far.
                switch (position) {
                    case 0:
                        sortBy = Constants.SORT_DEFAULT;
                        break;
                    case 1:
                        sortBy = Constants.SORT_LOW2HIGH;
                        break;
                    case 2:
                        sortBy = Constants.SORT_NEAR2FAR;
                        break;
                    default:
                        break;
                }
                // The first callback only clears initLoad, since onCreateView has already started
                // the first fetch; later selections reload page 0 through loadNewList.
                if (DealerListFragment.this.initLoad) {
                    DealerListFragment.this.initLoad = false;
                } else {
                    loadNewList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        mEmptyText = (TextView) rootView.findViewById(R.id.empty_text);
        mEmptyText.setVisibility(View.GONE);
        // The adapter outlives the view. On the first view it is created empty and page 0 is
        // fetched, with setAdapter done in the callback. On later views the existing rows are
        // reattached without a new request. canLoadMoreList sends a further request at skip equal
        // to the current count.
        if (mDealerListAdapter == null) {
            AddressInfo addressInfo = CCBApplication.sAddressInfo;
            mDealerListAdapter = new DealerListAdapter(getActivity());
            fetchSPList(addressInfo, dateString, query, sortBy, 0);
            if (!canLoadMoreList()) {

            }
        }
        else
        {
            mDealerListView.setAdapter(mDealerListAdapter);

            if (!canLoadMoreList()) {

            }

        }


        return rootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_mysearch:
                initSearch();
                break;
            case R.id.action_map:
                // The map screen receives the current address and the number of sellers loaded so
                // far.
                BaiduMapLocActivity1.displayMyselfFromActivity(getActivity(), CCBApplication.sAddressInfo, mDealerListAdapter.getCount());
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs a network connection; otherwise it only shows a toast. It hides the action bar, swaps
     * the seller list for the search panel, registers this fragment through setFragmentShare, and
     * loads the brand list. hideSearch undoes each of these steps.
     */
    private void initSearch() {
        if (!InternetState.isNetworkConnected(getActivity())) {
            Bog.toast("无可用网络，请检查网络设置");
        } else {

            getActionBar().hide();

            mDealerListView.setVisibility(View.GONE);
            frameSearch.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).setFragmentShare(this);

            getListData();
        }
    }

    public void hideSearch() {
        getActionBar().show();
        mDealerListView.setVisibility(View.VISIBLE);
        frameSearch.setVisibility(View.GONE);
        ((MainActivity) getActivity()).setFragmentShare(null);
    }

    /**
     * The keyword is stored as stayKeyword in MainActivity's bundle so onCreateView can restore
     * it. An empty keyword always refetches page 0, while a non-empty one goes through
     * loadNewList's change check.
     */
    private void startSearch(String k) {
        query = k;
        Bundle mBundle = ((MainActivity) getActivity()).getFragmentBundle();
        mBundle.putString("stayKeyword", k);
        Log.d("Stay", "now we save query to bundle and query:" + query);
        ((MainActivity) getActivity()).setFragmentBundle(mBundle);
        hideSearch();
        if (TextUtils.isEmpty(k)) {
            fetchSPList(CCBApplication.sAddressInfo, dateString, query, sortBy, 0);
        } else {
            loadNewList();
        }
    }

    private void loadMoreList() {

        // Skip equals the rows already shown; with 20 rows loaded, the next request asks for
        // sellers from offset 20.
        int skip = mDealerListAdapter.getCount();
        Log.d("Stay", "prepare to load more list now query is " + query);
        fetchSPList(CCBApplication.sAddressInfo, dateString, query, sortBy, skip);
    }

    private boolean canLoadMoreList() {

        int skip = mDealerListAdapter.getCount();
        return fetchSPListHasMore(CCBApplication.sAddressInfo, dateString, query, sortBy, skip);
    }

    private void loadNewList() {
        //如果传入参数未发生变化，不去重新加载
        if (!curDateString.equals(dateString) || !curSortBy.equals(sortBy) || !curQuery.equals(query)) {
            fetchSPList(CCBApplication.sAddressInfo, dateString, query, sortBy, 0);
        }
        Log.d("Stay", "now load new list and query is :" + query);
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(String[] data) {
        // Each name gets the first letter of its pinyin spelling, uppercased, as its section; a
        // spelling starting with b files under B, and one starting with a digit under #.
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < data.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(data[i]);
            //汉字转换成拼音
            String pinyin = characterParser.getSpelling(data[i]);
            // getSpelling must return a non-empty string, or substring throws. Any first character
            // outside A to Z is grouped under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * Every entry gets the "!" marker, the same one initSortListData gives to hot brands.
     */
    private List<SortModel> filledHot(String[] data) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < data.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(data[i]);
            sortModel.setSortLetters("!");
            mSortList.add(sortModel);
        }
        return mSortList;
    }


    private void getListData() {
        // The dialog is dismissed on both error and success; on error the brand list keeps its
        // previous contents.
        mProgressDialog.show();
        CarBrandAction.ProxyCarBrandAction.fetchCarList1("-1", null, null, new ICCallBack<CarSerieseInfo>() {
            @Override
            public void done(CarSerieseInfo result, ICTException exception) {
                if (exception != null) {
                    mProgressDialog.dismiss();
                    Bog.toast(exception.getMessage());
                    return;
                }

                DealerListFragment.this.carSerieseInfo = result;
                initSortListData(DealerListFragment.this.carSerieseInfo);

                mProgressDialog.dismiss();
                Log.d("GetDataTest", DealerListFragment.this.carSerieseInfo.toString());
            }
        });
    }

    private void initSortListData(CarSerieseInfo carSerieseInfo) {
        // A missing or empty brand list returns without touching the adapter or the header.
        if (carSerieseInfo.getCar_list() == null || carSerieseInfo.getCar_list().size() <= 0)
            return;
        List<CarListInfo> catList = carSerieseInfo.getCar_list();
        hotList = new ArrayList<SortModel>();
        sourceDataList = new ArrayList<SortModel>();
        CarListInfo c;
        Log.d("GetTest", "size:" + catList.size());
        for (int i = 0; i < catList.size(); i++) {
            c = catList.get(i);

            // Entries in the hot brand category go to hotList with the "!" marker; every other
            // entry uses its category as its section letter.
            if (c.getCat().equals("热门品牌")) {
                SortModel s = new SortModel();
                s.setSortLetters("!");
                s.setName(c.getName());
                hotList.add(s);
            } else {
                SortModel s = new SortModel();
                s.setSortLetters(c.getCat());
                s.setName(c.getName());
                sourceDataList.add(s);
            }
        }

        Log.d("GetTest", "hot:" + hotList.size());
        Log.d("GetTest", "others:" + sourceDataList.size());

        // Only the lettered entries are sorted; hot brands keep the order the server sent.
        Collections.sort(sourceDataList, pinyinComparator);

        adapter = new SortAdapter(getActivity(), sourceDataList, hotList);
        // This combined list is what filterData filters from.
        tempList = adapter.getNewList();


        sortListHeader = (LinearLayout) ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sort_list_header_view, null, false);
        // The header clears the keyword and sets isRemoveCarFactory, so the resulting seller
        // search carries neither a keyword nor a car factory filter.
        sortListHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 query="";
                 isRemoveCarFactory = true;
                startSearch(query);
            }
        });
        // Added only once, so repeated brand loads do not stack headers.
        if (sortListView.getHeaderViewsCount() == 0)
            sortListView.addHeaderView(sortListHeader);

        sortListView.setAdapter(adapter);


    }


    //根据编辑栏输入内容过滤列表  返回0表示列表为空，否则列表不为空
    private int filterData(String filterStr) {

        // With empty input, filterDataList is tempList itself, so the sort below reorders tempList
        // in place. Otherwise a name matches if it contains the input or its pinyin spelling
        // starts with it. The adapter is updated only when something matches, so a filter with no
        // match leaves the previous rows on screen.
        List<SortModel> filterDataList = new ArrayList<SortModel>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDataList = tempList;

        } else {
            filterDataList.clear();
            for (SortModel sortModel : tempList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr) != -1 || characterParser.getSpelling(name).startsWith(filterStr)) {
                    filterDataList.add(sortModel);
                }

            }
        }
        Collections.sort(filterDataList, pinyinComparator);
        if (filterDataList.size() > 0)
            adapter.updateListView(filterDataList);
        return filterDataList.size();

    }


    public void fetchSPList(AddressInfo addressInfo, String dateString, final String keyword, final String sortBy, int skip) {
        Bog.v("skip[" + skip + "]-date[" + dateString + "]-sort[" + sortBy + "]-keyword[" + keyword + "]");
        if (addressInfo == null) {
            return;
        }

        String carFactory = "";

        // The user's car factory is sent only when the keyword is empty and isRemoveCarFactory is
        // false; a keyword or the all-brands header searches across factories.
        if (keyword != null && !TextUtils.isEmpty(keyword) || isRemoveCarFactory) {

        } else {
            carFactory = UserInfo.getInstance().getCarFactory();
        }
        if (first) {
            mLoadingDialog.setTipText(getString(R.string.message_loading_seller_list));
            mLoadingDialog.show();
        }
        Log.d("Stay", "now load more info query(keyword):" + keyword);
        SellerAction.fetchSellerList(mUserInfo.getSid(), addressInfo, skip, dateString, carFactory, keyword, sortBy, new ICCallBack<SellerListInfo>() {
            @Override
            public void done(SellerListInfo result, ICTException exception) {
                // The loading dialog is closed only after the first load, the progress dialog only
                // if it is showing, and both pull indicators stop whether or not the request
                // failed.
                if (first) {
                    mLoadingDialog.getDialog().dismissDialogger();
                    first = false;
                }
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                onLoad();
                if (exception != null) {
                    Bog.toast(exception.getMessage());
                } else {
                    // Only a successful response updates the cur fields, so after a failed request
                    // loadNewList will retry the same inputs.
                    curSortBy = sortBy;
                    curDateString = dateString;
                    curQuery = keyword;

                    // Page 0 reattaches the adapter and replaces every row; later pages are
                    // appended, and an empty page instead hides the footer and shows a toast.
                    if (skip == 0) {
                        // 刷新
                        mDealerListView.setAdapter(mDealerListAdapter);
                        mDealerListAdapter.setList(result);
                    } else {

                        if (result.getCount() != 0) {
                            // 加载更多
                            System.out.println("DealerList:" + addressInfo.getAddress() + "," + skip + "," + dateString + "," + UserInfo.getInstance().getCarFactory() + "," + keyword + "," + sortBy);
                            mDealerListAdapter.appendList(result);
                        } else {
                            mDealerListView.getFooter().setVisibility(View.INVISIBLE);
                            mDealerListView.getFooter().setShowDividers(0);
                            Bog.toast("没有更多数据");
                        }
                    }
                    // A count of zero swaps the list for the empty text; any rows show the list
                    // and mark the header as attached.
                    if (mDealerListAdapter.getCount() == 0) {
                        mEmptyText.setVisibility(View.VISIBLE);
                        mDealerListView.setVisibility(View.GONE);
                    } else {
                        hasHead = true;
                        mEmptyText.setVisibility(View.INVISIBLE);
                        mDealerListView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Its callback dismisses the loading dialog and, on success, records the inputs in the cur
     * fields as fetchSPList does. It sets hasMore false for skip 0, or when the page is null or
     * shorter than Constants.COUNT. With a null address it returns true without a request. Unlike
     * fetchSPList, it always sends the user's car factory.
     */
    public boolean fetchSPListHasMore(AddressInfo addressInfo, String dateString, final String keyword, final String sortBy, int skip) {
        Log.d("Stay", "now judge can load more?? info query(keyword):" + keyword);
        final boolean[] hasMore = {true};
        if (addressInfo == null) {
            return hasMore[0];
        }
        String carFactory = UserInfo.getInstance().getCarFactory();
        SellerAction.fetchSellerList(mUserInfo.getSid(), addressInfo, skip, dateString, carFactory, keyword, sortBy, new ICCallBack<SellerListInfo>() {
            @Override
            public void done(SellerListInfo result, ICTException exception) {
                mLoadingDialog.getDialog().dismissDialogger();
                if (exception == null) {
                    curSortBy = sortBy;
                    curDateString = dateString;
                    curQuery = keyword;

                    if (skip == 0) {
                        hasMore[0] = false;
                    } else {

                        if (result == null || result.getCount() < Constants.COUNT) {
                            hasMore[0] = false;
                        }
                    }
                }
            }
        });
        return hasMore[0];
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        dateString = year + "-";

        if (++month < 10) {
            dateString += "0";
        }
        dateString += month + "-";

        if (day < 10) {
            dateString += "0";
        }
        dateString += day;
        mDatePicker.setText(dateString);
        loadNewList();


    }

    /**
     * Binds SellerListInfo rows to item_list_dealer views; getCount reads the info's count field
     * rather than the list size, which is why appendList keeps the two equal.
     */
    private class DealerListAdapter extends BaseAdapter {

        public class ViewHolder {
            ImageView logo;
            TextView name;
            TextView brand;
            TextView distance;
            TextView discountPrice;
            TextView originalPrice;
        }

        private LayoutInflater inflater;
        private SellerListInfo mSellerListInfo;
        private Context mContext;


        public DealerListAdapter(Context context, SellerListInfo sellerListInfo) {
            this.inflater = LayoutInflater.from(context);
            this.mSellerListInfo = sellerListInfo;
            this.mContext = context;
        }

        public DealerListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.mContext = context;
        }

        public void setList(SellerListInfo sellerListInfo) {
            this.mSellerListInfo = sellerListInfo;
            notifyDataSetChanged();
        }

        /**
         * Requires a prior setList, since it adds to the existing list; the count is reset to the
         * merged size, so 20 existing plus 15 new gives 35.
         */
        public void appendList(SellerListInfo sellerListInfo) {
            List<SellerInfo> list = mSellerListInfo.getSpList();
            list.addAll(sellerListInfo.getSpList());
            mSellerListInfo.setSpList(list);
            int count = list.size();
            mSellerListInfo.setCount(count);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mSellerListInfo == null ? 0 : mSellerListInfo.getCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // position indexes getSpList directly, so the list must hold at least getCount
            // entries.
            final SellerInfo sellerInfo = mSellerListInfo.getSpList().get(position);
            Log.d("StatusTest", sellerInfo.getSpName() + "signStatus" + sellerInfo.isSignStatus());
            ViewHolder holder;
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_list_dealer, null);
                holder.logo = (ImageView) convertView.findViewById(R.id.dealer_img);
                holder.name = (TextView) convertView.findViewById(R.id.item_list_dealer_name);
                holder.brand = (TextView) convertView.findViewById(R.id.item_list_dealer_brand);
                holder.distance = (TextView) convertView.findViewById(R.id.item_list_dealer_distance);
                holder.discountPrice = (TextView) convertView.findViewById(R.id.item_list_dealer_discount_price);
                holder.originalPrice = (TextView) convertView.findViewById(R.id.item_list_dealer_original_price);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A non-empty nickname takes precedence over the seller name.
            holder.name.setText(sellerInfo.getSpNickName()!=null&&!sellerInfo.getSpNickName().equals("")?sellerInfo.getSpNickName():sellerInfo.getSpName());
            String origPrice = sellerInfo.getOrigPrice();
            if (origPrice != null) holder.originalPrice.setPaintFlags(holder.originalPrice.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.originalPrice.setText(origPrice == null ? "" : "¥" + sellerInfo.getOrigPrice());
            // A null discount price shows a grey placeholder label instead of a price.
            holder.discountPrice.setText(sellerInfo.getDiscountPrice() == null ? "等待上架" : "¥" + sellerInfo.getDiscountPrice());
            holder.discountPrice.setTextColor(sellerInfo.getDiscountPrice() == null ?
                    Color.parseColor("#aaaaaa") : Color.parseColor("#ff0000"));

            final TextView timeAccount = (TextView) convertView.findViewById(R.id.item_list_dealer_timeprice);
            timeAccount.setTextColor(sellerInfo.getDiscountPrice() == null ? Color.parseColor("#000000") : Color.parseColor("#ff5a00"));
            if (sellerInfo.getDiscountPrice() != null && sellerInfo.getOrigPrice() != null) {
                String s = null;
                // Example: 60 against 100 gives 0.6, at or below 0.7, so the red special offer
                // badge shows; 80 against 100 gives 0.8 and the green discount badge. Both prices
                // must parse as floats.
                if (Float.parseFloat(sellerInfo.getDiscountPrice()) / Float.parseFloat(sellerInfo.getOrigPrice()) <= 0.7f) {
                    s = "限时特价";
                    timeAccount.setTextColor(getResources().getColor(R.color.red));
                    timeAccount.setBackgroundResource(R.drawable.shape_red);
                } else {
                    timeAccount.setBackgroundResource(R.drawable.shape_green);
                    timeAccount.setTextColor(getResources().getColor(R.color.Green));
                    s = "  折扣价  ";
                }
                timeAccount.setText(s);
                timeAccount.setVisibility(View.VISIBLE);
            } else {
                timeAccount.setVisibility(View.INVISIBLE);
            }
            holder.brand.setText(sellerInfo.getCarBrand());
            // The distance string must contain a dot followed by at least one digit, and only the
            // first decimal digit is kept. "1234.56" gives 1234.5 metres, over 1000, so 1.2345 km
            // is shown as 1.2 kilometres; "800.9" gives 800.9, cut to 800 metres.
            String[] distanceParts = sellerInfo.getDistance().split("\\.");
            double metres = Double.parseDouble(distanceParts[0]) + Double.parseDouble(distanceParts[1].substring(0, 1)) / 10;
            if (metres > 1000) {
                double km = metres / 1000;
                DecimalFormat kmFormat = new DecimalFormat("###.0");
                holder.distance.setText(kmFormat.format(km) + "公里");
            } else {
                holder.distance.setText((int) metres + "米");
            }
            // Volley's listener shows the default dealer image while the logo loads and if it
            // fails.
            ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(holder.logo,
                    R.drawable.dealer_example2, R.drawable.dealer_example2);
            String url = sellerInfo.getSpLogo();
            VolleySingleton.loadImage(url, imageListener);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen for this seller with the current date and row
                    // position; addToBackStack lets Back return to this list.
                    getFragmentManager().beginTransaction()

                            .replace(R.id.container, DealerDetailFragment.newInstance1(
                                    DealerListFragment.this.dateString, sellerInfo, position))
                            .addToBackStack(null).commit();
                }
            });

            return convertView;
        }
    }

    /**
     * Walks the direct children of v and recurses into LinearLayout and RelativeLayout children.
     * TextViews are made non-focusable, and every child, nested layouts included, gets the
     * listener. A v that is not a ViewGroup is left unchanged.
     */
    public static void setSearchViewOnClickListener(View v, View.OnClickListener listener) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = group.getChildAt(i);
                if (child instanceof LinearLayout || child instanceof RelativeLayout) {
                    setSearchViewOnClickListener(child, listener);
                }
                if (child instanceof TextView) {
                    ((TextView) child).setFocusable(false);
                }
                child.setOnClickListener(listener);
            }
        }
    }


    /**
     * Called from every fetchSPList callback, so the refresh and load more indicators stop whether
     * or not the request succeeded.
     */
    private void onLoad() {
        mDealerListView.stopRefresh();
        mDealerListView.stopLoadMore();
    }

    /**
     * Pull to refresh fetches the first page again; its callback stops the indicator.
     */
    @Override
    public void onRefresh() {
        fetchSPList(CCBApplication.sAddressInfo, dateString, query, sortBy, 0);
    }

    @Override
    public void onLoadMore() {
        // loadMoreList appends the next page; canLoadMoreList then sends its own request at the
        // current count, and when it reports false the footer is hidden after a toast.
        loadMoreList();
        if (!canLoadMoreList()){
            Bog.toast("已加载完所有信息");
            mDealerListView.getFooter().setVisibility(View.GONE);    }

    }


}
