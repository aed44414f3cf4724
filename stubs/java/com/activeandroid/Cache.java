// Stand-in for ActiveAndroid's Cache (the library is not served by the registry): holds the open database and each
// model class's table layout, and creates (or widens) a model's table the first time that model is used.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Cache {
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<>();
    private static final Set<Class<?>> READY = new HashSet<>();
    private static SQLiteOpenHelper helper;

    private Cache() {
    }

    static synchronized void initialize(Configuration configuration) {
        if (helper != null) {
            helper.close();
        }
        READY.clear();
        helper = new SQLiteOpenHelper(configuration.getContext(), configuration.getDatabaseName(), null,
                configuration.getDatabaseVersion()) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                db.setForeignKeyConstraintsEnabled(true);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are made on first use of each model class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Missing columns are added on first use of each model class.
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Same as an upgrade: the tables are widened as models are used.
            }
        };
        helper.getWritableDatabase();
    }

    public static String getTableName(Class<? extends Model> type) {
        return getTableInfo(type).getTableName();
    }

    public static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = TABLES.get(type);
        if (info == null) {
            info = new TableInfo(type);
            TABLES.put(type, info);
        }
        return info;
    }

    /** Each model's table is checked (and made if missing) again on its next use. */
    static synchronized void forgetTables() {
        READY.clear();
    }

    /** The database. */
    public static synchronized SQLiteDatabase openDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Configuration) has not been called");
        }
        return helper.getWritableDatabase();
    }

    /** The database, with the table of the given model (and of the models it refers to) in place. */
    public static synchronized SQLiteDatabase openDatabase(Class<? extends Model> type) {
        SQLiteDatabase db = openDatabase();
        prepare(db, type);
        return db;
    }

    private static void prepare(SQLiteDatabase db, Class<? extends Model> type) {
        if (!READY.add(type)) {
            return;
        }
        TableInfo info = getTableInfo(type);
        for (Class<? extends Model> referenced : info.getReferencedTypes()) {
            prepare(db, referenced);
        }
        info.createOrWiden(db);
    }
}
