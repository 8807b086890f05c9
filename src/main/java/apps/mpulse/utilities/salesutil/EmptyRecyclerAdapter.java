/*
 * Fills a RecyclerView with a single placeholder row. getItemCount is fixed at 1, so the list
 * always holds one empty_fragment view showing the constructor's text beside a no-wifi icon.
 */
package apps.mpulse.utilities.salesutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.mpulse.R;

public class EmptyRecyclerAdapter extends RecyclerView.Adapter<EmptyRecyclerAdapter.EmptyViewHolder> {

	private final Context context;
	/**
	 * The message bound into the row on every bind; nothing changes it after construction.
	 */
	private String DISPLAY;

	public EmptyRecyclerAdapter(Context context, String s) {
		super();
		this.context = context;
		DISPLAY = s;
	}

	@NonNull
	@Override
	public EmptyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.empty_fragment, parent, false);

		return new EmptyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(@NonNull final EmptyViewHolder holder, int position) {
		// Position is ignored because only one row exists, and the icon stays the same whatever
		// the message says.
		holder.mAnnounceId.setText(DISPLAY);
		holder.image.setImageResource(R.drawable.ic_wifi_off);
	}

	@Override
	public int getItemCount() {
		return 1;
	}

	class EmptyViewHolder extends RecyclerView.ViewHolder {
		final ImageView image;
		final TextView mAnnounceId;

		EmptyViewHolder(View itemView) {
			super(itemView);
			image = itemView.findViewById(R.id.image);
			mAnnounceId = itemView.findViewById(R.id.nointernet);
		}
	}
}
