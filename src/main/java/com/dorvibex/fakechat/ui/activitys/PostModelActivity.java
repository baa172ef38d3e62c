/*
 * Lists the post templates and opens PostMakerActivity with the picked template's theme value as
 * its layout id. onCreate binds a vertical RecyclerView to a FeedAdapter over the posts list, then
 * calls loadTemplates. In an AsyncTask, that builds the entries in the background. Back on the
 * main thread it may put an ad placeholder first, refreshes the adapter and attaches a native ad
 * list adapter that loads into the RecyclerView. A banner ad is loaded and follows the activity's
 * stop, resume and destroy.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvibex.ad.MVTrailAds;
import com.dorvibex.ad.adapter.BaseBannerView;
import com.dorvibex.ad.adapter.BaseNativeAdListAdapter;
import com.dorvibex.ad.adapter.INativeAd;
import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.model.ChatConfig;
import com.dorvibex.fakechat.ui.adapter.FeedAdapter;
import com.dorvibex.fakechat.ui.adapter.ItemViewHolder;
import com.dorvibex.fakechat.util.TaskUtil;

import java.util.ArrayList;
import java.util.List;

public class PostModelActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private FeedAdapter adapter;
    private List<ChatConfig> posts;
    private BaseBannerView bannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_model);

        recyclerView = findViewById(R.id.recyclerview);
        // This same list is filled by buildTemplateList and handed back to the adapter, so
        // the field and adapter share one list.
        posts = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeedAdapter(this, posts);
        recyclerView.setAdapter(adapter);
        loadTemplates();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter.setOnItemClickListener(new ItemViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View convertView, int position) {
                Log.e("PostFragment", "itemclick");
                // The position indexes the adapter's items, which include the ad placeholder when
                // one was inserted.
                ChatConfig post = (ChatConfig) adapter.getItem(position);
                Intent intent = new Intent(PostModelActivity.this, PostMakerActivity.class);
                intent.putExtra("intent_layout_id", post.getTheme());
                PostModelActivity.this.startActivity(intent);
            }
        });

        bannerView = MVTrailAds.getInstance().getBannerView(this);
        bannerView.load(MVTrailAds.getInstance().getAdUnits().getBannerId());
        LinearLayout layout_bannerView = findViewById(R.id.layout_bannerView);
        layout_bannerView.addView(bannerView);

    }

    public void loadTemplates() {
        TaskUtil.execute(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // Runs buildTemplateList on the background thread. That method clears and refills
                // the same list the adapter holds.
                return fetchPosts(objects);
            }

            @Override
            protected void onPostExecute(Object o) {
                // Unchecked cast of the background result, which is the posts list.
                onPostsLoaded((java.util.List<ChatConfig>) o);
            }

            protected List<ChatConfig> fetchPosts(Object[] objects) {
                return buildTemplateList();
            }

            protected void onPostsLoaded(List<ChatConfig> posts) {
                super.onPostExecute(posts);
                MVTrailAds ma = MVTrailAds.getInstance();
                // The placeholder is added only when ads are shown and the list frequency is not
                // 0. It goes in at index 0, so with 5 templates there are 6 items and template i
                // sits at position i + 1.
                if (ma.isShowAd() && ma.getListNativeFrequency() != 0) {
                    ChatConfig ad = new ChatConfig();
                    ad.setAdName("_AD_1");
                    ad.setIsAd(true);
                    posts.add(0, ad);
                }
                adapter.setItems(posts);
                adapter.notifyDataSetChanged();
                // One ad is requested by default. Google Play builds request 3, using the
                // "native_showcase" id of the Facebook ad units.
                int numForLoadAd = 1;
                BaseNativeAdListAdapter nativeAdListAdapter;
                String unitId;
                if (com.dorvibex.core.config.StoreLauncher.getInstance().isGooglePlay()) {
                    numForLoadAd = 3;

                    unitId = ma.getAdUnits("com.dorvibex.ad.facebook.FacebookAds").getAdditionalId("native_showcase");
                    nativeAdListAdapter = ma.getNativeAdListShowcase("com.dorvibex.ad.facebook.FacebookAds", PostModelActivity.this, unitId);
                } else {
                    unitId = ma.getAdUnits().getNativeId();
                    nativeAdListAdapter = ma.getNativeAdListAdapter(PostModelActivity.this, unitId);
                }

                // Set before loading begins, so the adapter already holds the ad source when the
                // load callbacks arrive.
                adapter.setNativeAdAdapter(nativeAdListAdapter);
                // A failure while loading or registering the callback is logged, and the template
                // list stays as it is.
                try {
                    nativeAdListAdapter.loadNativeAd(recyclerView, numForLoadAd);
                    nativeAdListAdapter.setOnNativeAdViewLoaded(new INativeAd.OnNativeAdViewLoaded() {

                        @Override
                        public void onLoaded(int position) {
                            // Only -1 refreshes the whole list. Other positions need no action
                            // here.
                            if (position == -1) { //reload view
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            Log.d("PostFragment", error);
                        }

                    });
                } catch (Exception e) {
                    Log.e("PostFragment", e.getMessage());
                }
            }


        });
    }

    /**
     * Clears the list and adds one entry per layout id, in the order of FeedAdapter.getBodyLayoutIds().
     */
    private List<ChatConfig> buildTemplateList() {
        posts.clear();
        // Entries follow the adapter's layout id order, one ChatConfig per id.
        List<Integer> layoutIds = adapter.getBodyLayoutIds();
        for (int i = 0; i < layoutIds.size(); i++) {
            posts.add(new ChatConfig(1, layoutIds.get(i)));
        }
        return posts;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The banner is paused in onStop and resumed in onResume.
        bannerView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerView.resume();
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy runs.
        bannerView.destroy();
        super.onDestroy();
    }
}
