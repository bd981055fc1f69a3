/*
 * Fragment that loads one seller activity by id and shows its view count, favour count and HTML
 * body, and lets the user favour it. The id travels in the arguments set by newInstance and is
 * read back in onCreate. onCreateView then either reuses the cached info or requests it through
 * SellerAction behind a loading dialog, and the callback fills the views through initContent. On
 * each resume the action bar is switched to a plain title, and the options menu is emptied
 * whenever it is prepared. The favour count lives only as the text of mSupNum, which the click
 * handler parses and adjusts locally.
 */
package com.tallatro.maintenance.components.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallatro.maintenance.R;
import com.tallatro.maintenance.biz.apis.impl.SellerAction;
import com.tallatro.maintenance.biz.commons.ICCallBack;
import com.tallatro.maintenance.biz.commons.ICTException;
import com.tallatro.maintenance.components.activity.MainActivity;
import com.tallatro.maintenance.components.widget.LoadingDialog;
import com.tallatro.maintenance.pojos.ActivityDetailInfo;
import com.tallatro.maintenance.utils.Bog;
import com.tallatro.maintenance.utils.StaticDatas;

/**
 * Shows the details of a seller activity. Use the
 * {@link ActivityDetailFragment#newInstance} factory method to create an
 * instance of this fragment.
 */
public class ActivityDetailFragment extends Fragment  {

        private LoadingDialog loadingDialog;
        String activityID ;
        /**
         * Last detail loaded; it outlives the view, so a recreated view can be refilled without
         * another request.
         */
        ActivityDetailInfo info ;
        /**
         * The id is kept in the arguments too, so a fragment the system recreates has it.
         */
        public static ActivityDetailFragment newInstance(String activityID) {
                ActivityDetailFragment fragment = new ActivityDetailFragment(activityID);
                Bundle args = new Bundle();
                args.putString("activityID", activityID);
                fragment.setArguments(args);
                return fragment;
        }

        public ActivityDetailFragment() {
        }

        public ActivityDetailFragment(String activityID) {
                this.activityID = activityID ;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Requires arguments to be set; a fragment built with either constructor alone has
                // none, so getArguments returns null here and this line throws.
                activityID = getArguments().getString("activityID");
        }



        @Override
        public void onResume() {
                super.onResume( );
                // Done on every resume so the title is set again each time the fragment returns to
                // the foreground.
                configureActionBar( );
        }



