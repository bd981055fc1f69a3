/*
 * Lets the user pick a car in three steps (brand, then serial, then model), all shown in one
 * ListView. A background task waits for CarBrandAction's car data, loads the brand list and
 * installs the adapter. Each row click records the choice for the current step, advances curStep
 * and swaps curData for the next level's list. The three tag buttons jump back to a step, but the
 * serial and model tags only act once the level before them has a choice. Finishing the model step
 * writes brand, serial, model and factory into the UserInfo singleton and pops the fragment off
 * the back stack.
 */
package com.tallatro.maintenance.components.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatro.maintenance.R;
import com.tallatro.maintenance.biz.apis.impl.CarBrandAction;
import com.tallatro.maintenance.biz.commons.IListItem;
import com.tallatro.maintenance.components.activity.MainActivity;
import com.tallatro.maintenance.components.widget.LoadingDialog;
import com.tallatro.maintenance.pojos.CarPropertyListInfo;
import com.tallatro.maintenance.pojos.UserInfo;
import com.tallatro.maintenance.utils.Bog;
import com.tallatro.maintenance.utils.StaticDatas;

import java.util.List;

/**
 * 车辆型号选择
 */
public class CarSelectorFragment extends CustomFragment {

    /**
     * Ids of the chosen brand and serial. updateData passes them to CarBrandAction to fetch the
     * next level. 0 means nothing chosen yet.
     */
    int curBrandId = 0;
    int curSerialId = 0;
    /**
     * curStep decides both which list is shown and which field a row click fills. After a model
     * click it becomes 3, and updateData then keeps the current list.
     */
    int curStep = 0; //0,1,2 品牌，车系，车型
    String curBrand = "";
    String curSerial = "";
    String curModel = "";
    /**
     * Set during the serial step from the section header that sits above the chosen serial.
     */
    String curFactory = "";
    private OnFragmentInteractionListener mListener;
    private ListView mSelectorList;
    private CarSelectorAdapter mCarSelectorAdapter;
    private TextView mTitleView;
    private TextView brandTag,serialTag,modelTag;
    private TextView[] tagViews = new TextView[3];
    /**
     * The list the adapter draws, mixing section-header items with selectable items. brandData
     * keeps the brand list so that going back to step 0 needs no reload.
     */
    List<IListItem<CarPropertyListInfo.BaseCarPropertyList.BaseCarProperty>> curData;
    List<IListItem<CarPropertyListInfo.BaseCarPropertyList.BaseCarProperty>> brandData;

    public CarSelectorFragment() {
    }

