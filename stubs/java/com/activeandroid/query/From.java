// Stand-in for ActiveAndroid's From (the library is not served by the registry): the rest of a SELECT or DELETE on one
// model's table. Where-clause arguments are bound to the "?" placeholders with their SQL types.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean select;
    private final boolean distinct;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> arguments = new ArrayList<>();
    private String groupBy;
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type, boolean select, boolean distinct) {
        this.type = type;
        this.select = select;
        this.distinct = distinct;
    }

    /** Adds a condition; several where() and and() calls must all hold. */
    public From where(String clause, Object... args) {
        return and(clause, args);
    }

    public From and(String clause, Object... args) {
        where.append(where.length() > 0 ? " AND (" : "(").append(clause).append(')');
        if (args != null) {
            arguments.addAll(Arrays.asList(args));
        }
        return this;
    }

    public From groupBy(String groupBy) {
        this.groupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    public String toSql() {
        String table = TableInfo.quote(Cache.getTableName(type));
        StringBuilder sql = new StringBuilder(select ? (distinct ? "SELECT DISTINCT * FROM " : "SELECT * FROM ")
                : "DELETE FROM ").append(table);
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (select && groupBy != null) {
            sql.append(" GROUP BY ").append(groupBy);
        }
        if (select && orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (select && limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    /** The matching models for a Select; a Delete removes the rows and returns an empty list. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        List<T> models = new ArrayList<>();
        SQLiteDatabase db = Cache.openDatabase(type);
        if (!select) {
            SQLiteStatement statement = db.compileStatement(toSql());
            try {
                TableInfo.bind(statement, arguments.toArray());
                statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
            return models;
        }
        TableInfo info = Cache.getTableInfo(type);
        Cursor cursor = query(db, toSql());
        try {
            while (cursor.moveToNext()) {
                models.add((T) info.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /** The first matching model, or null; a Delete removes the rows and returns null. */
    public <T extends Model> T executeSingle() {
        if (select) {
            limit = "1";
        }
        List<T> models = execute();
        return models.isEmpty() ? null : models.get(0);
    }

    /** How many rows the query would return. */
    public int count() {
        Cursor cursor = query(Cache.openDatabase(type), "SELECT COUNT(*) FROM (" + toSql() + ")");
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private Cursor query(SQLiteDatabase db, String sql) {
        final Object[] args = arguments.toArray();
        return db.rawQueryWithFactory((database, driver, editTable, query) -> {
            TableInfo.bind(query, args);
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
    }
}
