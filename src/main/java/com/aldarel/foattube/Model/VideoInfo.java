/*
 * Holds one watched video's title, video ID, open time and database row id. The two-argument
 * constructor builds a new entry stamped with the current time, while the four-argument one
 * rebuilds an entry read back along with its stored row id.
 */
package com.aldarel.foattube.Model;

import java.util.Date;

public class VideoInfo {
    private String videoTitle;
    private int id;
    private String videoID;
    private String dateOpened;

    /**
     * The id field stays 0 here until setUID assigns it.
     */
    public VideoInfo(String videoTitle, String videoID) {
        this.videoTitle = videoTitle;
        this.videoID = videoID;
        dateOpened = new Date().toLocaleString();
    }

    public VideoInfo(int id, String videoTitle, String videoID, String dateOpened) {
        this.videoTitle = videoTitle;
        this.id = id;
        this.videoID = videoID;
        this.dateOpened = dateOpened;
    }

    public int getUID() {
        return id;
    }

    public void setUID(int id) {
        this.id = id;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getDateOpened() {
        return dateOpened;
    }

    public void setDateOpened(String dateOpened) {
        this.dateOpened = dateOpened;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }
}
