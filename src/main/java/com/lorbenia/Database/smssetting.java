/*
 * Defines a settings table whose noofdays column holds a day count as text; the helper inserts it,
 * reads the first row only, and updatesmssetting rewrites every row because it passes no where
 * clause.
 */
package com.lorbenia.Database;

public class smssetting {



    public  static  final String TABLE_NAME = "smssetting";

    public  static  final String COLUMN_id = "id";


    public  static  final String COLUMN_noofdays = "noofdays";






    public  static  final String CREATE_TABLE =
            "CREATE TABLE "+ TABLE_NAME +"("
                    + COLUMN_id + " VARCHAR(200) PRIMARY KEY ,"

                    + COLUMN_noofdays + " VARCHAR(500) "

                    + ")";




    String id,noofdays;



    public smssetting (
            String id,
            String noofdays
    ) {
        this.id = id;
        this.noofdays = noofdays;
    }
}
