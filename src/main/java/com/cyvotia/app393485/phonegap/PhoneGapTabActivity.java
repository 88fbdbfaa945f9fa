package com.cyvotia.app393485.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.n.SectionClickListener;
import com.cyvotia.app393485.n.SectionListBinder;

public class PhoneGapTabActivity extends TabActivity {
	View adView;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must run before setContentView, or Android rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phonegap_view);
        
        // Zero turns off window enter and exit animations for this screen.
        getWindow().setWindowAnimations(0);
        
        //set section name in header
        String sectionTitle = getIntent().getExtras().getString("section");
        // getExtras() is dereferenced without a check, so this activity must be started with
        // extras. Only a missing "section" leaves the header text as the layout sets it.
        if (sectionTitle != null) ((TextView) findViewById(R.id.slider_text)).setText(sectionTitle);
        
        TabHost tabHost = getTabHost();
 
        // single tab hosting the PhoneGap activity group
        Intent intent = new Intent().setClass(this, PhoneGapActivityGroup.class);
        intent.putExtras(getIntent().getExtras());
        
        // Only one tab is ever added, so index 0 below is that tab.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("PhoneGapActivityGroup").setIndicator("PhoneGapActivityGroup", getResources().getDrawable(R.drawable.icon)).setContent(intent);

        tabHost.addTab(tabSpec);
        tabHost.setCurrentTab(0);
        
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.ad_marker);
        
        // When ads are disabled, adView stays null; ResultFinisher and onDestroy both receive or
        // check that null.
        if (SystemManager.getInstance().getAdManager().adsEnabled()){
        	adView = SystemManager.getInstance().getAdManager().createAdView(this, adContainer);
        	
        	// The ad is added to the container only after it finishes loading, not here.
        	AdViewAttacher adViewAttacher = new AdViewAttacher(this, adContainer);
        	
        	SystemManager.getInstance().getAdManager().loadAd(adView, adViewAttacher);
        }
        
        SectionClickListener sectionClickListener = new ResultFinisher(this, adView);
        SectionListBinder.setupSectionList(this, sectionClickListener);
    }
    
    @Override
    protected void onDestroy() {
    	// Remove the ad from its parent before destroying it, then drop the reference.
    	if (adView != null) {
	    	ViewGroup parent = (ViewGroup) adView.getParent();
			// An ad that never finished loading was never added to a container.
			if (parent != null) parent.removeView(adView);
			
			if (adView instanceof WebView) {
				((WebView) adView).destroy();
			}
			
			adView = null;
    	}
    	
    	super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
    	// Finish without a transition animation, matching the zero window animations set in
    	// onCreate. RESULT_OK is no list position, so the main screen stays on its section.
    	setResult(RESULT_OK);
    	finish();
    	overridePendingTransition(0,0);
    }
}
