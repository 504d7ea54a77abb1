/*
 * Adapter that shows each MVBean as a grid cell with its file name and a small video thumbnail
 * loaded in the background. addAll replaces the whole data list and clear empties it, and each
 * notifies the view. getView reuses cells through ViewHolder tags and tags each thumbnail
 * ImageView with its position, so ThumbnailMaker can drop results for cells recycled meanwhile.
 * showThumbnail and getThumbnail are protected so subclasses can replace how the picture is
 * produced.
 */
package com.raltarix.videos;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltarix.videoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AllMovieAdapter extends BaseAdapter{
	protected Context mContext;
	private LayoutInflater infalter;
	private ArrayList<MVBean> data = new ArrayList<MVBean>();

	public AllMovieAdapter(Context context) {

		infalter = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MVBean getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list is replaced.
		return position;
	}

    public void addAll(List<? extends MVBean> files) {
    	try {
			// Replaces rather than appends; a null list throws after the clear, leaving the data
			// empty, and the view is still notified.
			this.data.clear();
			this.data.addAll(files);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	notifyDataSetChanged();
	}

    class ThumbnailMaker extends AsyncTask<Void, Void, Void> {

		ImageView img;
		Bitmap bmp;
		String id;
		Object tag;

		public ThumbnailMaker(ImageView img, String id){
			this.img = img;
			this.id = id;
			// Captures the position tag getView set, e.g. a load started for position 3 whose cell
			// is tagged 12 by the time it finishes is discarded.
			this.tag = img.getTag();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// id must be a numeric MediaStore _ID string.
			bmp = getThumbnail(Long.parseLong(id));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A view reused for another item meanwhile keeps that item's own thumbnail.
			if (tag.equals(img.getTag())) {
				img.setImageBitmap(bmp);
			}
			super.onPostExecute(result);
		}
        
    	
    }

	/**
	 * Shows the item's picture in img; here its video thumbnail, loaded off the main thread.
	 */
	protected void showThumbnail(ImageView img, String id) {
		ThumbnailMaker thumbnailMaker = new ThumbnailMaker(img, id);
		thumbnailMaker.execute();
	}

	protected Bitmap getThumbnail(long id) {
		// MICRO_KIND asks for the smallest thumbnail; a null result makes onPostExecute clear the
		// image.
		return MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), id,
				MediaStore.Video.Thumbnails.MICRO_KIND, null);
	}

	public class ViewHolder {
		TextView fileName;
		ImageView imgQueue;
	}

	@Override
	public View getView(int idx, View convertView, ViewGroup parent) {
		try {
			AllMovieAdapter.ViewHolder holder;
			if (convertView == null) {

				convertView = infalter.inflate(R.layout.video_item, null);
				holder = new AllMovieAdapter.ViewHolder();
				holder.imgQueue = convertView.findViewById(R.id.imgQueue);
				holder.fileName = convertView.findViewById(R.id.fileNanme);
				convertView.setTag(holder);
			} else {
				holder = (AllMovieAdapter.ViewHolder) convertView.getTag();
			}

			// The tag must be set before showThumbnail, since ThumbnailMaker reads it in its
			// constructor.
			holder.imgQueue.setTag(idx);
			String nameOfFile = new File(data.get(idx).sdcardPath).getName();
			holder.fileName.setText(nameOfFile);

	        showThumbnail(holder.imgQueue, data.get(idx).id);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}
}
