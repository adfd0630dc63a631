/*
 * A paged news list. Each resume first shows the news saved at the last back press and then
 * fetches the first page. Swipe-to-refresh fetches page 0 and replaces the list, while the footer
 * button fetches from the current row count and merges the new items in. Each request asks for
 * limit+1 items. When that many arrive, the last row is removed and the footer is shown to signal
 * another page. appendData is set just before a request and tells updateNewsData whether to
 * replace or merge, and it is reset after each result or failure. Tapping a row opens its URL with
 * ACTION_VIEW.
 */
package com.belrabex.bdrailway.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.belrabex.bdrailway.R;
import com.belrabex.bdrailway.customadapter.CustomNewsAdapter;
import com.belrabex.bdrailway.modelclass.News;
import com.belrabex.bdrailway.network.FetcherAsyncTask;
import com.belrabex.bdrailway.railwayinterface.Constants;
import com.belrabex.bdrailway.railwayinterface.FetcherListener;
import com.belrabex.bdrailway.utility.ApiUtility;
import com.belrabex.bdrailway.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragmentActivity extends FragmentActivity implements Constants, FetcherListener
{
    private ArrayList<News> dataArray;
    private Button footerButton;
    private CustomNewsAdapter newsAdapter;
    private FetcherAsyncTask fetcherAsyncTask;
    private AlertDialog alertDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * true means the next result is merged into the list, and false means it replaces the list.
     */
    private boolean appendData = false;
    /**
     * The page size. Each request asks for limit+1 items, which is 11.
     */
    private static final int limit =10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Utility.setActionBarColor(this);
        setContentView(R.layout.news_fragment_layout);

        dataArray = new ArrayList<>();
        newsAdapter = new CustomNewsAdapter(this, R.layout.news_listview_cell, dataArray);

        setupListView();
        setupSwipeRefresh();

        alertDialog = (AlertDialog) Utility.getProgressDialog(this, "Downloading News", "Please wait...");
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void setupSwipeRefresh()
    {
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById( R.id.swiperefresh );
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                appendData = false;
                fetchNewsWithOffset(0);
            }
        });
    }

    private void setupListView()
    {
        final ListView newsListView = (ListView) findViewById(R.id.news_listview);
        newsListView.setAdapter(newsAdapter);

        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The footer view takes the position after the last row, so positions past
                // dataArray are ignored.
                if(position < dataArray.size())
                {
                    News newsData = dataArray.get(position);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsData.url));
                    startActivity(browserIntent);
                }
            }
        });


        LayoutInflater inflater = getLayoutInflater();
        View footerView = inflater.inflate(R.layout.news_listview_footer, null, false);
        footerButton = (Button) footerView.findViewById(R.id.news_listview_footer);
        footerButton.setVisibility(View.GONE);

        footerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                appendData = true;
                // The offset equals the number of rows shown. For example, with 10 rows the next
                // request starts at 10.
                if(dataArray!=null)
                {
                    fetchNewsWithOffset(dataArray.size());
                }
            }
        });
        newsListView.addFooterView( footerView );
        newsListView.setFooterDividersEnabled(true);
    }

    private void fetchNewsWithOffset(int offset)
    {
        // One item more than the page size tells whether another page exists
        fetcherAsyncTask = new FetcherAsyncTask(this, this, null, ApiUtility.getNewsApiWithOffset(offset,limit+1), FetcherAsyncTask.GET);
        fetcherAsyncTask.execute();
    }
    private void populatePreviousNews()
    {
        ArrayList<News> previousNewsList = Utility.getRecentNews( this );
        if(previousNewsList != null)
        {
            dataArray.clear();
            dataArray.addAll( previousNewsList );
            newsAdapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        appendData = false;
        populatePreviousNews();
        fetchNewsWithOffset(0);
    }

    @Override
    public void onStartFetcher()
    {
        // The blocking dialog appears only when the list is empty, such as on first launch with no
        // saved news. Otherwise the existing rows stay in view.
        if(dataArray.size() == 0)
        {
            alertDialog.show();
        }
    }
    private void updateNewsData(ArrayList<News> newNewsList)
    {
        if(!appendData)
        {
            dataArray.clear();
        }
        else
        {
            // The loop walks the new items backwards so that removing one does not shift indices
            // it has yet to visit. Any item that isEqual matches against a current row is dropped.
            for(int index=Math.max(0, newNewsList.size() - 1); index >= 0; index--)
            {
                News newsItem = newNewsList.get(index);
                for(int existingIndex = dataArray.size()-1; existingIndex >= 0; existingIndex--)
                {
                    News existingNews = dataArray.get(existingIndex);
                    if(existingNews.isEqual(newsItem))
                    {
                        newNewsList.remove(index);
                    }
                }
            }
        }

        dataArray.addAll(newNewsList);
        // The flag is reset so that a later automatic or swipe fetch replaces the list.
        appendData = false;

    }
    @Override
    public void onFinishFetcher(int status, String response)
    {
        alertDialog.dismiss();
        swipeRefreshLayout.setRefreshing( false );
        try
        {
            ArrayList<News> newNewsList = new ArrayList<>();
            JSONObject mJsonObject = new JSONObject( response );
            JSONArray mJsonArray = mJsonObject.getJSONArray( "data" );
            for ( int i = 0; i < mJsonArray.length(); i++ )
            {
                JSONObject jsonObject = mJsonArray.getJSONObject( i );
                News newsObject = new News( jsonObject );
                newNewsList.add(newsObject);
            }
            // An empty "data" array leaves the current rows untouched, even on a refresh.
            if(newNewsList.size()>0)
            {
                updateNewsData(newNewsList);
                newsAdapter.notifyDataSetChanged();
            }

            // Example: page 0 returns 11 items, so the list is cleared, 11 are added and the last
            // one is removed, leaving 10 rows with the footer shown. With 7 returned, all 7 stay
            // and the footer is hidden.
            if(mJsonArray.length() == limit+1)
            {
                dataArray.remove(dataArray.size()-1);
                newsAdapter.notifyDataSetChanged();
                footerButton.setVisibility(View.VISIBLE);
            }
            else
            {
                footerButton.setVisibility(View.GONE);
            }

        }
        catch (JSONException e)
        {
            // A parse failure leaves the list and footer as they were and shows no message.
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorFetcher(Exception e)
    {
        alertDialog.dismiss();
        swipeRefreshLayout.setRefreshing( false );
        appendData = false;
    }

    @Override
    public void onNoInternetConnection()
    {
        alertDialog.dismiss();
        swipeRefreshLayout.setRefreshing( false );
        appendData = false;
        Utility.showError( this, "No Internet Connection", "Please turn on your internet connection" );
    }

    @Override
    public void onBackPressed()
    {
        if(dataArray.size() > 0)
        {
            // Nothing is saved when the list is empty.
            Utility.saveRecentNews( this, dataArray );
        }
        super.onBackPressed();
    }
}
