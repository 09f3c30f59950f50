/*
 * Holds a camera row's image and title views and turns a tap on the row into a listener call with
 * the holder's current adapter position.
 */
package com.zentebex.nwatch.Live;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentebex.nwatch.R;

public class LiveStreamingHolder extends RecyclerView.ViewHolder {
    ImageView cameraImageView;
    TextView cameraTitle;

    public LiveStreamingHolder(@NonNull View itemView, final LiveStreamingAdaptor.OnItemClickListener listener) {
        super(itemView);
        cameraImageView = itemView.findViewById(R.id.cameraImage);
        cameraTitle = itemView.findViewById(R.id.cameraTitle);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps do nothing.
                if(listener!= null){
                    int position = getAdapterPosition();
                    // NO_POSITION appears while the item is being removed or the adapter is
                    // mid-update; such taps are dropped.
                    if(position != RecyclerView.NO_POSITION){
                        listener.onItemClick(position);
                    }
                }
            }
        });
    }
}
