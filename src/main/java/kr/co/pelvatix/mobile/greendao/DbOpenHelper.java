/*
 * The upgrade path is destructive: it calls dropAllTables and then onCreate, so any schema version
 * bump loses every stored row.
 */
package kr.co.pelvatix.mobile.greendao;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

/**
 * The app's open helper for "pelvatix_mobile_db". An upgrade drops the tables and creates them
 * again, since the rows are only a local cache of what the server keeps.
 */
public class DbOpenHelper extends DaoMaster.OpenHelper {

    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // ifExists is true, so a table that is missing from the old schema does not stop the drop.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
