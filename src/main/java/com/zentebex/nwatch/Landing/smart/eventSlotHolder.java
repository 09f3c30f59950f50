/*
 * Caches the row's eventSlot text view and forwards a tap anywhere on the row to the adapter's
 * listener with the row's current adapter position; the tap is dropped when no listener was given
 * or the position is NO_POSITION, as for a row being removed.
 */
package com.zentebex.nwatch.Landing.smart;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentebex.nwatch.R;

public class eventSlotHolder extends RecyclerView.ViewHolder{

    TextView timeSlot;
    public eventSlotHolder(@NonNull View itemView, final eventSlotAdaptor.OnItemClickListener listener) {
        super(itemView);
        timeSlot = itemView.findViewById(R.id.eventSlot);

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
