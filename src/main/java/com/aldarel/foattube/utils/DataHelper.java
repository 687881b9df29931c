/*
 * Stores the history of opened videos in a local SQLite table and reads it back as plain strings.
 * Each public method opens the database through the nested helper, which creates the table on
 * first use and again on every open, and on a version change drops and rebuilds it. Inserts write
 * title, video ID and open time, while updates rewrite only the open time of the row matching the
 * given id.
 */
package com.aldarel.foattube.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.aldarel.foattube.Model.VideoInfo;

public class DataHelper {
    myDbHelper myHelper;

    public DataHelper(Context context) {
        myHelper = new myDbHelper(context);
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails; the _id
     * column is left out so SQLite assigns it.
     */
    public long insertData(VideoInfo videoInfo) {
        SQLiteDatabase dbb = myHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.TITLE, videoInfo.getVideoTitle());
        contentValues.put(myDbHelper.VIDEO_ID, videoInfo.getVideoID());
        contentValues.put(myDbHelper.DATE_OPENED, videoInfo.getDateOpened());
        long id = dbb.insert(myDbHelper.TABLE_NAME, null, contentValues);
        return id;
    }

    /**
     * Matches on the VideoInfo's UID, so the object must carry the row id from the store; a UID of
     * 0 matches no AUTOINCREMENT row, since those start at 1. Title and video ID are left
     * unchanged.
     */
    public void updateData(VideoInfo videoInfo) {
        SQLiteDatabase db = myHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(myDbHelper.DATE_OPENED, videoInfo.getDateOpened());
        db.update(myDbHelper.TABLE_NAME , cv, myDbHelper.UID + "=" + videoInfo.getUID(), null);
    }

    /**
     * Returns the _id of each row whose video_id equals the argument, appended as text; when no
     * row matches, the result is empty. The video ID is bound as a query argument rather than
     * joined into the SQL.
     */
    public String findData(String videoID) {
        SQLiteDatabase db = myHelper.getWritableDatabase();
        String[] columns = {myDbHelper.UID, myDbHelper.TITLE , myDbHelper.VIDEO_ID};
        Cursor cursor  = db.rawQuery("SELECT _id FROM History WHERE video_id = ?" , new String[]{String.valueOf(videoID)});
        StringBuffer buffer = new StringBuffer();
        while (cursor.moveToNext()) {
            int cid =cursor.getInt(cursor.getColumnIndex(myDbHelper.UID));
            buffer.append(cid);
        }
        cursor.close();
        return  buffer.toString();
    }

    /**
     * Returns every row as one line, with fields joined by ';' and each line ending in a newline,
     * e.g. '3;Title;abc;<dateOpened>'. Rows come sorted ascending by the dateOpened column
     * compared as text.
     */
    public String getData() {
        SQLiteDatabase db = myHelper.getWritableDatabase();
        String[] columns = {myDbHelper.UID, myDbHelper.TITLE, myDbHelper.VIDEO_ID, myDbHelper.DATE_OPENED};
        Cursor cursor = db.query(myDbHelper.TABLE_NAME, columns, null, null, null, null, myDbHelper.DATE_OPENED);
        StringBuffer buffer = new StringBuffer();
        while (cursor.moveToNext()) {
            int cid = cursor.getInt(cursor.getColumnIndex(myDbHelper.UID));
            String name = cursor.getString(cursor.getColumnIndex(myDbHelper.TITLE));
            String code = cursor.getString(cursor.getColumnIndex(myDbHelper.VIDEO_ID));
            String dateOpened = cursor.getString(cursor.getColumnIndex(myDbHelper.DATE_OPENED));
            buffer.append(cid + ";" + name + ";" + code + ";" + dateOpened + "\n");
        }
        cursor.close();
        return buffer.toString();
    }

    /**
     * Deletes every row but keeps the table; SQL errors are printed and swallowed, so the caller
     * gets no sign of failure.
     */
    public void clearData() {
        SQLiteDatabase db = myHelper.getWritableDatabase();
        try {
            String query = " DELETE FROM " + myDbHelper.TABLE_NAME;
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Context is kept only so the callbacks below can show Toast messages.
     */
    static class myDbHelper extends SQLiteOpenHelper {

        /**Database name and table*/
        private static final String DATABASE_NAME = "FoatTubeHistory";
        private static final String TABLE_NAME = "History";

        /** Create Columns */
        private static final String UID = "_id";
        private static final String TITLE = "title";
        private static final String VIDEO_ID = "video_id";
        private static final String DATE_OPENED = "dateOpened";

        private static final int DATABASE_Version = 1;
        private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TITLE + " VARCHAR(255) ,"
                + VIDEO_ID + " VARCHAR(255) ,"
                + DATE_OPENED + " VARCHAR(225));";
        private static final String CREATE_TABLE_IF = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TITLE + " VARCHAR(255) ,"
                + VIDEO_ID + " VARCHAR(255) ,"
                + DATE_OPENED + " VARCHAR(225));";

        private static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
        private Context context;

        public myDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_Version);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(CREATE_TABLE_IF);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "" + e, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Runs after every open, so the table is recreated if it is missing while the database
         * file remains; IF NOT EXISTS makes this a no-op otherwise.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
            try {
                db.execSQL(CREATE_TABLE_IF);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        /**
         * Drops the table and builds it again, so all saved history is lost whenever
         * DATABASE_Version is raised.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                Toast.makeText(context, "OnUpgrade", Toast.LENGTH_LONG).show();
                db.execSQL(DROP_TABLE);
                onCreate(db);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "" + e, Toast.LENGTH_LONG).show();
            }
        }
    }
}
