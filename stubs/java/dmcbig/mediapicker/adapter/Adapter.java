/*
 * Stand-in for the dmcbig MediaPicker's media grid adapter (the library's missing parts; not
 * served): square cells with each file's thumbnail (Glide), a video's length, and a dimmed check
 * on the selected ones. A tap selects or unselects; no more than maxCount files and none larger
 * than maxSize bytes can be selected (a toast says so).
 */
package dmcbig.mediapicker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.model.bean.Media;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import mabeijianxi.camera.R;

public class Adapter extends RecyclerView.Adapter<Adapter.Holder> {

	public interface OnSelectListener {
		void onSelect(View view, Media item, ArrayList<Media> selectedItems);
	}

	private final Context context;
	private final int maxCount;
	private final long maxSize;
	private ArrayList<Media> medias;
	private ArrayList<Media> selected;
	private OnSelectListener listener;

	public Adapter(ArrayList<Media> medias, Context context, ArrayList<Media> selected, int maxCount, long maxSize) {
		this.medias = medias;
		this.context = context;
		this.selected = selected != null ? selected : new ArrayList<Media>();
		this.maxCount = maxCount;
		this.maxSize = maxSize;
	}

	public void setMedias(ArrayList<Media> medias) {
		this.medias = medias;
		notifyDataSetChanged();
	}

	public ArrayList<Media> getSelectedMedias() {
		return selected;
	}

	public void updateSelected(ArrayList<Media> selected) {
		this.selected = selected != null ? selected : new ArrayList<Media>();
		notifyDataSetChanged();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return medias.size();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(new SquareCell(context));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		final Media media = medias.get(position);
		Glide.with(context).load(Uri.fromFile(new File(media.path))).centerCrop().into(holder.cell.image);
		long seconds = media.duration / 1000;
		holder.cell.length.setText(media.duration > 0 ? String.format("%d:%02d", seconds / 60, seconds % 60) : "");
		holder.cell.check.setVisibility(indexOf(media) >= 0 ? View.VISIBLE : View.GONE);
		holder.cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(v, media, holder.getAdapterPosition());
			}
		});
	}

	private void toggle(View view, Media media, int position) {
		int index = indexOf(media);
		if (index >= 0) {
			selected.remove(index);
		} else if (selected.size() >= maxCount) {
			Toast.makeText(context, context.getString(R.string.picker_max_count, maxCount), Toast.LENGTH_SHORT).show();
			return;
		} else if (new File(media.path).length() > maxSize) {
			Toast.makeText(context, R.string.picker_max_size, Toast.LENGTH_SHORT).show();
			return;
		} else {
			selected.add(media);
		}
		notifyItemChanged(position);
		if (listener != null) {
			listener.onSelect(view, media, selected);
		}
	}

	private int indexOf(Media media) {
		for (int i = 0; i < selected.size(); i++) {
			if (selected.get(i).path.equals(media.path)) {
				return i;
			}
		}
		return -1;
	}

	public static class Holder extends RecyclerView.ViewHolder {
		final SquareCell cell;

		Holder(SquareCell cell) {
			super(cell);
			this.cell = cell;
		}
	}

	static class SquareCell extends FrameLayout {
		final ImageView image;
		final TextView length;
		final TextView check;

		SquareCell(Context context) {
			super(context);
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			length = new TextView(context);
			length.setTextColor(Color.WHITE);
			length.setShadowLayer(2, 1, 1, Color.BLACK);
			addView(length, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM | Gravity.END));
			check = new TextView(context);
			check.setText("\u2713");
			check.setTextSize(32);
			check.setTextColor(Color.WHITE);
			check.setGravity(Gravity.CENTER);
			check.setBackgroundColor(0x99000000);
			addView(check, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}
}
