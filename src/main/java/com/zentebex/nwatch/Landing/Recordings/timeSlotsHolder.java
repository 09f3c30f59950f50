/*
 * Holds one slot row's label view and, when the whole row is tapped, passes the row's current
 * adapter position to the optional listener given at construction.
 */
package com.zentebex.nwatch.Landing.Recordings;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentebex.nwatch.R;

public class timeSlotsHolder extends RecyclerView.ViewHolder{

    TextView timeSlot;
    public timeSlotsHolder(View itemView, final timeSlotsAdaptor.OnItemClickListener listener) {
        super(itemView);
        timeSlot= itemView.findViewById(R.id.timeSlots);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    int position=getAdapterPosition();
                    // Skips taps made while the row has no position, such as during removal.
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(position);
                    }
                }
            }
        });

    }


}