    /**
     * The arguments Bundle is empty, so the fragment needs no input to start.
     */
    public static CarSelectorFragment newInstance() {
        CarSelectorFragment fragment = new CarSelectorFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // onPostExecute uses mSelectorList and mCarSelectorAdapter, which onCreateView sets, so
        // the view must exist by the time loading finishes.
        new AsyncLoad().execute();//加载品牌汽车数据
        setFragmentTitle("汽车品牌选择");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_type_select, container, false);
        mSelectorList = (ListView) rootView.findViewById(R.id.list_car_selector);
        mCarSelectorAdapter = new CarSelectorAdapter(getActivity());
        mTitleView = (TextView) rootView.findViewById(R.id.title);
        View.OnClickListener tagSelectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step stays 0 for any other id. The serial and model tags return with nothing
                // changed while the level before them is still empty.
                int step = 0;
                switch (v.getId()) {
                    case R.id.btn_brand_selector:
                        step = 0;
                        mTitleView.setText("品牌");
                        break;
                    case R.id.btn_serial_selector:
                        if (TextUtils.isEmpty(curBrand)) return;
                        step = 1;
                        mTitleView.setText("车系");
                        break;
                    case R.id.btn_model_selector:
                        if (TextUtils.isEmpty(curSerial)) return;
                        step = 2;
                        mTitleView.setText("车型");
                        break;
                }
                // Only the shown list and tag styles change here. Choices for later levels stay in
                // their fields until a row click overwrites them.
                mCarSelectorAdapter.setStepAndUpdate(step);
            }
        };
        tagViews[0] = (TextView) rootView.findViewById(R.id.btn_brand_selector);
        tagViews[1] = (TextView) rootView.findViewById(R.id.btn_serial_selector);
        tagViews[2] = (TextView) rootView.findViewById(R.id.btn_model_selector);
        // All three tags share one listener, which tells them apart by view id.
        for (int i = 0; i < 3; i++) {
            tagViews[i].setOnClickListener(tagSelectListener);
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * 更新部件
     */
    public void refreshWidgets() {
        int maxbtns = 3;
        // The loop starts at 1, so the brand tag's style is never changed here. Tag i turns red
        // when curStep >= i; for example, curStep 1 turns the serial tag red and leaves the model
        // tag gray.
        for (int i = 1; i < maxbtns; i++) {
            switchState(tagViews[i], curStep >= i);
        }
    }

    /**
     * 按钮状态切换
     *
     * @param tv     按钮
     * @param active 激活
     */
    private void switchState(TextView tv, boolean active) {
        // Red background with white text marks a reached step; gray with dark text marks one not
        // yet reached.
        if (active) {
            tv.setBackgroundResource(R.drawable.selector_ict_red_bg);
            tv.setTextColor(getResources().getColor(R.color.white));

        } else {
            tv.setBackgroundResource(R.drawable.selector_ict_gray_bg);
            tv.setTextColor(getResources().getColor(R.color.ict_text_dark));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing the menu on every prepare removes any items the activity added.
        // setHasOptionsMenu(true) is what makes this callback run.
        menu.clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        configureActionBar();
    }

    private void configureActionBar() {
        ActionBar actionBar;
        // Uses the activity kept in StaticDatas.MAINACTIVITY when set, otherwise the attached
        // activity, and gives up if detached. It hides any custom action-bar view and shows a
        // plain title instead.
        if (StaticDatas.MAINACTIVITY != null) {
            actionBar = ((MainActivity) StaticDatas.MAINACTIVITY).getActionBar();
            Log.d("LyccTest", "actionbar from static ");
        } else {
            if (getActivity() == null) return;
            actionBar = getActivity().getActionBar();
        }
        assert actionBar != null;
        View v = actionBar.getCustomView();
        if (v != null) v.setVisibility(View.GONE);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("车型选择");
    }

    public interface OnFragmentInteractionListener {

        public void onFragmentInteraction(Uri uri);
    }


    /**
     * The dialog is built when the task object is constructed, using getActivity(), so the task
     * must be created while the fragment is attached.
     */
    public class AsyncLoad extends AsyncTask {
        LoadingDialog dialog = new LoadingDialog(getActivity());

        @Override
        protected void onPreExecute() {
            dialog.setTipText(getString(R.string.message_loading_car_selector));
            dialog.getDialog().setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Loops on the background thread until CarBrandAction reports its car data ready, then
            // reads the brand list.
            while (!CarBrandAction.isInitCarInfos){}
            return CarBrandAction.getCarBrands(getActivity());
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The raw result is cast to the list type, so getCarBrands must return that kind of
            // list.
            brandData = (List<IListItem<CarPropertyListInfo.BaseCarPropertyList.BaseCarProperty>>) o;
            curData = brandData;
            curStep = 0;
            refreshWidgets();
            mSelectorList.setAdapter(mCarSelectorAdapter);
            dialog.getDialog().dismissDialogger();
        }
    }

    /**
     * Reads the outer curData directly, so every reassignment of curData has to be followed by
     * notifyDataSetChanged, as updateData does.
     */
    private class CarSelectorAdapter extends BaseAdapter {
        private LayoutInflater inflater;


        public CarSelectorAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            // Reports 0 before the brand load has finished and curData is still null.
            return curData == null ? 0 : curData.size();
        }

        @Override
        public Object getItem(int position) {
            return CarSelectorFragment.this.curData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView may come from either a header row or a car row, so each
            // helper checks the class of the tag and inflates a fresh view when it does not match.
            return curData.get(position).isSection() ?
                    getHeaderView(convertView, parent, curData.get(position).getSectionName()) :
                    getCarView(convertView, parent, curData.get(position).getInfo());
        }

        /**
         * 获得车辆视图
         *
         * @param carInfo     车辆数据
         */
        public View getCarView(View convertView, ViewGroup parent, final IListItem<CarPropertyListInfo.BaseCarPropertyList.BaseCarProperty> carInfo) {
            final ViewHolder holder;
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_list_city, parent, false);
                // The inflated layout's root is itself the TextView, so the holder stores the
                // whole view.
                holder.text = (TextView) convertView;
                convertView.setTag(holder);
            }
            holder.text.setText(carInfo.getInfo().getName());
            // A new listener is attached on every bind so that it captures the carInfo of the
            // current position, not of the row the view first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // curStep decides which level a click fills in. Choosing a brand clears the
                    // serial chosen under the brand before.
                    switch (curStep) {
                        case 0://brand
                            curBrandId = carInfo.getInfo().getId();
                            curBrand = carInfo.getInfo().getName();
                            curSerialId = 0;
                            curSerial = "";
                            mTitleView.setText("车系");
                            break;
                        case 1://serial
                            curSerialId = carInfo.getInfo().getId();
                            curSerial = carInfo.getInfo().getName();
                            // Walks curData from the top, remembering the last header seen, and
                            // stops at the first row named like the chosen serial. For [header A,
                            // X, header B, Y], choosing Y gives curFactory B. If no row matches,
                            // curFactory is the last header in the list.
                            for (IListItem<CarPropertyListInfo.BaseCarPropertyList.BaseCarProperty> car : curData) {
                                if(car.isSection()){
                                    curFactory = car.getSectionName();
                                    continue;
                                }
                                if(curSerial.equals(car.getInfo().getName()))break;

                            }
                            mTitleView.setText("车型");
                            break;
                        case 2://model
                            curModel = carInfo.getInfo().getName();
                            String section="";
                            // Same walk as the serial step, but the header is kept in a local. A
                            // list with no headers leaves section empty.
                            for (IListItem<CarPropertyListInfo.BaseCarPropertyList.BaseCarProperty> car : curData) {
                                if(car.isSection()){
                                    section = car.getSectionName();
                                    continue;
                                }
                                if(curModel.equals(car.getInfo().getName()))break;
                            }
                            // 车型
                            curModel=section+curModel;
                            UserInfo ui = UserInfo.getInstance();
                            ui.setCarBrand(curBrand);
                            ui.setCarSerial(curSerial);
                            ui.setCarModel(curModel);
                            ui.setCarFactory(curFactory);
                            // The back stack is popped before curStep++ and updateData, which
                            // still run for this click.
                            getFragmentManager().popBackStack();
                            break;
                        default:
                            Bog.toast("未知数据");
                    }

                    // Runs after every branch, the default one included, so each click moves one
                    // step on.
                    curStep++;
                    updateData();
                }
            });
            return convertView;
        }

        public View getHeaderView(View convertView, ViewGroup parent, String section) {
            HeaderViewHolder holder;
            if (convertView != null && convertView.getTag() instanceof HeaderViewHolder) {
                holder = (HeaderViewHolder) convertView.getTag();
            } else {
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.item_list_city_header, parent, false);
                holder.text = (TextView) convertView;
                convertView.setTag(holder);
            }
            holder.text.setText(section);
            return convertView;
        }

        /**
         * Step 0 reuses the cached brandData. Steps 1 and 2 query CarBrandAction with the ids
         * chosen earlier. Any other step keeps the current list. It then redraws, restyles the
         * tags and scrolls back to the top.
         */
        private void updateData() {
            switch (curStep) {
                case 0://brand
                    curData = brandData;
                    break;
                case 1://serial
                    curData = CarBrandAction.getCarSerialsByBrandId(curBrandId);
                    break;
                case 2://model
                    curData = CarBrandAction.getCarModelsByBrandIdAndSerialId(curBrandId, curSerialId);
                    break;
                default:
            }
            this.notifyDataSetChanged();
            refreshWidgets();
            mSelectorList.smoothScrollToPosition(0);
        }

        /**
         * Entry point for the tag buttons. Unlike a row click, it can set any step directly.
         */
        public void setStepAndUpdate(int step) {
            curStep = step;
            updateData();
        }

        class ViewHolder {
            TextView text;
        }

        class HeaderViewHolder {
            TextView text;
        }

    }

}
