/*
 * Shows a list of live cameras, one row per liveStreamingDTO, each with the camera title and a
 * fixed live icon. A tap on a row goes from liveStreamingHolder to the OnItemClickListener as an
 * adapter position. setListOnUpdate swaps in a new list and redraws every row.
 */
package com.zentebex.nwatch.Landing.Live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentebex.nwatch.R;

import java.util.ArrayList;

public class liveStreamingAdapter extends RecyclerView.Adapter<liveStreamingHolder> {

    Context context;
    ArrayList<liveStreamingDTO> models;
    /**
     * Each holder gets this listener when it is created, so a listener set after rows exist does
     * not reach those rows.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    public liveStreamingAdapter(Context context, ArrayList<liveStreamingDTO> models) {
        this.context = context;
        this.models = models;
    }


    @NonNull
    @Override
    public liveStreamingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptor_landing_live_streaming, null);
        return new liveStreamingHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull liveStreamingHolder holder, final int position) {
              holder.cameraTitle.setText(models.get(position).getCameraTitle());

        // Every row gets the same drawable; the DTO's img value is not read here.
        holder.cameraImageView.setImageResource(R.drawable.ic_liverecsvg);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public void setListOnUpdate(ArrayList<liveStreamingDTO> models) {
        this.models = models;
        notifyDataSetChanged();
    }

}