        private void configureActionBar()
        {
                ActionBar actionBar;
                // Prefers the action bar of the activity held in StaticDatas, falls back to the
                // host activity, and returns without changes when the fragment is detached.
                if( StaticDatas.MAINACTIVITY != null ) {
                        actionBar = ( ( MainActivity ) StaticDatas.MAINACTIVITY ).getActionBar( );
                        Log.d( "LyccTest" , "actionbar from static " );
                } else {
                        if(getActivity() == null) return ;
                        actionBar = getActivity( ).getActionBar( );
                }
                assert actionBar != null;
                View v = actionBar.getCustomView( ); 

                // Hiding the custom view lets the standard title set below show in its place.
                if( v != null ) {
                        v.setVisibility( View.GONE );
                }
                actionBar.setDisplayShowTitleEnabled( true );
                actionBar.setTitle( "商家活动详情" );
        }
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
                // Inflate the layout for this fragment
                View root = inflater.inflate(R.layout.fragment_activitydetail, container, false);
                initView(root);
                return root;
        }

        private LinearLayout mContainer;
        private TextView mTime, mScanNum,mSupNum;
        private TextView mSellerName, mTitle, mTxtContent;
        private ImageView mImgTitle, mImgSup;
        WebView mWebView;
        private boolean isSupport;
        @Override
        public void onAttach(Activity activity) {
                super.onAttach(activity);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {        
                return super.onOptionsItemSelected(item);
        }

        @Override
        public void onDetach() {
                super.onDetach();
        }



        @Override
        public void onActivityCreated( Bundle savedInstanceState )
        {
                super.onActivityCreated( savedInstanceState );
                // Opting into the menu callbacks is what makes onPrepareOptionsMenu run, where the
                // menu is cleared so no items show while this fragment is displayed.
                setHasOptionsMenu( true );
        }

        @Override
        public void onPrepareOptionsMenu( Menu menu ) {
                menu.clear( );
        }

        @Override
        public void onCreateOptionsMenu( Menu menu , MenuInflater inflater )
        {
                super.onCreateOptionsMenu( menu , inflater );
        }

        private void initView(View rootView) {
                loadingDialog = new LoadingDialog(getActivity());
                mImgSup = (ImageView) rootView.findViewById(R.id.img_sup);
                mWebView = (WebView) rootView.findViewById(R.id.webView);
                mScanNum = (TextView) rootView.findViewById(R.id.actdet_scan);
                mSupNum = (TextView) rootView.findViewById(R.id.actdet_number);
                mContainer = (LinearLayout) rootView.findViewById(R.id.actdet_containersup);
                // Reset on each view creation, so a recreated view starts unfavoured whatever was
                // clicked before.
                isSupport = false;
                // Only a view created before any successful load sends a request; later ones reuse
                // the cached info.
                if(info == null)getSellerActivityDetail( );
                else initContent( info );

                mContainer.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                                // Toggles locally: unfavouring only lowers the shown number, for
                                // example 13 back to 12, while favouring raises it, for example 12
                                // to 13, and also notifies the server. The text must hold a plain
                                // integer, which initContent writes.
                                if (isSupport) {
                                        isSupport = false;
                                        mSupNum.setText( ""+ (Integer.parseInt( mSupNum.getText().toString() )-1));
                                        mImgSup .setImageResource( R.drawable.img_support); 
                                } else {
                                        isSupport = true;
                                        mSupNum.setText( ""+ (Integer.parseInt( mSupNum.getText().toString() )+1));
                                        mImgSup .setImageResource( R.drawable.img_supported);
                                        // The reply is ignored, so the local count and icon stay
                                        // changed even if the request fails.
                                        SellerAction.activitySupport( activityID , new ICCallBack( ) {

                                                @Override
                                                public void done( Object result , ICTException exception ) 
                                                {
                                                }
                                                
                                        }) ;
                                }
                        }
                });

        }

        private void getSellerActivityDetail( ) {
                loadingDialog.setTipText( getString(R.string.message_loading_seller_list) );
                loadingDialog.show( );
        
                SellerAction.getSellerActivityDetail( activityID , new ICCallBack<ActivityDetailInfo>() {

                                        @Override
                                        public void done( ActivityDetailInfo result , ICTException exception ) 
                                        {
                                                // Dismissed before branching so the dialog closes on
                                                // both success and failure.
                                                loadingDialog.getDialog().dismissDialogger() ;
                                                if( exception == null ) {
                                                        // Cached so a later initView can call initContent
                                                        // without another request.
                                                        info = result ;
                                                        initContent( result );
                                                } else {
                                                        Bog.toast( "加载失败" ); 
                                                }
                                        }
                        }); 
        }

        private void initContent( ActivityDetailInfo info ) 
        {
                mScanNum.setText( "浏览量："+info.getReadCount() );
                // Written as a bare number because the click handler parses this text with
                // Integer.parseInt.
                mSupNum.setText( ""+info.getFavourCount() );
                String htmlcode = info.getDetailText();
                // A null or empty body leaves the WebView as it was.
                if (!TextUtils.isEmpty(htmlcode)) {// 富文本展示
                        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
                        // The charset is given both in the MIME type and as the default encoding
                        // so non-ASCII text in the HTML is decoded as UTF-8.
                        mWebView.loadData( htmlcode , "text/html;charset=UTF-8" , null );
                }
        }

        /**
         * Callback for interaction events from this fragment.
         */
        public interface OnFragmentInteractionListener {
                public void onFragmentInteraction(Uri uri);
        }

}
