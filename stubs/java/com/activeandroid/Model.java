// Stand-in for ActiveAndroid's Model (the library is not served by the registry): a row of the subclass's table,
// stored with save() and removed with delete(). The id is transient so Gson and Java serialization leave it out.
package com.activeandroid;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

public abstract class Model {
    private transient Long mId;

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /**
     * Inserts the row, or updates it when this model already has an id. A model whose row has gone is
     * inserted again under its id. Returns the id, or -1 when SQLite refused the row (logged, as before).
     */
    public final Long save() {
        TableInfo info = Cache.getTableInfo(getClass());
        SQLiteDatabase db = Cache.openDatabase(getClass());
        Object[] values = info.values(this);
        String table = TableInfo.quote(info.getTableName());
        String id = TableInfo.quote(info.getIdName());
        try {
            if (mId != null) {
                StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
                int i = 0;
                for (String column : info.getColumns().keySet()) {
                    sql.append(i++ > 0 ? ", " : "").append(TableInfo.quote(column)).append(" = ?");
                }
                if (i > 0) {
                    Object[] arguments = new Object[values.length + 1];
                    System.arraycopy(values, 0, arguments, 0, values.length);
                    arguments[values.length] = mId;
                    if (executeUpdate(db, sql.append(" WHERE ").append(id).append(" = ?").toString(), arguments) > 0) {
                        return mId;
                    }
                } else if (exists(db, table, id)) {
                    return mId;
                }
            }
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            Object[] arguments = values;
            if (mId != null) {
                names.append(id);
                marks.append('?');
                arguments = new Object[values.length + 1];
                arguments[0] = mId;
                System.arraycopy(values, 0, arguments, 1, values.length);
            }
            for (String column : info.getColumns().keySet()) {
                names.append(names.length() > 0 ? ", " : "").append(TableInfo.quote(column));
                marks.append(marks.length() > 0 ? ", ?" : "?");
            }
            String sql = names.length() == 0 ? "INSERT INTO " + table + " DEFAULT VALUES"
                    : "INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")";
            SQLiteStatement statement = db.compileStatement(sql);
            try {
                TableInfo.bind(statement, arguments);
                mId = statement.executeInsert();
            } finally {
                statement.close();
            }
            // Unlike ActiveAndroid, neither save() nor delete() here notifies a content URI of the
            // change once the row is written.
            return mId;
        } catch (SQLException e) {
            Log.e("ActiveAndroid", "Could not save " + getClass().getName(), e);
            return -1L;
        }
    }

    /** Removes this model's row; a model that was never saved has none. */
    public final void delete() {
        // A model that was never saved returns quietly here, while ActiveAndroid's delete() calls
        // getId().toString() and so throws NullPointerException.
        if (mId == null) {
            return;
        }
        TableInfo info = Cache.getTableInfo(getClass());
        SQLiteDatabase db = Cache.openDatabase(getClass());
        executeUpdate(db, "DELETE FROM " + TableInfo.quote(info.getTableName()) + " WHERE "
                + TableInfo.quote(info.getIdName()) + " = ?", new Object[]{mId});
    }

    private static int executeUpdate(SQLiteDatabase db, String sql, Object[] arguments) {
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            TableInfo.bind(statement, arguments);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private boolean exists(SQLiteDatabase db, String table, String id) {
        SQLiteStatement statement = db.compileStatement("SELECT COUNT(*) FROM " + table + " WHERE " + id + " = ?");
        try {
            statement.bindLong(1, mId);
            return statement.simpleQueryForLong() > 0;
        } finally {
            statement.close();
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Models match by class and id, where ActiveAndroid compares table names, so two classes
        // mapped to one table are unequal here.
        return other instanceof Model && mId != null && other.getClass() == getClass()
                && mId.equals(((Model) other).mId);
    }

    @Override
    public int hashCode() {
        return mId == null ? System.identityHashCode(this) : 31 * getClass().getName().hashCode() + mId.hashCode();
    }

    @Override
    public String toString() {
        return Cache.getTableName(getClass()) + "@" + mId;
    }
}
