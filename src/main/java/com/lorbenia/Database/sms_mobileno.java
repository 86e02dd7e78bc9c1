/*
 * Defines the per-number message schedule table and a row object that getmobileno fills; the
 * helper inserts rows, counts those whose nextsmsdate equals today, and rewrites nextsmsdate for
 * every row of a number.
 */
package com.lorbenia.Database;

public class sms_mobileno {



    public  static  final String TABLE_NAME = "sms_mobileno";

    public  static  final String COLUMN_id = "id";


    public  static  final String COLUMN_mobilenumber = "mobilenumber";

    public  static  final String COLUMN_currentdate = "currentdate";

    public  static  final String COLUMN_settingno = "settingno";

    public  static  final String COLUMN_nextsmsdate = "nextsmsdate";



    /**
     * The DATE columns store the text they are given, and cntmsgtoday compares nextsmsdate by
     * equality with a yyyy-MM-dd string, so a date saved in any other format is never counted as
     * due today.
     */
    public  static  final String CREATE_TABLE =
            "CREATE TABLE "+ TABLE_NAME +"("
                    + COLUMN_id + " VARCHAR(200) PRIMARY KEY, "

                    + COLUMN_mobilenumber + " VARCHAR(100), "

                    + COLUMN_currentdate + " DATE, "

                    + COLUMN_settingno + " VARCHAR(100), "

                    + COLUMN_nextsmsdate + " DATE"

                    + ")";




    String id,mobilenumber,currentdate,settingno,nextsmsdate;



    public sms_mobileno (
            String id,
            String mobilenumber,
            String currentdate,
            String settingno,
            String nextsmsdate
    ) {
        this.id = id;
        this.mobilenumber = mobilenumber;
        this.currentdate = currentdate;
        this.settingno = settingno;
        this.nextsmsdate = nextsmsdate;
    }

    public String getNextsmsdate() {
        return nextsmsdate;
    }
}
