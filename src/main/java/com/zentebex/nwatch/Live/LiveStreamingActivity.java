/*
 * Lists the cameras held in LoginActivity.models in a vertical RecyclerView and opens
 * LiveStreamerActivity with the tapped camera's stream URL. The floating button starts another
 * instance of this activity, and the recordings button opens LatestRecordingActivity.
 */
package com.zentebex.nwatch.Live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zentebex.nwatch.Landing.LoginActivity;
import com.zentebex.nwatch.R;
import com.zentebex.nwatch.Recordings.LatestRecordingActivity;

public class LiveStreamingActivity extends AppCompatActivity {
    private ImageButton RecordingButton;
    private FloatingActionButton floatingButtonLiveStreams;
    Toolbar liveToolBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_streaming);


        floatingButtonLiveStreams = findViewById(R.id.floatingButtonLiveStreams);
        RecordingButton = findViewById(R.id.imageButtonRecordings);
        floatingButtonLiveStreams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new copy of this same activity on top of the current one.
                startActivity(new Intent(LiveStreamingActivity.this, LiveStreamingActivity.class));
            }
        });
        RecordingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LiveStreamingActivity.this, LatestRecordingActivity.class));
            }
        });

        RecyclerView myrv = findViewById(R.id.recycleViewLiveStreaming);
        myrv.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));

        // The adapter gets the same list object, so the click position indexes the list it was
        // drawn from.
        LiveStreamingAdaptor liveStreamingAdaptor = new LiveStreamingAdaptor(this, LoginActivity.models);
        myrv.setAdapter(liveStreamingAdaptor);
        liveStreamingAdaptor.setOnItemClickListener(new LiveStreamingAdaptor.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only "URL" is sent; with no "IsLive" extra the player never shows its
                // MediaController on tap.
                startActivity(new Intent(LiveStreamingActivity.this, LiveStreamerActivity.class).putExtra("URL", LoginActivity.models.get(position).getStreamURL()));
            }
        });
    }
}
