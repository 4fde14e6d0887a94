/*
 * Shows three policy texts from a BuyerScopeResponse passed in the intent and scrolls to the one
 * the caller picked. The terms of use, privacy policy and state disclosure strings are rendered as
 * HTML into three labels. ABOUT_CATEGORY_INDEX selects which label to scroll to once the window
 * first gains focus.
 */
package com.rallalin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.apptentive.android.sdk.Apptentive;
import com.rallalin.R;
import com.rallalin.cmn.BuyerScopeResponse;
import com.rallalin.cmn.Consts;

public class TermsAndConditionsActivity extends SherlockActivity implements Consts {
	
	private BuyerScopeResponse data;
	private ScrollView svScrollView;
	private TextView tvCommitment;
	private TextView tvSecurityPractices;
	private TextView tvDisclosure;
	/**
	 * 0 means terms of use, 1 privacy policy and 2 state disclosure; any other value, including
	 * -1, scrolls nowhere.
	 */
	private int aboutIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_and_conditions);
		
		getSupportActionBar().hide();
		
		// Defaults to 0, so a caller without the extra lands on the terms of use.
		aboutIndex = getIntent().getIntExtra(ABOUT_CATEGORY_INDEX, 0);
		
		data = (BuyerScopeResponse) getIntent().getSerializableExtra(ABOUT_DATA);
		
		svScrollView = (ScrollView) findViewById(R.id.sv_terms_and_conditions);
		
		tvCommitment = (TextView) findViewById(R.id.tv_terms_commitment_text);
		// Html.fromHtml turns each policy's markup into styled text for its label.
		tvCommitment.setText(Html.fromHtml(data.getPolicies().getTermsOfUse()));
		tvSecurityPractices = (TextView) findViewById(R.id.tv_terms_security_practices_text);
		tvSecurityPractices.setText(Html.fromHtml(data.getPolicies().getPrivacyPolicy()));
		tvDisclosure = (TextView) findViewById(R.id.tv_terms_disclosure_text);
		tvDisclosure.setText(Html.fromHtml(data.getPolicies().getStateDisclosure()));
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// On tablets the RelativeLayout, rather than the scroll view, is narrowed by
		// TABLET_BLANK_SPACE_RATIO of the display width.
		if (getResources().getBoolean(R.bool.isTablet)) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			final int oldWidth = metrics.widthPixels;
			final int width = (int) (oldWidth - oldWidth*TABLET_BLANK_SPACE_RATIO);
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_terms_and_conditions);
			ViewGroup.LayoutParams lp = rl.getLayoutParams();
			lp.width = width;
			rl.setLayoutParams(lp);
		}
	}

	public void onBackClick(View v) {
		finish();
	}
	
	private final void focusOnView(final int index) {
	    // Posted to the main thread's queue so the scroll runs after pending layout, when getTop
	    // returns each label's real position inside the scroll content.
	    new Handler().post(new Runnable() {
	        @Override
	        public void run() {
	        	if (index == 0) {
	        		svScrollView.smoothScrollTo(0, tvCommitment.getTop());
	        	} else if (index == 1) {
	        		svScrollView.smoothScrollTo(0, tvSecurityPractices.getTop());
	        	} else if (index == 2) {
	        		svScrollView.smoothScrollTo(0, tvDisclosure.getTop());
	        	}
	        }
	    });
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Apptentive.onStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Apptentive.onStop(this);
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus){
		// Called both when focus is gained and when it is lost; only the first call carries a
		// valid index.
		focusOnView(aboutIndex);
		// scroll to the tapped policy once, not back to it on every later focus change
		aboutIndex = -1;
	}
}
