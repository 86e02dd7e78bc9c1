/*
 * Defines the schema of the blocked-number table: the constants give table and column names, and
 * CREATE_TABLE builds the DDL that the database helper runs on create and again after dropping the
 * table.
 */
package com.lorbenia.Database;

public class blocknumber {





    public  static  final String TABLE_NAME = "blocknumber";

    public  static  final String COLUMN_id = "id";


    public  static  final String COLUMN_name = "name";

    public  static  final String COLUMN_mobilenumber = "mobilenumber";






    /**
     * Only id is a primary key, so the same mobile number can appear twice unless
     * insertblocknumber's lookup keeps it out.
     */
    public  static  final String CREATE_TABLE =
            "CREATE TABLE "+ TABLE_NAME +"("
                    + COLUMN_id + " VARCHAR(200) PRIMARY KEY ,"

                    + COLUMN_name + " VARCHAR(500) ,"

                    + COLUMN_mobilenumber + " VARCHAR(100) "

                    + ")";




    String id,name,mobilenumber;



    public blocknumber(
            String id,
            String name,
            String mobilenumber
    ) {
        this.id = id;
        this.name = name;
        this.mobilenumber = mobilenumber;
    }
}
