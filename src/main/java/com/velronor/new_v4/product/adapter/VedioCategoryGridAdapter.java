/*
 * Binds a list of video items to grid cells, each showing a name, a thumbnail and an update
 * marker, and paints the title red for the item whose video id matches the one set as currently
 * playing. Call setData before the grid asks for views, because getCount and getView read the
 * stored list and the size captured from it. Both setData and setCurPlayVideoId call
 * notifyDataSetChanged so visible cells rebind. Thumbnails come first from the shared in-memory
 * bitmap cache, then from the remote resource manager's stored copy, which is decoded and cached;
 * otherwise a download is requested and a placeholder is shown.
 */
package com.velronor.new_v4.product.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.product.diskcache.BitmapCacheUtil;
import com.velronor.new_v4.product.diskcache.RemoteResourceManager;
import com.velronor.news.module.R;

import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 
 * ClassName: VedioCategoryGridAdapter
 * Function: 视频分类和视频播放列表界面Adapter
 */
public class VedioCategoryGridAdapter extends BaseAdapter {
    private Context           context;
    private List<? extends AdpVideoCategoryInterface> data;
    /**
     * Size captured by setData and returned by getCount, so items added to or removed from the
     * list afterwards are not counted until setData is called again.
     */
    private int               dataSize;
    private RemoteResourceManager mRrm;
    /**
     * Stays -1 until setCurPlayVideoId is called; getView compares it with each item's video id to
     * choose the title colour.
     */
    private int curPlayVideoId = -1;
    /**
     * Layout inflated for each new cell; it must contain the title, small_image and iv_updateTip
     * views that getView looks up.
     */
    private int mLayoutResId;

    public VedioCategoryGridAdapter(Context c){
        this(c, R.layout.video_griditem);
    }

    public VedioCategoryGridAdapter(Context context, int layoutId){
        this.context = context;
        this.mLayoutResId = layoutId;
        mRrm = BaseApplication.getRemoteResourceManager();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Views are inflated and looked up only when the grid passes no recycled cell; a recycled
        // cell reuses the holder kept in its plain tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(mLayoutResId, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.iv_updateTip = (ImageView)convertView.findViewById(R.id.iv_updateTip);
            holder.smallImage = (ImageView) convertView.findViewById(R.id.small_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AdpVideoCategoryInterface itemData = data.get(position);
        // Both branches set visibility because a recycled cell keeps the marker state of the item
        // it showed before; a null flag hides the marker and only the value 1 shows it.
        if(itemData.getIsUpdate() != null && itemData.getIsUpdate() == 1){
            holder.iv_updateTip.setVisibility(View.VISIBLE);
        }else{
            holder.iv_updateTip.setVisibility(View.GONE);
        }

        // A null video id never matches. For example, after setCurPlayVideoId(42) only the item
        // with video id 42 gets a red title and every other item gets the resource colour.
        if(itemData.getVideoId() != null && getCurPlayVideoId() == itemData.getVideoId().intValue()){
            holder.title.setTextColor(Color.RED);
        }else{
            holder.title.setTextColor(context.getResources().getColor(R.color.video_item_title));
        }

        // Keeps the bound item on the cell under tag_data, separate from the holder stored in the
        // plain tag.
        convertView.setTag(R.id.tag_data, itemData);

        holder.title.setText(itemData.getName());

        // The image string is the cache key here and also when a freshly decoded bitmap is added
        // below.
        Bitmap bitMap = BitmapCacheUtil.getInstance().getBitmapFromCache(
                itemData.getImage());
        if (bitMap != null) {
            holder.smallImage.setImageBitmap(bitMap);
        } else {
            try {
                Uri uri = Uri.parse(itemData.getImage());
                // Already stored by the resource manager: the bitmap is decoded on the calling
                // thread and cached, and a failed decode shows the placeholder.
                if (mRrm.exists(uri)) {
                    InputStream inputStream = mRrm.getInputStream(uri);
                    Bitmap bit = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    if (bit != null) {
                        holder.smallImage.setImageBitmap(bit);
                        BitmapCacheUtil.getInstance().addBitmapToCache(
                                itemData.getImage(), bit);
                    } else {
                        holder.smallImage.setImageResource(R.drawable.img_place_hold);
                    }

                } else {
                    // Not stored yet: the uri and target view are handed to the resource manager
                    // for download, and the placeholder is shown meanwhile.
                    mRrm.request(uri, holder.smallImage);
                    holder.smallImage.setImageResource(R.drawable.img_place_hold);
                }

            } catch (Exception e) {
                // Any exception while parsing, reading or decoding leaves the cell showing the
                // placeholder instead.
                holder.smallImage.setImageResource(R.drawable.img_place_hold);
            }
        }

        return convertView;
    }

    /**
     * Holds the child views of one cell so findViewById runs once per inflated cell rather than
     * once per bind.
     */
    private static class ViewHolder {
        TextView title;
        ImageView smallImage;
        ImageView iv_updateTip;
    }
    
    public  List<? extends AdpVideoCategoryInterface> getData() {
        return data;
    }

    public void setData(List<? extends AdpVideoCategoryInterface> data) {
        this.data = data;
        // The size is read here, so a null list throws.
        this.dataSize = data.size();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataSize;
    }

    @Override
    public Object getItem(int position) {
        return getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when setData replaces the list.
        return position;
    }

    public int getCurPlayVideoId() {
        return curPlayVideoId;
    }

    /**
     * Rebinding every visible cell moves the red title from the previous item to the new one.
     */
    public void setCurPlayVideoId(int curPlayVideoId) {
        this.curPlayVideoId = curPlayVideoId;
        notifyDataSetChanged();
    }

    /**
     * Contract that items must meet; getView reads the name, image, update flag and video id, and
     * getCid is not read by this adapter.
     */
    public interface AdpVideoCategoryInterface extends Serializable{
        public Integer getCid();
        public String getName();
        public String getImage();
        public Integer getIsUpdate();
        public Integer getVideoId();
    }
}
