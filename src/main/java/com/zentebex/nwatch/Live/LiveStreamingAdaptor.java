/*
 * Binds liveStreamingDTO items to rows that show a camera title and an image loaded by Picasso.
 * The click listener is passed into each holder when it is created, so it must be set before rows
 * are built to reach them. setListOnUpdate swaps the list and redraws every row.
 */
package com.zentebex.nwatch.Live;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentebex.nwatch.Landing.Live.liveStreamingDTO;
import com.zentebex.nwatch.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LiveStreamingAdaptor extends RecyclerView.Adapter<LiveStreamingHolder> {
    Context c;
    ArrayList<liveStreamingDTO> models;
    /**
     * Null until setOnItemClickListener is called; holders made before then keep null and ignore
     * taps.
     */
    private LiveStreamingAdaptor.OnItemClickListener mListener;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setOnItemClickListener(LiveStreamingAdaptor.OnItemClickListener listener){
        mListener = listener;
    }

    public LiveStreamingAdaptor(Context c, ArrayList<liveStreamingDTO> models) {
        this.c = c;
        this.models = models;

    }

    @NonNull
    @Override
    public LiveStreamingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with no parent, so the row root's layout params are not resolved against the
        // RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptor_live_streaming, null);
        return new LiveStreamingHolder(v, mListener);

    }

    @Override
    public void onBindViewHolder(@NonNull LiveStreamingHolder holder, int position) {
        holder.cameraTitle.setText(models.get(position).getCameraTitle());
        // The image string is parsed as a Uri and loaded asynchronously into the row's image view.
        Picasso.with(c).load(Uri.parse(models.get(position).getImg())).into(holder.cameraImageView);

    }

    public void setListOnUpdate(ArrayList<liveStreamingDTO> models) {
        this.models = models;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // Count comes straight from models, so the list passed in must not be null.
        return models.size();
    }
}
