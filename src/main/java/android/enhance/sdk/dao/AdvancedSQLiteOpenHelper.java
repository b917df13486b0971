/*
 * Subclasses open a SQLite database by name and version, using the application context and the
 * default cursor factory.
 */
package android.enhance.sdk.dao;

import android.database.sqlite.SQLiteOpenHelper;
import android.enhance.sdk.app.BaseApplication;

public abstract class AdvancedSQLiteOpenHelper extends SQLiteOpenHelper {
    public AdvancedSQLiteOpenHelper(String dbName, int dbVersion) {
        super(BaseApplication.getAppContext(), dbName, null, dbVersion);
    }
}
