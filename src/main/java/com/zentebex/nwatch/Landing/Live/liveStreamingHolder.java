/*
 * Holds the title and icon views of one live row and turns a tap on the row into a call to the
 * adapter's listener with the row's position.
 */
package com.zentebex.nwatch.Landing.Live;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentebex.nwatch.R;

public class liveStreamingHolder extends RecyclerView.ViewHolder {

    ImageView cameraImageView;
    TextView cameraTitle;

    public liveStreamingHolder(@NonNull View itemView, final liveStreamingAdapter.OnItemClickListener listener) {
        super(itemView);
        cameraImageView = itemView.findViewById(R.id.cameraImage);
        cameraTitle = itemView.findViewById(R.id.cameraTitle);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    // getAdapterPosition returns NO_POSITION while the row is being removed or a
                    // data change is not yet laid out, so such taps are dropped instead of sending
                    // an index that matches no item.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION ){
                        listener.onItemClick(position);
                    }
                }
            }
        });
    }

}
