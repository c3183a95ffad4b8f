/*
 * Shows a two-page swipeable screen, a task-buttons page and a groups page, under two tappable tab
 * headings whose colours mark the current page. onCreate builds the pager and its adapter through
 * setUpView, then setTab fetches both heading views and installs the page-change listener, and
 * only then are the click listeners attached to the tab layouts. onResume refreshes the window
 * title and both heading counts from the application object. Swiping recolours the headings in
 * onPageScrolled, while tapping a heading rebuilds the pager at the chosen page and recolours the
 * headings directly.
 */
package com.garredor.protoant;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ProtoAntFragmentActivityMain extends FragmentActivity {
	/**
	 * Each holds the last fragment that getItem built for its page.
	 */
	Fragment f1, f2;

    private ViewPager _mViewPager;
    private ViewPagerAdapter _adapter;

    TextView tvTabHeading1, tvTabHeading2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

        // Must run before setTab, which attaches its page-change listener to the pager created
        // here.
        setUpView(0);
        // setTab is the only place tvTabHeading2 is assigned, and onResume dereferences it, so
        // this call has to come before the first onResume.
        setTab();

        //add click listener to the tab views
        LinearLayout llTab = (LinearLayout) findViewById(R.id.first_text);
        llTab.setOnClickListener(oclTabClickHandler);
        LinearLayout llTab1 = (LinearLayout) findViewById(R.id.second_text);
        llTab1.setOnClickListener(oclTabClickHandler);
    }//end of onCreate

    @Override
    protected void onResume() {
        super.onResume();

        // An empty user name gets a placeholder title instead of a bare prefix.
        if(PAApp.strThisPhoneUserName.equals("")) {
        	setTitle("protoAnt: <User ID not set>");
        }
        else {
        	setTitle("protoAnt: " + PAApp.strThisPhoneUserName);
        }

        tvTabHeading1 = (TextView)findViewById(R.id.textViewFirstTabHeading);
        // Counts are re-read on every resume, e.g. 3 open tasks make the first heading read "Tasks
        // (3)".
        int iTotalOpenTaskCount = ((PAApp)getApplication()).getTotalOpenTaskCount();
        tvTabHeading1.setText("Tasks (" + iTotalOpenTaskCount + ")");

        int iTotalPersonCount = ((PAApp)getApplication()).getTotalPersonCount();
        // tvTabHeading2 is not looked up here; it uses the reference that setTab stored.
        tvTabHeading2.setText("Persons (" + iTotalPersonCount + ")");
    }//end of onResume

    /**
     * Each call makes a new adapter and attaches it, so a tab click rebuilds the pager rather than
     * only changing the page; iPosition selects page 0 or 1, matching getCount.
     */
    private void setUpView(int iPosition){
        _mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // The application context is what the adapter passes to both fragment factories.
        _adapter = new ViewPagerAdapter(this.getApplicationContext(), getSupportFragmentManager());
        _mViewPager.setAdapter(_adapter);
        _mViewPager.setCurrentItem(iPosition);
    }//end of setUpView

    /**
     * The starting state marks the first tab as selected: black text on white, with the other tab
     * in grey text on a darker grey.
     */
    private void setTab() {
    	tvTabHeading1 = (TextView)findViewById(R.id.textViewFirstTabHeading);
    	tvTabHeading1.setTextColor(Color.parseColor("#000000"));

    	tvTabHeading2 = (TextView)findViewById(R.id.textViewSecondTabHeading);
    	tvTabHeading2.setTextColor(Color.parseColor("#AAAAAA"));

        final LinearLayout llFirstTextLayout = (LinearLayout) findViewById(R.id.first_text);
        final LinearLayout llSecondTextLayout = (LinearLayout) findViewById(R.id.second_text);

        llFirstTextLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        llSecondTextLayout.setBackgroundColor(Color.parseColor("#939393"));

        _mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            	// The layouts are fetched again on each scroll callback, and this callback fires
            	// repeatedly during a single swipe.
            	LinearLayout llFirstTextLayout = (LinearLayout) findViewById(R.id.first_text);
            	LinearLayout llSecondTextLayout = (LinearLayout) findViewById(R.id.second_text);

                // position is the leftmost page on screen, so during a swipe from page 0 to 1 it
                // stays 0, and the highlight moves only once page 1 has settled.
                switch (position) {
                    case 0:
                    	tvTabHeading1.setTextColor(Color.parseColor("#000000"));
                    	tvTabHeading2.setTextColor(Color.parseColor("#AAAAAA"));

                        llFirstTextLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        llSecondTextLayout.setBackgroundColor(Color.parseColor("#939393"));

                        break;
                    case 1:
                    	tvTabHeading1.setTextColor(Color.parseColor("#AAAAAA"));
                    	tvTabHeading2.setTextColor(Color.parseColor("#000000"));

                        llFirstTextLayout.setBackgroundColor(Color.parseColor("#939393"));
                        llSecondTextLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

                        break;

                    default:
                        break;
                }//end of switch
            }//end of onPageScrolled

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });//end of ViewPager.OnPageChangeListener
    }//end of setTab

    /**
     * Supplies exactly two pages and builds a page's fragment when the FragmentManager asks for
     * one.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private Context _context;
    	FragmentManager _fm = null;

        public ViewPagerAdapter(Context context, FragmentManager fm){
        	super(fm);
            this._context = context;
            this._fm = fm;
        }//end of constructor

        @Override
        public int getCount() {
            // Must stay in step with the two cases in getItem and the two tab headings.
            return 2;
        }//end of getCount

        @Override
        public Fragment getItem(int position) {
        	// If a factory throws, this blank Fragment is returned instead, so the pager still
        	// gets a non-null page; the exception is only logged.
        	Fragment f = new Fragment();

            switch (position) {
                case 0:
                	try {
                		f1 = FragmentMyTaskListButtonsFragment.newInstance(_context);
                		f = f1;
                	}
                	catch(Exception ex) {
                		Log.d("TEST", "Exception " + ex);
                	}
                    break;
                case 1:
                	try {
                        f2 = FragmentMyGroups.newInstance(_context);
                        f = f2;
                	}
                	catch(Exception ex) {
                		Log.d("TEST", "Exception " + ex);
                	}
                    break;
            }

            return f;
        }//end of getItem()
    }//end of ViewPagerAdapter

    /**
     * Shared by both tab layouts and dispatched on the clicked view's id; any other id falls to
     * default and does nothing.
     */
    View.OnClickListener oclTabClickHandler = new View.OnClickListener() {
        public void onClick(View view) {
        	final LinearLayout llFirstTextLayout = (LinearLayout) findViewById(R.id.first_text);
        	final LinearLayout llSecondTextLayout = (LinearLayout) findViewById(R.id.second_text);
            switch (view.getId()) {
            case R.id.first_text:
            	// Rebuilds the adapter and shows page 0, then applies the first-tab colours here
            	// as well as in onPageScrolled.
            	setUpView(0);

            	tvTabHeading1.setTextColor(Color.parseColor("#000000"));
            	tvTabHeading2.setTextColor(Color.parseColor("#AAAAAA"));

                llFirstTextLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                llSecondTextLayout.setBackgroundColor(Color.parseColor("#939393"));
                break;

            case R.id.second_text:
            	setUpView(1);

            	tvTabHeading1.setTextColor(Color.parseColor("#AAAAAA"));
            	tvTabHeading2.setTextColor(Color.parseColor("#000000"));

                llFirstTextLayout.setBackgroundColor(Color.parseColor("#939393"));
                llSecondTextLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
             default:
            }
        }//end of onClick
    };//end of oclTabClickHandler
}//end of ProtoAntFragmentActivityMain
