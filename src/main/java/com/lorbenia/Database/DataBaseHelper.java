package com.lorbenia.Database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lorbenia.Class.GetSetmemberlist;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Opens one SQLite file holding four tables: blocknumber, smssetting, sms_mobileno and savesms.
 * Each table's name, columns and CREATE statement live in the class of the same name.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade run on existing installs. That drops all four tables, so
     * every stored row is lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "databasealltable";


    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * Runs only when the database file does not exist yet. Any table added here also needs a DROP
     * line in onUpgrade, or an upgrade fails on "table already exists".
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(blocknumber.CREATE_TABLE);

        db.execSQL(smssetting.CREATE_TABLE);

        db.execSQL(sms_mobileno.CREATE_TABLE);

        db.execSQL(savesms.CREATE_TABLE);

    }

    /**
     * Upgrades from any old version to any new one the same way: drop all four tables, then
     * rebuild empty ones. No rows are carried over.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + blocknumber.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + smssetting.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + sms_mobileno.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + savesms.TABLE_NAME);
        onCreate(db);
    }




    /**
     * Rebuilds only blocknumber and leaves the other three tables untouched. It uses the caller's
     * open database instead of opening its own.
     */
    public void newcollectiondatabase(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS " + blocknumber.TABLE_NAME);


        db.execSQL(blocknumber.CREATE_TABLE);
    }

    /**
     * tableName and key are spliced into the SQL text, and only id is bound as a parameter. Any
     * error is printed and swallowed, so the caller cannot tell whether a row was removed.
     */
    public void deleteduplicateID(String tableName, String key, String id) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(tableName, key + "=?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exact text match, so a number stored with a prefix or spaces is not found. The query returns
     * one constant per matching row, and only the count is used.
     */
    public boolean checkIfBlockNumberExists(String mobileNumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT 1 FROM " + blocknumber.TABLE_NAME + " WHERE " + blocknumber.COLUMN_mobilenumber + " = ?";
        Cursor cursor = db.rawQuery(query, new String[]{mobileNumber});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Unlike newcollectiondatabase, this keeps the table and its schema and only removes the rows.
     * A where clause of "1" matches every row.
     */
    public void clearcollectiondatabase (){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(blocknumber.TABLE_NAME, "1", null);
    }



    /**
     * Keeps mobilenumber unique by checking first, because the schema has no UNIQUE constraint on
     * it. A duplicate id still makes db.insert fail on the primary key.
     */
    public long insertblocknumber(
            String id,
            String name,
            String mobilenumber


    ) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Check if the mobile number already exists
        Cursor cursor = db.query(blocknumber.TABLE_NAME, new String[]{blocknumber.COLUMN_mobilenumber}, blocknumber.COLUMN_mobilenumber + " = ?",
                new String[]{mobilenumber}, null, null, null);

        // If cursor is not empty, the mobile number exists, so return -1 (or some error code)
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            db.close();
            // db.insert also returns -1 on failure, so callers cannot tell "number already
            // blocked" from "insert failed".
            return -1;  // Return a value indicating that the operation was not performed
        }

        // Mobile number does not exist, proceed with the insertion
        ContentValues values = new ContentValues();
        values.put(blocknumber.COLUMN_id, id);
        values.put(blocknumber.COLUMN_name, name);
        values.put(blocknumber.COLUMN_mobilenumber, mobilenumber);

        // Insert the row and return the new row id
        long newRowId = db.insert(blocknumber.TABLE_NAME, null, values);
        cursor.close();
        db.close();

        return newRowId;
    }



    /**
     * Rows are matched by id. The same string comes back whether zero, one or more rows changed.
     */
    public String updateblocknumber(
            String id,
            String name,
            String mobilenumber


    ) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Updating the set table if exists
        db.execSQL("UPDATE " + blocknumber.TABLE_NAME + " SET " + blocknumber.COLUMN_mobilenumber + "=?, " +blocknumber.COLUMN_name +
                "=? WHERE " +  blocknumber.COLUMN_id + "=?", new Object[]{mobilenumber, name, id});

        db.close();
        return "Updated Successfully";
    }



    /**
     * Counts every row in blocknumber.
     */
    public int cntblocknumber() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + blocknumber.TABLE_NAME + "  WHERE 1", null);
        int count = cursor.getCount();
        cursor.close();
        Log.d("getofflinedealer", "ll " + count);
        return count;
    }


    /**
     * id is the primary key, so the count is 0 or 1.
     */
    public int cntcluster(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + blocknumber.TABLE_NAME + "  WHERE "+blocknumber.COLUMN_id+"=?", new String[]{String.valueOf(id)});
        int count = cursor.getCount();
        cursor.close();
        Log.d("getofflinedealer", "ll " + count);
        return count;
    }

    /**
     * Blocked numbers are compared without their first three characters. The input must be at
     * least three characters long and not null, or this throws before any query runs.
     */
    public int cntblockno(String number) {
        // Example: "+44123456" becomes "123456", and only a stored "123456" matches it.
        String numberWithoutCode = number.substring(3);
        Log.d("numberWithoutCode"," "+numberWithoutCode);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + blocknumber.TABLE_NAME + "  WHERE "+blocknumber.COLUMN_mobilenumber+"=?", new String[]{numberWithoutCode});
        int count = cursor.getCount();
        cursor.close();
        Log.d("getblockno", "ll " + count);
        return count;
    }

    /**
     * Removes the blocknumber row whose id column equals the given id. Errors are printed, and the
     * database is closed either way.
     */
    public void deleteById(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String whereClause = "id = ?";
            String[] whereArgs = { id };

            // Delete the record where id matches the provided id
            db.delete("blocknumber", whereClause, whereArgs);

            Log.d("DataBaseHelper", "Deleted record with id: " + id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }



    /**
     * Returns one page of blocked numbers in id order. An empty list means offset is past the last
     * row.
     */
    @SuppressLint("Range")
    public List<GetSetmemberlist> getBlockNumberList(int offset, int pageSize) {
        List<GetSetmemberlist> blockNumberList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // id is VARCHAR, so sorting is by text: "10" comes before "9". Example: offset 20 and
        // pageSize 10 give rows 21–30 in that order.
        String query = "SELECT * FROM " + blocknumber.TABLE_NAME + " ORDER BY " + blocknumber.COLUMN_id + " ASC LIMIT " + pageSize + " OFFSET " + offset;

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                GetSetmemberlist blockNumber = new GetSetmemberlist();

                int idIndex = cursor.getColumnIndex(blocknumber.COLUMN_id);
                int nameIndex = cursor.getColumnIndex(blocknumber.COLUMN_name);
                int mobileNumberIndex = cursor.getColumnIndex(blocknumber.COLUMN_mobilenumber);

                if (idIndex >= 0) {
                    blockNumber.setId(cursor.getString(idIndex));
                } else {
                    Log.e("Database Error", "COLUMN_id not found in the cursor.");
                }

                if (nameIndex >= 0) {
                    blockNumber.setName(cursor.getString(nameIndex));
                } else {
                    Log.e("Database Error", "COLUMN_name not found in the cursor.");
                }

                if (mobileNumberIndex >= 0) {
                    blockNumber.setNumber(cursor.getString(mobileNumberIndex));
                } else {
                    Log.e("Database Error", "COLUMN_mobilenumber not found in the cursor.");
                }

                // A row is still added when a column is missing; the unmatched field is just left
                // unset.
                blockNumberList.add(blockNumber);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return blockNumberList;
    }


    /**
     * Returns the new rowid, or -1 when the id already exists, because id is the primary key.
     */
    public long insertmobileno(
            String id,
            String mobile,
            String currentdate,
            String settingno,
            String nextsmsdate


    ) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(sms_mobileno.COLUMN_id, id);
        values.put(sms_mobileno.COLUMN_mobilenumber, mobile);
        values.put(sms_mobileno.COLUMN_currentdate, currentdate);
        values.put(sms_mobileno.COLUMN_settingno, settingno);
        values.put(sms_mobileno.COLUMN_nextsmsdate, nextsmsdate);

        // Insert the row and return the new row id
        long newRowId = db.insert(sms_mobileno.TABLE_NAME, null, values);

        db.close();

        return newRowId;
    }

    /**
     * Counts rows for this number and setting whose next send date is today.
     */
    public int cntmsgtoday(String mobile, String msgNo) {
        SQLiteDatabase db = this.getReadableDatabase();
        // nextsmsdate is compared as plain text, so it must be stored exactly as yyyy-MM-dd for a
        // match. A value like "5/1/2024" never equals today's string.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()); // Get current date in "yyyy-MM-dd" format

        // Query to check if there are any rows where mobile number matches,
        // msg number matches, and 'nextsmsdate' equals the current date
        String query = "SELECT * FROM " + sms_mobileno.TABLE_NAME +
                " WHERE " + sms_mobileno.COLUMN_mobilenumber + " = ?" +
                " AND " + sms_mobileno.COLUMN_settingno + " = ?" +
                " AND (" +
                sms_mobileno.COLUMN_nextsmsdate + " = ?)";

        // Execute the query with the mobile number, message number, and the current date
        Cursor cursor = db.rawQuery(query, new String[]{mobile, msgNo, currentDate});

        // Get count of matching rows
        int count = cursor.getCount();

        cursor.close();
        db.close();

        return count; // Returns the count of rows that match the criteria
    }



    /**
     * Sets the same next date on every row for this number, not just one row.
     */
    public void updatemobilenoNextSMSDate(String mobile, String newDate) {
        SQLiteDatabase db = this.getWritableDatabase();
    
        // Create ContentValues to hold the value for the column to be updated
        ContentValues values = new ContentValues();
        values.put(sms_mobileno.COLUMN_nextsmsdate, newDate);
    
        // Update the table where the mobile number matches
        db.update(sms_mobileno.TABLE_NAME, values, sms_mobileno.COLUMN_mobilenumber + " = ?", new String[]{mobile});
    
        
        db.close();
    }


    /**
     * Counts all rows for the number, whatever their dates or setting.
     */
    public int cntmsgtodaymobilne(String mobileNumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + sms_mobileno.TABLE_NAME +
               " WHERE " + sms_mobileno.COLUMN_mobilenumber + " = ?"; 
        Cursor cursor = db.rawQuery(query, new String[]{mobileNumber});
        int count = cursor.getCount();
    
        cursor.close();
        db.close();
    
        return count; // Return the count of rows that match the criteria
    }
    



    /**
     * Deletes every sms_mobileno row for this number.
     */
    public void deletemobileno(String mobile) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String whereClause = "mobilenumber = ?";
            String[] whereArgs = { mobile };

            // Delete the records where the mobile number matches
            db.delete(sms_mobileno.TABLE_NAME, whereClause, whereArgs);

            Log.d("DataBaseHelper", "Deleted record with id: " + mobile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }



    /*The insertOrUpdateMsg function will attempt to update the row first. If no rows are affected (i.e., no matching row is found), it will insert the new row. */
    public long insertOrUpdateMsg(String id,
                                  String userid,
                                  String smsdata) {
        // The update matches on both id and userid. If the id already exists under another userid,
        // the update hits nothing and the insert fails on the primary key, returning -1. Success
        // returns 1 for an update or the rowid for an insert.
        SQLiteDatabase db = this.getWritableDatabase();

        // Create ContentValues to hold the values
        ContentValues values = new ContentValues();
        values.put(savesms.COLUMN_smsdata, smsdata);
        values.put(savesms.COLUMN_userid, userid);

        // Attempt to update the row if it exists
        int rowsAffected = db.update(savesms.TABLE_NAME, values, savesms.COLUMN_id + " = ? AND " + savesms.COLUMN_userid + " = ?", new String[]{id, userid});

        // If no rows were affected, insert a new row
        if (rowsAffected == 0) {
            values.put(savesms.COLUMN_id, id); // Ensure the ID is included
            values.put(savesms.COLUMN_userid, userid);
            values.put(savesms.COLUMN_smsdata, smsdata);
            return db.insert(savesms.TABLE_NAME, null, values);
        }

        db.close();
        return rowsAffected;
    }


    /**
     * Returns the most recently inserted message for the user, judged by rowid. Returns "" rather
     * than null when there is none.
     */
    @SuppressLint("Range")
    public String getSavedMessage(String userId) {
        SQLiteDatabase db = this.getReadableDatabase(); // open DB in read mode
        Cursor cursor = db.rawQuery("SELECT * FROM savesms WHERE userid=? ORDER BY rowid DESC LIMIT 1", new String[]{userId});

        String savedMessage = "";
        if (cursor != null && cursor.moveToFirst()) {
            // fetch message from column
            int index = cursor.getColumnIndex("smsdata");

            if (index != -1) {
                savedMessage = cursor.getString(index);
            }
        }
        if (cursor != null) cursor.close();

        db.close();
        return savedMessage;
    }


    /**
     * No id is given, and id is a VARCHAR primary key, not an INTEGER one. SQLite allows NULL in
     * such a key, so each call adds a new row. A null message breaks the NOT NULL rule on smsdata
     * and gives -1.
     */
    public long saveMessage(String userId, String message) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("smsdata", message);
        values.put("userid", userId);

        long result = db.insert("savesms", null, values);
        db.close();
        return result;
    }

    /**
     * Returns without opening the database.
     */
    public void deleteMessagesForUser(String userId) {
        if (userId == null) return; // Safety check

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("savesms", "userid=?", new String[]{userId});
        db.close();
    }


    /**
     * Matches on userid alone, so an update rewrites every row for that user. The id argument is
     * used only when a new row is inserted.
     */
    public void insertOrUpdateWhatsappMessage(String id, String userId, String smsData, String smsImage, String portfolioLink) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Check if user exists in table
        Cursor cursor = db.rawQuery("SELECT * FROM " + savesms.TABLE_NAME + " WHERE " + savesms.COLUMN_userid + "=?", new String[]{userId});

        ContentValues values = new ContentValues();
        values.put(savesms.COLUMN_userid, userId);
        values.put(savesms.COLUMN_smsdata, smsData);

        // Only update image if smsImage is not null or empty
        if (smsImage != null && !smsImage.trim().isEmpty()) {
            // Leaving the image or link out keeps the stored value on update and leaves the column
            // NULL on insert.
            values.put(savesms.COLUMN_smsimage, smsImage);
        }
        // Only update portfolio link if portfolioLink is not null or empty
        if (portfolioLink != null && !portfolioLink.trim().isEmpty()) {
            values.put(savesms.COLUMN_portfolioLink, portfolioLink);
        }
        if (cursor.moveToFirst()) {
            // Update existing row
            db.update(savesms.TABLE_NAME, values, savesms.COLUMN_userid + "=?", new String[]{userId});
        } else {
            // Insert new row
            values.put(savesms.COLUMN_id, id);
            db.insert(savesms.TABLE_NAME, null, values);
        }

        cursor.close();
        db.close();
    }


    public long insertOrUpdateMsg(String id,
                                  String userid,
                                  String smsdata, String smsimage) {
        // Unlike insertOrUpdateWhatsappMessage, smsimage is always written. A null here clears any
        // stored image on update.
        SQLiteDatabase db = this.getWritableDatabase();

        // Create ContentValues to hold the values
        ContentValues values = new ContentValues();
        values.put(savesms.COLUMN_smsdata, smsdata);
        values.put(savesms.COLUMN_userid, userid);
        values.put(savesms.COLUMN_smsimage, smsimage);

        // Attempt to update the row if it exists
        int rowsAffected = db.update(savesms.TABLE_NAME, values, savesms.COLUMN_id + " = ? AND " + savesms.COLUMN_userid + " = ?", new String[]{id, userid});

        // If no rows were affected, insert a new row
        if (rowsAffected == 0) {
            values.put(savesms.COLUMN_id, id); // Ensure the ID is included
            return db.insert(savesms.TABLE_NAME, null, values);
        }

        db.close();
        return rowsAffected;
    }


    /**
     * Looks up by id only. Returns null when no row matches or the stored value is NULL.
     */
    @SuppressLint("Range")
    public String getSmsDataById(String id) {
        SQLiteDatabase db = this.getReadableDatabase(); // Use getReadableDatabase for read operations
        Cursor cursor = null;
        String smsData = null;

        try {
            // Query the database
            cursor = db.query(
                    savesms.TABLE_NAME,
                    new String[]{savesms.COLUMN_smsdata},
                    savesms.COLUMN_id + " = ?",
                    new String[]{id},
                    null, // No GROUP BY
                    null, // No HAVING
                    null  // No ORDER BY
            );

            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(savesms.COLUMN_smsdata);
                if (columnIndex != -1) {
                    smsData = cursor.getString(columnIndex);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close(); // Always close the cursor
            }
        }

        return smsData;
    }

    /**
     * Looks up by id only. Returns null when no row matches or no link was stored.
     */
    @SuppressLint("Range")
    public String getportoliolink(String id) {
        SQLiteDatabase db = this.getReadableDatabase(); // Use getReadableDatabase for read operations
        Cursor cursor = null;
        String portoliolink = null;

        try {
            // Query the database
            cursor = db.query(
                    savesms.TABLE_NAME,
                    new String[]{savesms.COLUMN_portfolioLink},
                    savesms.COLUMN_id + " = ?",
                    new String[]{id},
                    null, // No GROUP BY
                    null, // No HAVING
                    null  // No ORDER BY
            );

            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(savesms.COLUMN_portfolioLink);
                if (columnIndex != -1) {
                    portoliolink = cursor.getString(columnIndex);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close(); // Always close the cursor
            }
        }

        return portoliolink;
    }

    /**
     * Matches on id alone. The userid argument is copied into the result and is never checked
     * against the stored row. Returns null when no row matches.
     */
    public savesms getSmsById(String id, String userid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        savesms smsEntity = null;

        try {
            cursor = db.query(
                    savesms.TABLE_NAME,
                    new String[]{savesms.COLUMN_id, savesms.COLUMN_smsdata, savesms.COLUMN_smsimage, savesms.COLUMN_portfolioLink}, // Include image and portfolio link columns
                    savesms.COLUMN_id + " = ?",
                    new String[]{id},
                    null, null, null
            );

            if (cursor != null && cursor.moveToFirst()) {
                int smsDataIndex = cursor.getColumnIndex(savesms.COLUMN_smsdata);
                int smsImageIndex = cursor.getColumnIndex(savesms.COLUMN_smsimage);
                int portfolioLinkIndex = cursor.getColumnIndex(savesms.COLUMN_portfolioLink);

                // All three columns are requested in the query, so this check only fails if the
                // schema lacks one of them.
                if (smsDataIndex != -1 && smsImageIndex != -1 && portfolioLinkIndex !=-1) {
                    String smsData = cursor.getString(smsDataIndex);
                    String smsImage = cursor.getString(smsImageIndex);
                    String portfolioLink = cursor.getString(portfolioLinkIndex);
                    smsEntity = new savesms(id, userid, smsData, smsImage, portfolioLink);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return smsEntity;
    }


    /**
     * Returns null when no row has this id. getColumnIndexOrThrow throws IllegalArgumentException
     * if smsdata is not in the cursor.
     */
    public String getsms(String id) {
        SQLiteDatabase db = this.getReadableDatabase();  // Use readable database for queries
        Cursor cursor = db.query(
                savesms.TABLE_NAME,                   // Table name
                new String[]{savesms.COLUMN_smsdata},   // Columns to return
                savesms.COLUMN_id + " = ?",           // Selection criteria
                new String[]{id},                     // Selection arguments
                null,                                 // Don't group the rows
                null,                                 // Don't filter by row groups
                null                                  // Sort order
        );

        String smsData = null;

        // Check if the cursor is not null and move to the first record
        if (cursor != null && cursor.moveToFirst()) {
            smsData = cursor.getString(cursor.getColumnIndexOrThrow(savesms.COLUMN_smsdata));
        }
        if (cursor != null) cursor.close();  // Don't forget to close the cursor

        return smsData;  // Return the sms_data column value
    }

    /**
     * Reads noofdays from the first row the query returns. With several rows and no ORDER BY,
     * which row that is is not fixed. Returns null on an empty table.
     */
    @SuppressLint("Range")
    public String getsmssetting() {
        SQLiteDatabase db = this.getReadableDatabase(); // open DB in read mode
        Cursor cursor = db.rawQuery("SELECT " + smssetting.COLUMN_noofdays + " FROM " + smssetting.TABLE_NAME + " LIMIT 1", null);

        String noofdays = null; // Default return value if no data is found

        if (cursor != null && cursor.moveToFirst()) {
            // Fetch the number of days from the column
            int index = cursor.getColumnIndex(smssetting.COLUMN_noofdays);

            // The cursor is closed before throwing, so a missing column does not leave it open.
            if (index != -1) {
                noofdays = cursor.getString(index);
            } else {
                // Handle case when column is not found
                cursor.close();
                throw new IllegalArgumentException("Column " + smssetting.COLUMN_noofdays + " does not exist.");
            }

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return noofdays; // Return the fetched value or null
    }


    /**
     * A null where clause updates every row. On an empty table nothing happens, so a row must
     * first come from insertsmssetting; cntsmssetting shows whether one exists.
     */
    public void updatesmssetting (String noofdays){
        SQLiteDatabase db = this.getWritableDatabase();

        // Create ContentValues to hold the updated value
        ContentValues values = new ContentValues();
        values.put(smssetting.COLUMN_noofdays, noofdays);

        // Update the single row in the `smssetting` table
        db.update(smssetting.TABLE_NAME, values, null, null);

        db.close();
    }



    /**
     * Returns the new rowid, or -1 when the id already exists.
     */
    public long insertsmssetting(String id, String noofdays) {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create ContentValues to hold the values
        ContentValues values = new ContentValues();
        values.put(smssetting.COLUMN_id, id);
        values.put(smssetting.COLUMN_noofdays, noofdays);

        // Insert the row and return the new row id
        long newRowId = db.insert(smssetting.TABLE_NAME, null, values);

        // Close the database connection
        db.close();

        return newRowId;
    }


    /**
     * Counts every row in smssetting.
     */
    public int cntsmssetting() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + smssetting.TABLE_NAME + "  WHERE 1", null);
        int count = cursor.getCount();
        cursor.close();
        Log.d("getofflinedealer", "ll " + count);
        return count;
    }


    /**
     * Returns only the first row for the number when there are several, and null when there are
     * none.
     */
    @SuppressLint("Range")
    public sms_mobileno getmobileno(String number) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        sms_mobileno smsMobilenoEntity = null;

        try {
            // Query the database
            cursor = db.query(
                    sms_mobileno.TABLE_NAME,        // Table name
                    null,                         // Columns to return (null returns all columns)
                    sms_mobileno.COLUMN_mobilenumber + " = ?",  // Select mobile by number
                    new String[]{number},          // Number value to match
                    null,                         // No GROUP BY
                    null,                         // No HAVING
                    null                          // No ORDER BY
            );

            if (cursor != null && cursor.moveToFirst()) {
                // Retrieve data from the cursor
                String id = cursor.getString(cursor.getColumnIndexOrThrow(sms_mobileno.COLUMN_id));
                String mobile_num = cursor.getString(cursor.getColumnIndexOrThrow(sms_mobileno.COLUMN_mobilenumber));
                String current_date = cursor.getString(cursor.getColumnIndexOrThrow(sms_mobileno.COLUMN_currentdate));
                String setting_no = cursor.getString(cursor.getColumnIndexOrThrow(sms_mobileno.COLUMN_settingno));
                String next_sms_date = cursor.getString(cursor.getColumnIndexOrThrow(sms_mobileno.COLUMN_nextsmsdate));

                // Create sms_mobileno object with retrieved data
                smsMobilenoEntity = new sms_mobileno(id, mobile_num, current_date, setting_no, next_sms_date);
            }
        } finally {
            if (cursor != null) cursor.close();
            db.close();  // Ensure the database connection is closed
        }

        return smsMobilenoEntity;  // Return the mobile object
    }




}
