/*
 * Lists the stored play history and replays an entry in the floating window. onCreate parses the
 * text returned by DataHelper.getData into VideoInfo rows and wires taps on a row to
 * PlayFloatVideo with a start second of "0". The clear button empties both the stored history and
 * the adapter, so the list and the storage stay in step. A banner from the shared FanBanner
 * instance is added to the screen and released again in onDestroy.
 */
package com.aldarel.foattube;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldarel.foattube.Model.VideoInfo;
import com.aldarel.foattube.utils.DataHelper;
import com.aldarel.foattube.utils.FanBanner;
import com.aldarel.foattube.utils.PlayFloatVideo;

import java.util.ArrayList;

/**
 * Play history. Each row shows a video's title and the date it was last opened; tapping a row
 * plays it again in the floating window from the start.
 */
public class HistoryActivity extends AppCompatActivity {

    /**
     * Kept as a field so the clear button's listener can still reach it after onCreate returns.
     */
    private DataHelper dataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        dataHelper = new DataHelper(this);

        //Read back the "id;title;videoId;dateOpened" lines of DataHelper.getData
        ArrayList<VideoInfo> videos = new ArrayList<>();
        for (String line : dataHelper.getData().split("\n")) {
            String[] fields = line.split(";");
            // Lines with any other field count are skipped: an empty history yields one empty line
            // with a single field, and a title that holds a ';' splits into more than four.
            if (fields.length == 4) {
                videos.add(new VideoInfo(Integer.parseInt(fields[0]), fields[1], fields[2], fields[3]));
            }
        }

        final ArrayAdapter<VideoInfo> adapter = new ArrayAdapter<VideoInfo>(this,
                android.R.layout.simple_list_item_2, android.R.id.text1, videos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base view is built on simple_list_item_2 with text1 as the bound field; both
                // texts are then overwritten so the row does not show VideoInfo.toString().
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getVideoTitle());
                ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getDateOpened());
                return row;
            }
        };
        ListView historyList = findViewById(R.id.historyList);
        historyList.setAdapter(adapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PlayFloatVideo.playFloatWindow(HistoryActivity.this, adapter.getItem(position).getVideoID(), "0");
            }
        });

        findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage is cleared first, then the adapter, whose clear() also refreshes the
                // list.
                dataHelper.clearData();
                adapter.clear();
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        FrameLayout bannerContainer = findViewById(R.id.bannerContainer);
        bannerContainer.addView(FanBanner.getInstance().initInterAds(this));
    }

    @Override
    protected void onDestroy() {
        FanBanner.getInstance().onDestroy();
        super.onDestroy();
    }
}
