/*
 * Supplies ViewPager pages that each show one image read from the app's assets, chosen by asset
 * path in list order. Each page has a close button that finishes the hosting activity. Each page's
 * root view is both added to the pager and returned as the page key, so isViewFromObject compares
 * by identity and destroyItem removes that same view.
 */
package com.belrabex.bdrailway.imageslider;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.belrabex.bdrailway.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Full Screen Image Adapter for Slidding screen
 *
 */
public class FullScreenImageAdapter extends PagerAdapter {
 
    private Activity _activity;
    private ArrayList<String> _imagePaths;
    private LayoutInflater inflater;
 
    // constructor
    public FullScreenImageAdapter(Activity activity,
            ArrayList<String> imagePaths) {
        this._activity = activity;
        this._imagePaths = imagePaths;
    }
 
    @Override
    public int getCount() {
        // The page count equals the number of paths, so an empty list gives no pages.
        return this._imagePaths.size();
    }
 
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself; the cast needs the
        // layout's root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }
 
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TouchImageView imgDisplay;
        Button btnClose;
        BitmapFactory.Options options;
        
        // A new page is inflated on every call, and the pager calls this again for a page it has
        // destroyed.
        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                false);
 
        imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
        btnClose = (Button) viewLayout.findViewById(R.id.btnClose);
        
        // loading images from assets using decodeStream()
        options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		AssetManager assetManager = container.getContext().getAssets();
    	Bitmap bitmap = null;
		try {
			// The position selects the asset path; position 0 opens the first path in the list.
			InputStream in = assetManager.open(_imagePaths.get(position));
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			// On a read failure, bitmap stays null and the page is left without an image.
			e.printStackTrace();
		}
    	imgDisplay.setImageBitmap(bitmap);
       
        // close button click event
        btnClose.setOnClickListener(new View.OnClickListener() {             
            @Override
            public void onClick(View v) {
                // Closes the whole slide show from any page.
                _activity.finish();
            }
        });
        
        ((ViewPager) container).addView(viewLayout);
        return viewLayout;
    }
 
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
 
}
