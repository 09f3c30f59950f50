/*
 * Caches the views of one camera row: icon, settings button, title and a nested RecyclerView that
 * smartAdapter fills with that camera's event slots. Taps on the row itself go to the adapter's
 * listener with the row's adapter position. A tap is dropped when no listener was given or the row
 * has no valid position. The settings button's click is wired by smartAdapter on each bind.
 */
package com.zentebex.nwatch.Landing.smart;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentebex.nwatch.R;

public class smartHolder extends RecyclerView.ViewHolder{
    ImageView smartRecordingIcon, camSettings;
    TextView smartRecordingTitle;
    RecyclerView eventSlotsRecycler;
    public smartHolder(@NonNull View itemView, final smartAdapter.OnItemClickListener listener) {
        super(itemView);
        smartRecordingIcon = itemView.findViewById(R.id.smartRecordingIcon);
        camSettings = itemView.findViewById(R.id.camSettings);
        smartRecordingTitle = itemView.findViewById(R.id.smartRecordingTitle);
        eventSlotsRecycler = itemView.findViewById(R.id.eventSlotsRecordings);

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
