/*
 * Drives a three-step car picker: brand, then series, then model, each loaded from
 * CarBrandAction.fetchCarList and shown in one ListView through the inner adapter. The shared
 * field curStep picks the step, and curData holds the rows the adapter shows. A row click stores
 * the pick, advances curStep and calls updateData, which fetches the next level by the chosen
 * parent's id. The three tag buttons jump back to an earlier step, but only once that step's
 * parent has been chosen. The final model pick either hands a combined string back through
 * MainActivity's fragment bundle or fills UserInfo and opens UserInfoFragment.
 */
package com.tallatro.maintenance.components.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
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
import com.tallatro.maintenance.biz.commons.ICCallBack;
import com.tallatro.maintenance.biz.commons.ICTException;
import com.tallatro.maintenance.components.activity.MainActivity;
import com.tallatro.maintenance.components.widget.LoadingDialog;
import com.tallatro.maintenance.managers.PrefManager;
import com.tallatro.maintenance.pojos.CarPropertyListInfo1;
import com.tallatro.maintenance.pojos.UserInfo;
import com.tallatro.maintenance.utils.Bog;
import com.tallatro.maintenance.utils.StaticDatas;

import java.util.Collections;

public class CarSelectorFragment1 extends CustomFragment {

	private OnFragmentInteractionListener mListener;

	private ListView mSelectorList;
	private CarSelectorAdapter mCarSelectorAdapter;

	private TextView mTitleView;
	/**
	 * Filled by downCars and AsyncLoad; the rows on screen come from curData, not from this list.
	 */
	CarPropertyListInfo1 brandList = new CarPropertyListInfo1();
	CarPropertyListInfo1 manfacsList = new CarPropertyListInfo1();
	CarPropertyListInfo1 seriesList = new CarPropertyListInfo1();
	CarPropertyListInfo1 modelList = new CarPropertyListInfo1();

	/**
	 * Set by row clicks: curBrand at step 0, curSerial at step 1, curModel at step 2.
	 */
	CarPropertyListInfo1.CarPropertyInfo curBrand, curSerial, curModel;
	/**
	 * Rows the adapter shows. Brand and model fetches replace this reference, while the series
	 * step clears it and appends to it.
	 */
	CarPropertyListInfo1 curData = new CarPropertyListInfo1();
	/**
	 * Manufacturer rows returned for the chosen brand; each one's id is fetched again to collect
	 * series.
	 */
	CarPropertyListInfo1 curManfacs = new CarPropertyListInfo1();
	int curBrandId = 0;
	int curSerialId = 0;
	/**
	 * The getCa() value of the chosen series, appended after "~" in the appointment result.
	 */
	String curFactory;
	/**
	 * 0 is brand, 1 is series, 2 is model; it reaches 3 after a model pick, which updateData
	 * treats as nothing to fetch.
	 */
	int curStep = 0;

	/**
	 * Indexes match curStep values: 0 brand, 1 series, 2 model.
	 */
	private TextView[] tagViews = new TextView[3];
	private TextView brandTag, serialTag, modelTag;

	/**
	 * Use this factory method to create a new instance of this fragment.
	 * 
	 * @return A new instance of fragment CarSelectorFragment1.
	 */
	public static CarSelectorFragment1 newInstance() {
		CarSelectorFragment1 fragment = new CarSelectorFragment1();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public CarSelectorFragment1() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
		}

