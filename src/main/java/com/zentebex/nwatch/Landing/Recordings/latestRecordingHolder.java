/*
 * Binds one recording row's icon, title and nested time-slot list. A tap on the row goes to the
 * adapter's listener by position, and taps are ignored while the row has no adapter position.
 */
package com.zentebex.nwatch.Landing.Recordings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentebex.nwatch.R;

public class latestRecordingHolder extends RecyclerView.ViewHolder {

    /**
     * latestRecordingAdapter fills this list on each bind with a horizontal layout manager and,
     * once the server answers with slots, a timeSlotsAdaptor.
     */
    RecyclerView timeSlotsRecordings;
    ImageView cameraImageView;
    TextView cameraTitle;

    public latestRecordingHolder(@NonNull final View itemView, final latestRecordingAdapter.OnItemClickListener listener) {
        super(itemView);
        cameraImageView = itemView.findViewById(R.id.latestRecordingIcon);
        cameraTitle = itemView.findViewById(R.id.latestRecordingTitle);
        timeSlotsRecordings = itemView.findViewById(R.id.timeSlotsRecordings);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(position);
                    }
                }
            }
        });
    }


}
