/*
 * Holds the saved-message table schema and a row object; the helper builds one from a query in
 * getSmsById, passing the caller's userid rather than the stored one.
 */
package com.lorbenia.Database;

public class savesms {





    public  static  final String TABLE_NAME = "savesms";

    public  static  final String COLUMN_id = "id";

    public  static  final String COLUMN_userid = "userid";


    public  static  final String COLUMN_smsdata = "smsdata";
    public static final String COLUMN_smsimage = "smsimage";
    public static final String COLUMN_portfolioLink = "portfolioLink";
 


    /**
     * smsdata is NOT NULL, so an insert that leaves it out fails and SQLiteDatabase.insert returns
     * -1; smsimage and portfolioLink may stay null, which insertOrUpdateWhatsappMessage relies on
     * when it omits blank values.
     */
    public  static  final String CREATE_TABLE =
            "CREATE TABLE "+ TABLE_NAME +"("
                    + COLUMN_id + " VARCHAR(200) PRIMARY KEY,"

                    + COLUMN_userid + " VARCHAR(200),"
                    + COLUMN_smsdata + " TEXT NOT NULL,"
    
                    + COLUMN_smsimage + " TEXT,"

                    + COLUMN_portfolioLink + " TEXT"

                    + ")";
  


    private String id;

    private String userid;
    private String smsdata;

    public String getId() {
        return id;
    }

    public String getSmsdata() {
        return smsdata;
    }

    public String getSmsimage() {
        return smsimage;
    }

    private String smsimage;
    private String portfolioLink;


    /**
     * All five values are kept as given; userid and portfolioLink have no getters, so they cannot
     * be read from outside this class.
     */
    public savesms(
            String id,
            String userid,
            String smsdata,
            String smsimage,
            String portfolioLink
    ) {
        this.id = id;
        this.userid = userid;
        this.smsdata = smsdata;
        this.smsimage = smsimage;
        this.portfolioLink = portfolioLink;
    }
}
