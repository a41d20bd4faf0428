/*
 * Binds video items to grid cells showing each item's name and thumbnail. setData stores the list,
 * captures its size for getCount and triggers a rebind, so it must run before the grid asks for
 * views. For each cell the thumbnail is taken from the shared in-memory bitmap cache, else decoded
 * from the remote resource manager's stored copy and added to the cache, else requested for
 * download while a default image is shown. Unlike the category adapter, it has no update marker
 * and no play highlighting.
 */
package com.velronor.new_v4.product.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
 * ClassName: VedioGridAdapter
 * Function: 视频界面Adapter
 */
public class VedioGridAdapter extends BaseAdapter {
    private Context         context;
    private List<? extends AdpVideoCategoryInterface> data;
    private int mLayoutResId;
    /**
     * Size captured by setData and returned by getCount, so later changes to the list are not seen
     * until setData runs again.
     */
    private int             dataSize;
    private RemoteResourceManager mRrm;

    public VedioGridAdapter(Context c){        
        this(c, R.layout.video_griditem);
    }

    /**
     * The given layout must contain the title and small_image views that getView looks up.
     */
    public VedioGridAdapter(Context context, int layoutId){
        this.context = context;
        this.mLayoutResId = layoutId;
        mRrm = BaseApplication.getRemoteResourceManager();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflation and view lookups happen only for new cells; recycled cells take their holder
        // from the plain tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(mLayoutResId, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.smallImage = (ImageView) convertView.findViewById(R.id.small_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AdpVideoCategoryInterface mCategory = data.get(position);

        // Keeps the bound item on the cell under tag_data, apart from the holder in the plain tag.
        convertView.setTag(R.id.tag_data, mCategory);
        holder.title.setText(mCategory.getName());
        // The image string serves as the cache key both for this lookup and for the add after a
        // decode.
        Bitmap bitMap = BitmapCacheUtil.getInstance().getBitmapFromCache(
                mCategory.getImage());
        if (bitMap != null) {
            holder.smallImage.setImageBitmap(bitMap);
        } else {
            try {
                Uri uri = Uri.parse(mCategory.getImage());
                // When the resource manager already holds the file, it is decoded on the calling
                // thread; a null decode result shows the default image.
                if (mRrm.exists(uri)) {
                    InputStream inputStream = mRrm.getInputStream(uri);
                    Bitmap bit = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    if (bit != null) {
                        holder.smallImage.setImageBitmap(bit);
                        BitmapCacheUtil.getInstance().addBitmapToCache(
                                mCategory.getImage(), bit);
                    } else {
                        holder.smallImage.setImageResource(R.drawable.img_default);
                    }

                } else {
                    // The download is requested with the target view, and the default image stays
                    // until it arrives.
                    mRrm.request(uri, holder.smallImage);
                    holder.smallImage.setImageResource(R.drawable.img_default);
                }

            } catch (Exception e) {
                // Any exception while parsing the uri, reading or decoding falls back to the
                // default image.
                holder.smallImage.setImageResource(R.drawable.img_default);
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        ImageView smallImage;
    }
    
    public  List<? extends AdpVideoCategoryInterface> getData() {
        return data;
    }

    public void setData(List<? extends AdpVideoCategoryInterface> data) {
        this.data = data;
        // The size is read here, so passing a null list throws.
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
        // Positions double as ids, so an id refers to a different item after setData replaces the
        // list.
        return position;
    }
    
    /**
     * getView reads only the name and image; getVid is not read by this adapter.
     */
    public interface AdpVideoCategoryInterface extends Serializable{
        public int getVid();
        public String getName();
        public String getImage();
    }
}
