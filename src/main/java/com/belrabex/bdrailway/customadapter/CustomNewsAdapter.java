/*
 * Turns a list of News items into rows showing title, date, source and a thumbnail, and loads
 * remote images with Picasso. A fresh row is inflated for every position. The view fields are
 * overwritten on each getView call, so they only ever hold the views of the row bound most
 * recently.
 */
package com.belrabex.bdrailway.customadapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrabex.bdrailway.R;
import com.belrabex.bdrailway.modelclass.News;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomNewsAdapter extends ArrayAdapter<News>
{
    private TextView newsTitleTV;
    private TextView newsDateTV;
    private TextView newsSourceTV;
    private ImageView newsThumbnailImgView;
    private int resourceID;
    private Context context;

    public CustomNewsAdapter(Context context,int resourceID,List list)
    {
        super(context, resourceID, list);
        this.context = context;
        this.resourceID = resourceID;
    }



    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return super.getCount();
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The row is inflated with the parent but not attached, so it gets layout params from the
        // parent while the list still adds it itself. A recycled convertView is never reused here.
        convertView = LayoutInflater.from( getContext() ).inflate( resourceID, parent, false);
        newsTitleTV = (TextView) convertView.findViewById( R.id.newsTitle_TV );
        newsThumbnailImgView = (ImageView) convertView.findViewById( R.id.newsThumb_ImgView );
        newsDateTV = (TextView) convertView.findViewById( R.id.newsDate_TV );
        newsSourceTV = (TextView) convertView.findViewById( R.id.newsSource_TV );

        News news = getItem( position );
        Log.d("News Title", "********"+news.title+"*********");
        newsTitleTV.setText( news.title );
        newsTitleTV.setFocusable( true );
        newsDateTV.setText( news.news_date );
        newsSourceTV.setText( news.source );

        // A null or empty URL shows the bundled default icon. Otherwise Picasso shows the refresh
        // icon as a placeholder until the download finishes into the thumbnail view.
        if(news.image_url != null && news.image_url.length() > 0)
        {
            Picasso.with(context).load(news.image_url).placeholder(R.drawable.icon_refresh).into(newsThumbnailImgView);
        }
        else
        {
            newsThumbnailImgView.setImageResource(R.drawable.icon_default_news);
        }

        return convertView;
    }
}
