package com.zentebex.nwatch.Recordings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentebex.nwatch.Landing.LoginActivity;
import com.zentebex.nwatch.Landing.Recordings.latestRecordingAdapter;
import com.zentebex.nwatch.R;

/**
 * Lists the latest recordings of every camera: one row per camera with its time slots of the last
 * 24 hours.
 */
public class LatestRecordingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latest_recording);

        RecyclerView recordings = findViewById(R.id.latestRecordingRecyclerView);
        recordings.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Rows come from the static LoginActivity.modelsRecordings that login fills, so this
        // screen shows whatever the latest login left there.
        recordings.setAdapter(new latestRecordingAdapter(this, LoginActivity.modelsRecordings, 0, "Last 24 Hours"));
    }
}
