/*
 * Feeds one camera's recorded events into a horizontal list, one slot per eventSlotModel, labelled
 * with its camera title, which smartAdapter fills with the event's time. Tapping a slot's text
 * shows a toast and a loading dialog. After one second it opens LiveStreamerActivity with the
 * event's playlist URL and IsLive set to the string "false", then hides the dialog. The listener
 * from setOnItemClickListener reaches only holders created after it is set, because
 * onCreateViewHolder hands it to each new eventSlotHolder.
 */
package com.zentebex.nwatch.Landing.smart;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentebex.nwatch.Live.LiveStreamerActivity;
import com.zentebex.nwatch.Loader;
import com.zentebex.nwatch.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class eventSlotAdaptor extends RecyclerView.Adapter<eventSlotHolder> {

    Context c;
    private OnItemClickListener nlistener;
    public interface OnItemClickListener{ void onItemClick(int position); }
    Loader loader;
    public int currentTimeIndex = 0;
    ArrayList<eventSlotModel> model;
    public void setOnItemClickListener(OnItemClickListener listener){
        nlistener = listener;
    }

    public String Recording;

    public eventSlotAdaptor(Context c, ArrayList<eventSlotModel> model){
        this.c = c;
        this.model = model;
    }

    @NonNull
    @Override
    public eventSlotHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptor_eventslots_recordings,null);
        eventSlotHolder eventsHolder = new eventSlotHolder(view,nlistener);
        return eventsHolder;
    }


    @Override
    public void onBindViewHolder(final eventSlotHolder holder, int position) {
        // Ends up holding the position of whichever slot was bound last, not one the user picked.
        currentTimeIndex = position;
        holder.timeSlot.setText(model.get(position).getCameraTitle());

        // Taps on the slot text are handled here, apart from the item-view listener that
        // eventSlotHolder installs.
        holder.timeSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Toast.makeText(c, "Time Slot Selected, Please wait...",Toast.LENGTH_SHORT).show();
                // One Loader is created on the first tap and reused for every later tap on this
                // adapter.
                if (loader == null) loader = new Loader(v.getContext());
                loader.showDialog("Please wait...");
                // The event is read at the tap, so a refresh of the list during the delay does
                // not change it.
                final String streamURL = model.get(holder.getAdapterPosition()).getStreamURL();
                // A Handler built without a looper posts to the calling thread's looper, which for
                // a click is the main thread, so the activity starts there after 1000 ms.
                new Handler().postDelayed(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {

                                Intent event = new Intent(v.getContext(), LiveStreamerActivity.class);
                                event.putExtra("URL",streamURL);
                                event.putExtra("IsLive","false");
                                v.getContext().startActivity(event);
                                loader.hideDialog();
                            }
                        },
                        1000);
            }
        });
    }

    @Override
    public int getItemCount() {
        return model.size();
    }


    JSONObject result;
    String url;
}
