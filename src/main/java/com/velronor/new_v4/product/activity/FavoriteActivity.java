/*
 * Lists stored Favorite records of the kind named by EXTRA_TYPE; the value "isFavorite" titles the
 * screen as favourites, and any other value titles it as history. Tapping a row opens its detail
 * screen through toDiffActivity, which picks the activity by news type and loads the stored rows
 * that screen needs. A long press remembers the row and shows a delete dialog. The dialog removes
 * that row or every row of the kind, then the list is re-read from the database and handed to the
 * adapter again.
 */
package com.velronor.new_v4.product.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.product.adapter.FavoriteAdapter;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.dialog.DlgHepler;
import com.velronor.new_v4.product.model.ArticleNews;
import com.velronor.new_v4.product.model.CategoryType;
import com.velronor.new_v4.product.model.Favorite;
import com.velronor.new_v4.product.model.ImpluseNews;
import com.velronor.new_v4.product.model.Video;
import com.velronor.news.module.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends BaseActivity {

    /**
     * Intent key for the record kind. Its value is passed unchanged to every favourite query and
     * delete.
     */
    public static final String EXTRA_TYPE    = "VedioListActivity.EXTRA_TYPE";

    /**
     * Replaced, not mutated, after each delete. The click handlers read this field at click time,
     * so they index the current list.
     */
    private List<Favorite>     mList;

    private Dialog             mDeleteHistoryDialog;

    private FavoriteAdapter    adapter;
    
    private String type;
    
    /**
     * Row chosen by the last long press; it is read when the delete dialog reports item 0.
     */
    private int    mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_layout);
        type = getIntent().getStringExtra(EXTRA_TYPE);
        mList = DbBizManager.getInstance().getFavoriteList(type);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.removeObserver();
        // Dismissing the dialog here keeps its window from staying attached to a finished
        // activity.
        mDeleteHistoryDialog.dismiss();
    }

    private void initView() {

        findViewById(R.id.titlebar).setBackgroundResource(R.drawable.bar_top01);
        TextView titleTv = (TextView)findViewById(R.id.title);
        findViewById(R.id.left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        
        ListView listview = (ListView)findViewById(R.id.listview);
        adapter = new FavoriteAdapter(this);
        adapter.setData(mList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header rows, so the click position indexes mList directly.
                Favorite f = mList.get(position);
                toDiffActivity(FavoriteActivity.this, f.getNewsId(), f.getNewsType());
            }
        });

        titleTv.setText(type.equals("isFavorite") ? "我的收藏" : "历史记录");
        
        mDeleteHistoryDialog = DlgHepler.createDeleteHistoryDialog(this, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                 if(which == 0) {
                     // 删除选中的一条
                     Favorite f = mList.get(mPosition);
                    // Deletes by the record's news id and news type within this kind.
                    DbBizManager.getInstance().deleteFavorite(type, f.getNewsId(),f.getNewsType());
                 }else {
                     //all
                     DbBizManager.getInstance().deleteFavorite(type, 0,-1);
                 }
                 // Re-reads the list after either delete so the rows and positions match the
                 // database.
                 mList = DbBizManager.getInstance().getFavoriteList(type);
                 adapter.setData(mList);
            }
            
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Stored before the dialog opens because the dialog callback reads it later.
                // Returning true consumes the long press, so no item click follows.
                mPosition = position;
                mDeleteHistoryDialog.show();
                return true;
            }
        });
    }
    
    /**
     * 根据新闻类型打开对应的详情页
     * 
     * @param context
     * @param id
     * @param type
     */
    public static void toDiffActivity(Context context,int id, int type){
        Intent intent;
        switch(type){
        case CategoryType.NEWS_VEDIO:
            // Video records are looked up by id. Nothing starts when none is stored, and the first
            // match is passed for both extras.
            List<Video> videoList=DbBizManager.getInstance().getDiffNews(id,Video.class);
            intent = new Intent(context, VideoDetailActivity.class);
            if (videoList == null || videoList.size() == 0) {
            	return;
            }
  	      	intent.putExtra(VideoDetailActivity.EXTRA_VIDEO, videoList.get(0));
  	      	intent.putExtra(VideoDetailActivity.EXTRA_CATEGORY, videoList.get(0));
            break;
        case CategoryType.NEWS_IMAGE:
            intent = new Intent(context, ImageDetailActivity.class);
            // Image albums need only the id; no stored row is checked.
            intent.putExtra(ImageDetailActivity.EXTRA_ALBUMID, id);
            break;
        case CategoryType.NEWS_IMPLUSE:
            intent = new Intent(context, ImpluseDetailActivity.class);
            // For type 6, nothing is opened when no stored row matches, because the first entry
            // supplies the status.
            ArrayList<ImpluseNews> impluseList = DbBizManager.getInstance().getDiffNews(id, ImpluseNews.class);
            if (impluseList == null || impluseList.size() == 0) {
            	return;
            }
            intent.putExtra(ImpluseDetailActivity.EXTRA_TYPE, impluseList.get(0).getStatus());
            intent.putExtra(ImpluseDetailActivity.EXTRA_NEWS_LIST,impluseList);
            break;
        default:
            // Every other type opens the article detail with the id and whatever stored
            // ArticleNews rows match, without checking for an empty result.
            intent=new Intent(context,NewsDetailActivity.class);
            intent.putExtra(NewsDetailActivity.EXTRA_NEWS_NEWSID, id);
            intent.putExtra(NewsDetailActivity.EXTRA_NEWS_GROUP, DbBizManager.getInstance().getDiffNews(id, ArticleNews.class));
            break;
        }
        // Reached only after an intent was built; the early returns above skip it.
        context.startActivity(intent);
    }
}
