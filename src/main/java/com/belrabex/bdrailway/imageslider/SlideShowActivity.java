/*
 * Shows eight asset images as swipeable full-screen pages and records through Utility that the
 * slide show has been shown.
 */
package com.belrabex.bdrailway.imageslider;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.belrabex.bdrailway.R;
import com.belrabex.bdrailway.utility.Utility;

import java.util.ArrayList;

public class SlideShowActivity extends Activity {
 
    private ViewPager viewPager;
    private FullScreenImageAdapter adapter;
    private ArrayList<String> imageNames;
    
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_show);
        Utility.setActionBarColor(this);
        
        viewPager = (ViewPager) findViewById(R.id.pager);
 
        imageNames = new ArrayList<String>();
        // Builds the names 1.png through 8.png, giving the pager eight pages in that order.
        for(int i = 1; i <= 8; i++){
        	imageNames.add(i+".png");
        }
 
        adapter = new FullScreenImageAdapter(SlideShowActivity.this,
                imageNames);
 
        // The adapter resolves each name as an asset path, so page 0 shows 1.png.
        viewPager.setAdapter(adapter);
 
        // displaying first image
        viewPager.setCurrentItem(0);
        
        // Declare that slide is shown
        Utility.setSlideShowShown(this, true);
    }// End of onCreate
   
   @Override
   protected void onResume() {
       super.onResume();
   }
 
}
