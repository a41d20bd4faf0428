/*
 * Shows the live items of one prefecture as swipeable pages, with the prefecture id taken from the
 * launching intent. onCreate builds the views and adapter, then starts a background task whose
 * onResult fills dataList, refreshes the adapter and page counter, and picks ViewFlipper child 0
 * when items arrived or child 1 otherwise. Each page binds one PrefectureLive, and its image comes
 * from the memory cache, then the app-wide remote resource manager's stored copy, or else a
 * request to that manager. The adapter observes that manager until onDestroy removes it. The play
 * button opens VedioShowActivity with the item URL.
 */
package com.velronor.new_v4.product.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.task.AsynTaskListener;
import com.velronor.new_v4.common.task.BaseTask;
import com.velronor.new_v4.common.task.TaskKey;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.diskcache.BitmapCacheUtil;
import com.velronor.new_v4.product.diskcache.RemoteResourceManager;
import com.velronor.new_v4.product.model.PrefectureLive;
import com.velronor.news.module.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PrefectureDetailLiveActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private LayoutInflater mInflater;
    private ViewFlipper vf_container;
    private ViewPager mViewPager;
    private TextView tv_pageNum;
    /**
     * Prefecture id read from the intent in initData (0 when absent) and read again by the
     * background task, so initData must set it before starting the task.
     */
    private Integer pid;

    private PagerAdapter pageAdapter;
    /** The page adapter's observer of the app-wide image manager, removed in onDestroy. */
    private Observer pageObserver;
    /**
     * Backing list for the adapter; getCount reads its size, so after changing it the adapter must
     * be told with notifyDataSetChanged.
     */
    private List<PrefectureLive> dataList = new ArrayList<PrefectureLive>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prefecture_live_layout);

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer was added to an application-wide java.util.Observable, which keeps a
        // reference to it; removing it stops the manager from calling into this destroyed
        // activity's adapter.
        BaseApplication.getRemoteResourceManager().deleteObserver(pageObserver);
    }

    private void initView() {
        mInflater = LayoutInflater.from(this);

        vf_container = (ViewFlipper) findViewById(R.id.vf_container);
        // Kept hidden until the first task result arrives; onResult makes it visible whatever the
        // outcome.
        vf_container.setVisibility(View.GONE);

        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        tv_pageNum = (TextView) findViewById(R.id.tv_pageNum);
        // Page changes drive the "current/total" counter in onPageSelected.
        mViewPager.setOnPageChangeListener(this);

        pageAdapter = new PagerAdapter() {
            private Handler mHandler = new Handler();
            protected RemoteResourceManager mRrm = BaseApplication.getRemoteResourceManager();
            protected RemoteResourceManagerObserver mResourcesObserver = new RemoteResourceManagerObserver();

            {
                // Runs when the adapter is constructed; the observer is also stored in
                // pageObserver because onDestroy has no other way to reach it.
                mRrm.addObserver(mResourcesObserver);
                pageObserver = mResourcesObserver;
            }

            @Override
            public int getCount() {
                return dataList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key object, so identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are tagged with their position in instantiateItem, so the boxed position
                // finds the view to remove.
                View view = container.findViewWithTag(position);
                container.removeView(view);
            };

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated without a parent because the view is added to the pager by hand further
                // down.
                View view = mInflater.inflate(R.layout.prefecture_live_page, null);
                view.setTag(position);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                TextView tv_source = (TextView) view.findViewById(R.id.tv_source);
                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                TextView tv_summary = (TextView) view.findViewById(R.id.tv_summary);
                ImageView iv_showImage = (ImageView) view.findViewById(R.id.iv_showImage);

                ImageView btn_play = (ImageView) view.findViewById(R.id.btn_play);
                // Final so the click listener below can capture the item for its URL.
                final PrefectureLive live = dataList.get(position);
                btn_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A missing Flash package only triggers the warning toast; the video
                        // activity is started either way.
                        if (!checkFlashPlugin()) {
                            Toast.makeText(PrefectureDetailLiveActivity.this, "如果不能播放,请检查Flash插件是否安装正确", Toast.LENGTH_LONG).show();
                        }
                        Intent intent = new Intent(PrefectureDetailLiveActivity.this, VedioShowActivity.class);
                        intent.putExtra(VedioShowActivity.VEDIO_URL, live.getUrl());
                        startActivity(intent);
                    }
                });

                tv_title.setText(live.getTitle());
                tv_source.setText("来源:" + live.getSource());
                tv_time.setText(live.getTime());
                tv_summary.setText(live.getSummary());

                // With no image URL the ImageView keeps whatever the layout gives it.
                if (!TextUtils.isEmpty(live.getShowImage())) {
                    // A memory-cache hit needs no decoding and no request to the resource manager.
                    Bitmap bitmap = BitmapCacheUtil.getInstance().getBitmapFromCache(live.getShowImage());
                    if (bitmap != null) {
                        iv_showImage.setImageBitmap(bitmap);
                    } else {
                        Uri imageUrl = Uri.parse(live.getShowImage());
                        // Any exception while checking, reading or decoding the stored copy leaves
                        // the image unset.
                        try {
                            if (mRrm.exists(imageUrl)) {
                                InputStream inputStream = mRrm.getInputStream(imageUrl);
                                Bitmap storedBitmap = BitmapFactory.decodeStream(inputStream);
                                inputStream.close();
                                if (storedBitmap != null) {
                                    iv_showImage.setImageBitmap(storedBitmap);
                                    // Putting the decoded bitmap into the memory cache lets the
                                    // next instantiateItem for this URL stop at the cache lookup.
                                    BitmapCacheUtil.getInstance().addBitmapToCache(live.getShowImage(), storedBitmap);
                                }
                            } else {
                                // The manager is given the ImageView along with the URL; when it
                                // later notifies observers, the adapter posts
                                // notifyDataSetChanged.
                                mRrm.request(imageUrl, iv_showImage);
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                // Added to the pager and returned so isViewFromObject can match this same view.
                mViewPager.addView(view);
                return view;
            }

            class RemoteResourceManagerObserver implements Observer {
                @Override
                public void update(Observable o, Object arg) {
                    // Observer callbacks run on whichever thread calls notifyObservers; posting to
                    // mHandler, created on the main thread during onCreate, moves
                    // notifyDataSetChanged onto the UI thread.
                    mHandler.post(new Runnable() {
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        };
        mViewPager.setAdapter(pageAdapter);
    }

    private void initData() {
        pid = getIntent().getIntExtra(PrefectureDetailActivity.EXTRA_PREFECTUREID, 0);
        // The listener's doTaskInBackground runs under this key; onResult then updates the views.
        TaskManager.getInstance().startTask(getLiveList, TaskKey.PREFECTURE_GET_LIVE_LIST);
    }

    private boolean checkFlashPlugin() {
        // Scans every installed package and returns true at the first one named as the Flash
        // player, false if none matches.
        List<PackageInfo> packagelist = this.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
        for (PackageInfo plugin : packagelist) {
            if ("com.adobe.flashplayer".equals(plugin.packageName)) {
                return true;
            }
        }
        return false;
    }

    private AsynTaskListener<List<PrefectureLive>> getLiveList = new AsynTaskListener<List<PrefectureLive>>() {
        @Override
        public boolean preExecute(BaseTask<List<PrefectureLive>> task, Integer taskKey) {
            return false;
        }

        @Override
        public TaskResult<List<PrefectureLive>> doTaskInBackground(Integer taskKey) {
            return TaskManager.getInstance().service.findPrefectureLives(pid);
        }

        @Override
        public void onResult(Integer taskKey, TaskResult<List<PrefectureLive>> result) {
            vf_container.setVisibility(View.VISIBLE);
            // Code 1 is treated as success; any other code shows child 1.
            if (result.getCode() == 1) {
                // Cleared before filling, so a result replaces earlier items instead of appending.
                dataList.clear();
                if (result.getData().size() > 0) {
                    dataList.addAll(result.getData());
                    pageAdapter.notifyDataSetChanged();
                    // Called by hand because setting data does not fire onPageSelected for the
                    // page already showing; with three items on page 0 the counter reads "1/3".
                    onPageSelected(mViewPager.getCurrentItem());
                    vf_container.setDisplayedChild(0);
                } else {
                    vf_container.setDisplayedChild(1);
                }
            } else {
                vf_container.setDisplayedChild(1);
            }
        }
    };

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position is zero-based, so position 2 of 5 pages shows "3/5".
        tv_pageNum.setText((position + 1) + "/" + pageAdapter.getCount());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