		// The callback binds the list and moves to step 0.
		downCars();
		setFragmentTitle("汽车品牌选择");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_type_select,
				container, false);
		mSelectorList = (ListView) rootView
				.findViewById(R.id.list_car_selector);
		mCarSelectorAdapter = new CarSelectorAdapter(getActivity());

		mTitleView = (TextView) rootView.findViewById(R.id.title);


		// Shared by all three tags; a tag whose parent pick is missing returns without changing
		// the step or the list.
		View.OnClickListener tagSelectListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int step = 0;
				switch (v.getId()) {
				case R.id.btn_brand_selector:
					step = 0;
					mTitleView.setText("品牌");
					break;

				case R.id.btn_serial_selector:
					// Series can only be shown once a brand with a non-empty name was picked.
					if (curBrand == null
							|| TextUtils.isEmpty(curBrand.getName())) {
						return;
					} 
					step = 1;
					mTitleView.setText("车系");
					break;

				case R.id.btn_model_selector:
					if (curSerial == null
							|| TextUtils.isEmpty(curSerial.getName())) {
						return;
					}
					step = 2;
					mTitleView.setText("车型");
					break;

				// Any other id falls through with step 0, so the brand list is reloaded.
				default:
					break;
				}
				// Resets curStep and refetches that level, even when it equals the current step.
				mCarSelectorAdapter.setStepAndUpdate(step);
			}
		};

		tagViews[0] = (TextView) rootView.findViewById(R.id.btn_brand_selector);
		tagViews[1] = (TextView) rootView
				.findViewById(R.id.btn_serial_selector);
		tagViews[2] = (TextView) rootView.findViewById(R.id.btn_model_selector);
		for (int i = 0; i < 3; i++) {
			tagViews[i].setOnClickListener(tagSelectListener);
		}
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void refreshWidgets() {
		// Starts at 1, so the brand tag's look is never changed here; a tag turns red once curStep
		// has reached its index, e.g. curStep 1 gives a red series tag and a gray model tag.
		for (int i = 1; i < 3; i++) {
			switchState(tagViews[i], curStep >= i);
		}
	}

	@SuppressWarnings("deprecation")
	private void switchState(TextView tv, boolean active) {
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
		// Needed for onPrepareOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Removes every menu item while this fragment is showing.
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
		// The action bar from the static MainActivity reference is preferred; the fragment's own
		// activity is used only when that reference is null, and a detached fragment returns here.
		if (StaticDatas.MAINACTIVITY != null) {
			actionBar = ((MainActivity) StaticDatas.MAINACTIVITY)
					.getActionBar();
			Log.d("LyccTest", "actionbar from static ");
		} else {
			if (getActivity() == null) {
				return;
			}
			actionBar = getActivity().getActionBar();
		}

		assert actionBar != null;
		// Hides any custom action bar view so the plain title set below is shown.
		View v = actionBar.getCustomView();
		if (v != null) {
			v.setVisibility(View.GONE);
		}
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle("车型选择");
	}

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

	private class CarSelectorAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public CarSelectorAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The row count follows curData, so every rebind or notify reflects whichever list was
			// last assigned.
			return curData == null ? 0 : curData.getSize();
		}

		@Override
		public Object getItem(int position) {
			return curData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row gets a header when its getCa() is non-null and differs from the row before;
			// for getCa() values X, X, Y, rows 0 and 2 get headers.
			if (curData.getContent().get(position).getCa() != null) {
				if (position == 0
						|| !curData.getContent().get(position).getCa()
								.equals(curData.getContent().get(position - 1)
										.getCa())) {
					// first item of a group gets the group header
					return getHeaderView(convertView, parent,
							curData.get(position));
				} else {
					return getCarView(convertView, parent, curData.get(position));
				}
			} else {
				return getCarView(convertView, parent, curData.get(position));
			}
		}

		class ViewHolder {
			TextView text;
		}

		class HeaderViewHolder {
			TextView header, text;
		}

		public View getCarView(View convertView, ViewGroup parent,
				final CarPropertyListInfo1.CarPropertyInfo info) {
			// A new view is inflated for every row and convertView is not reused.
			final ViewHolder holder = new ViewHolder();
			final View view = inflater.inflate(R.layout.item_list_city, parent,
					false);
			holder.text = (TextView) view;
			view.setTag(holder);
			holder.text.setText(info.getName());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PrefManager.getInstance();
					// The step in effect when the row is clicked decides which pick this row sets.
					switch (curStep) {
					case 0:
						curBrandId = info.getId();
						curBrand = info;
						mTitleView.setText("车系");
						break;
					case 1:
						curSerial = info;
						curFactory = info.getCa();
						mTitleView.setText("车型");

						break;
					case 2:
						curModel = info;

						// The appointment flow is signalled by the "fromappointment" flag in
						// MainActivity's bundle; the flag is cleared so a later visit takes the
						// UserInfo path.
						if (((MainActivity) getActivity()).getFragmentBundle()
								.getBoolean("fromappointment")) {
							// E.g. brand A, series B, model C and factory F give "A/B/C~F".
							String carChoose = curBrand.getName() + "/"
									+ curSerial.getName() + "/"
									+ curModel.getName() + "~" + curFactory;
							((MainActivity) getActivity()).getFragmentBundle()
									.putBoolean("fromappointment", false);
							((MainActivity) getActivity()).getFragmentBundle()
									.putString("carChoose", carChoose);
							// Returns to the previous fragment, which can read "carChoose" from
							// the bundle.
							getFragmentManager().popBackStack();
						} else {
							// Outside the appointment flow the pick is written into the UserInfo
							// singleton before this fragment is replaced.
							UserInfo ui = UserInfo.getInstance();
							ui.setCarBrand(curBrand.getName());
							ui.setCarSerial(curSerial.getName());
							ui.setCarModel(curModel.getName());
							ui.setCarFactory(curFactory);

							FragmentTransaction ft = getFragmentManager()
									.beginTransaction()
									.setCustomAnimations(R.anim.fade_in,
											R.anim.fade_out);
							ft.replace(
									R.id.container,
									UserInfoFragment
											.newInstance(getActivity()))
									.commit();
						}
						break;

					default:
						Bog.toast("未知数据");
						break;
					}
					// Runs after every branch, so a brand pick moves to step 1 and loads series,
					// and a model pick moves to 3.
					curStep++;
					updateData();
				}
			});
			return view;
		}

		public View getHeaderView(View convertView, ViewGroup parent,
				final CarPropertyListInfo1.CarPropertyInfo info) {
			final HeaderViewHolder holder = new HeaderViewHolder();
			final View view = inflater.inflate(R.layout.item_list_city_withheader,
					parent, false);
			holder.header = (TextView) view.findViewById(R.id.city_selector_header);
			holder.text = (TextView) view.findViewById(R.id.city_selector_text);
			holder.header.setText(info.getCa());
			holder.text.setText(info.getName());
			// On header rows only the text view takes clicks, not the header.
			holder.text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PrefManager.getInstance();
					switch (curStep) {
					case 0:
						curBrandId = info.getId();
						curBrand = info;
						mTitleView.setText("车系");
						break;
					case 1:
						curSerial = info;
						curFactory = info.getCa();
						mTitleView.setText("车型");

						break;
					case 2:
						curModel = info;

						if (((MainActivity) getActivity()).getFragmentBundle()
								.getBoolean("fromappointment")) {
							String carChoose = curBrand.getName() + "/"
									+ curSerial.getName() + "/"
									+ curModel.getName() + "~" + curFactory;
							((MainActivity) getActivity()).getFragmentBundle()
									.putBoolean("fromappointment", false);
							((MainActivity) getActivity()).getFragmentBundle()
									.putString("carChoose", carChoose);
							getFragmentManager().popBackStack();
						} else {
							UserInfo ui = UserInfo.getInstance();
							ui.setCarBrand(curBrand.getName());
							ui.setCarSerial(curSerial.getName());
							ui.setCarModel(curModel.getName());
							ui.setCarFactory(curFactory);

							FragmentTransaction ft = getFragmentManager()
									.beginTransaction()
									.setCustomAnimations(R.anim.fade_in,
											R.anim.fade_out);
							ft.replace(
									R.id.container,
									UserInfoFragment
											.newInstance(getActivity()))
									.commit();

						}
						break;

					default:
						Bog.toast("未知数据");
						break;
					}
					curStep++;
					updateData();
				}
			});
			return view;
		}

		/**
		 * Starts the fetch for curStep behind a non-cancelable loading dialog; each callback
		 * stores and sorts the rows, rebinds the adapter and dismisses its dialog.
		 */
		private void updateData() {
			switch (curStep) {
			case 0:
				final LoadingDialog brandDialog = new LoadingDialog(getActivity());
				brandDialog.setTipText(getString(R.string.message_loading_car_selector));
				brandDialog.getDialog().setCancelable(false);
				brandDialog.show();
				// The same "-1" parent id that downCars uses for the brand list.
				CarBrandAction.ProxyCarBrandAction.fetchCarList("-1", null,
						null, new ICCallBack<CarPropertyListInfo1>() {
							@Override
							public void done(CarPropertyListInfo1 result,
									ICTException exception) {
								if (exception != null) {
									Bog.toast(getString(R.string.message_no_available_network));
								}
								// A null or empty result keeps the previous curData and only shows
								// the network message.
								if (result != null && result.getSize() != 0) {
									// success
									curData = result;
									sort(curData);
									System.out.println("品牌下载完成");
									mSelectorList.setAdapter(mCarSelectorAdapter);
								} else {
									Bog.toast(getString(R.string.message_no_available_network));
								}
								brandDialog.getDialog().dismissDialogger();
							}
						});
				break;
			case 1:
				final LoadingDialog serialDialog = new LoadingDialog(getActivity());
				serialDialog.setTipText(getString(R.string.message_loading_car_selector));
				serialDialog.getDialog().setCancelable(false);
				serialDialog.show();

				// Empties the visible list at once, because series rows are appended one
				// manufacturer at a time.
				curData.getContent().clear();
				CarBrandAction.ProxyCarBrandAction.fetchCarList(
						String.valueOf(curBrand.getId()), null, null,
						new ICCallBack<CarPropertyListInfo1>() {
							@Override
							public void done(CarPropertyListInfo1 result,
									ICTException exception) {
								if (exception != null) {
									Bog.toast(getString(R.string.message_no_available_network));
								}
								if (result != null && result.getSize() != 0) {
									// success
									curManfacs = result;
									sort(curManfacs);
									// Counts the manufacturers that have answered, in whatever order.
									final int[] answered = {0};

									// One request per manufacturer. Results are appended in
									// arrival order, which is why sorting waits for the last
									// answer.
									for (int i = 0; i < curManfacs.getSize(); i++) {
										System.out.println("curManfacs's i:" + i);
										CarBrandAction.ProxyCarBrandAction
												.fetchCarList(
														String.valueOf(curManfacs
																.get(i).getId()),
														null, null,
														new ICCallBack<CarPropertyListInfo1>() {
															@Override
															public void done(
																	CarPropertyListInfo1 result,
																	ICTException exception) {
																if (exception != null) {
																	Bog.toast(getString(R.string.message_no_available_network));
																}
																// Counted even on failure, so a manufacturer with no
																// series still lets the dialog close.
																answered[0]++;
																if (result != null
																		&& result
																				.getSize() != 0) {
																	// success
																	curData.getContent()
																			.addAll(result
																					.getContent());
																}
																// Dismissing, sorting and rebinding happen once every
																// manufacturer has answered, with a list or without.
																if (answered[0] == curManfacs
																		.getSize()) {
																	serialDialog.getDialog()
																			.dismissDialogger();
																	sort(curData);
																	System.out
																			.println("车系下载完成");
																	mSelectorList
																			.setAdapter(mCarSelectorAdapter);
																}
															}
														});
									}
								} else {
									Bog.toast(getString(R.string.message_no_available_network));
									// With no manufacturers no inner request is sent, so the
									// dialog is dismissed here instead.
									serialDialog.getDialog().dismissDialogger();
								}

							}
						});
				break;
			case 2:
				final LoadingDialog modelDialog = new LoadingDialog(getActivity());
				modelDialog.setTipText(getString(R.string.message_loading_car_selector));
				modelDialog.getDialog().setCancelable(false);
				modelDialog.show();
				// Models are fetched with the chosen series' id.
				CarBrandAction.ProxyCarBrandAction.fetchCarList(
						String.valueOf(curSerial.getId()), null, null,
						new ICCallBack<CarPropertyListInfo1>() {
							@Override
							public void done(CarPropertyListInfo1 result,
									ICTException exception) {
								if (exception != null) {
									Bog.toast(getString(R.string.message_no_available_network));
								}
								if (result != null && result.getSize() != 0) {
									// success
									curData = result;
									sort(curData);
									System.out.println("车型下载完成");
									mSelectorList.setAdapter(mCarSelectorAdapter);

								} else {
									Bog.toast(getString(R.string.message_no_available_network));
								}
								modelDialog.getDialog().dismissDialogger();
							}
						});
				break;

			default:
				break;
			}

			// Runs right after the request is sent, before its callback, so at step 1 this shows
			// the cleared list while loading.
			notifyDataSetChanged();
			refreshWidgets();
			mSelectorList.smoothScrollToPosition(0);
		}

		/**
		 * Used by the tag buttons and downCars to jump to a step without a row click.
		 */
		public void setStepAndUpdate(int step) {
			curStep = step;
			updateData();
		}
	}

	/**
	 * Loads brands into brandList, then sets step 0 and calls setStepAndUpdate, which fetches
	 * brands again into curData for display.
	 */
	public void downCars() {
		CarBrandAction.ProxyCarBrandAction.fetchCarList("-1", null, null,
				new ICCallBack<CarPropertyListInfo1>() {

					@Override
					public void done(CarPropertyListInfo1 result,
							ICTException exception) {
						if (exception != null) {
							System.err.println("exception:result is null.");
						}
						if (result != null && result.getSize() != 0) {
							// success
							brandList = result;
							sort(brandList);
							System.out.println("品牌下载完成");
							// Only reached on a non-empty result; on failure the step and widgets
							// stay unchanged.
							curStep = 0;
							refreshWidgets();
							mSelectorList.setAdapter(mCarSelectorAdapter);
							mCarSelectorAdapter.setStepAndUpdate(curStep);
						} else {
							Bog.toast(getString(R.string.message_no_available_network));
						}
					}
				});
	}

	/**
	 * Sorts the content list in place by its elements' own compareTo.
	 */
	private void sort(CarPropertyListInfo1 carPropertyListInfo1) {
		Collections.sort(carPropertyListInfo1.getContent());
	}

	/**
	 * Loads brands into brandList behind a loading dialog, then resets to step 0 and rebinds the
	 * list.
	 */
	public class AsyncLoad extends AsyncTask {

		/**
		 * Built when the task is constructed, so getActivity() must be non-null at that point.
		 */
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
			// Starts true and is set false by the callback on an exception or an empty result.
			final Object[] loaded = { true };
			CarBrandAction.ProxyCarBrandAction.fetchCarList("-1", null, null,
					new ICCallBack<CarPropertyListInfo1>() {

						@Override
						public void done(CarPropertyListInfo1 result,
								ICTException exception) {
							if (exception != null) {
								System.err.println("exception:result is null.");
								loaded[0] = false;
							}
							if (result != null && result.getSize() != 0) {
								// success
								brandList = result;
								sort(brandList);
								System.out.println("品牌下载完成");

							} else {
								loaded[0] = false;
							}
						}
					});

			return loaded[0];
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			// The flag from doInBackground is not read; the step resets to 0 whatever it returned.
			curStep = 0;
			refreshWidgets();
			mSelectorList.setAdapter(mCarSelectorAdapter);
			dialog.getDialog().dismissDialogger();

		}

	}

}
