/*
 * Feeds a RecyclerView one fixed-size square ImageView per Uri in the list it was given,
 * centre-cropping each image; the item views are built in code, with no layout file.
 */
package com.raltarix.myphotos;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The strip of photos extracted so far, one square image each.
 */
public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {
	private Context mContext;
	private List<Uri> data;

	public MyRecyclerViewAdapter(Context context, List<Uri> data) {
		this.mContext = context;
		// The list is kept by reference, not copied, so the caller's later changes show once the
		// adapter is notified.
		this.data = data;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 80 dp in pixels: at density 2.0 this is 160 px a side.
		int size = (int) (80 * mContext.getResources().getDisplayMetrics().density);
		ImageView img = new ImageView(mContext);
		img.setLayoutParams(new RecyclerView.LayoutParams(size, size));
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return new ViewHolder(img);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		((ImageView) holder.itemView).setImageURI(data.get(position));
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ViewHolder(ImageView itemView) {
			super(itemView);
		}
	}
}
