// Part of the ActiveAndroid stand-in (the library is not served by the registry): one model class's table, its
// @Column fields, and the conversions between field values, SQL values and cursor rows.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class TableInfo {
    private final Class<? extends Model> type;
    private final String tableName;
    private final String idName;
    private final Map<String, Field> columns = new LinkedHashMap<>();

    TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        tableName = table != null ? table.name() : type.getSimpleName();
        idName = table != null ? table.id() : "Id";
        Set<String> taken = new HashSet<>();
        taken.add(idName.toLowerCase(Locale.ROOT));
        // Subclass fields come first, so a subclass column hides an inherited one of the same name.
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String name = column.name().isEmpty() ? field.getName() : column.name();
                if (taken.add(name.toLowerCase(Locale.ROOT))) {
                    // This fixed list of types takes the place of ActiveAndroid's type
                    // serializers, so a field of any other type throws IllegalArgumentException as
                    // soon as its class is first described.
                    sqlType(field.getType());
                    field.setAccessible(true);
                    columns.put(name, field);
                }
            }
        }
    }

    public String getTableName() {
        return tableName;
    }

    public String getIdName() {
        return idName;
    }

    public Map<String, Field> getColumns() {
        return columns;
    }

    @SuppressWarnings("unchecked")
    List<Class<? extends Model>> getReferencedTypes() {
        List<Class<? extends Model>> types = new ArrayList<>();
        for (Field field : columns.values()) {
            if (Model.class.isAssignableFrom(field.getType())) {
                types.add((Class<? extends Model>) field.getType());
            }
        }
        return types;
    }

    /** Creates the table if it is missing and adds any column that the class has and the table lacks. */
    void createOrWiden(SQLiteDatabase db) {
        // Tables are made here, on a model's first use, and missing columns are added below with
        // ALTER TABLE. ActiveAndroid instead creates every table when the database is created and
        // adds columns only through migration scripts.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName))
                .append(" (").append(quote(idName)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> column : columns.entrySet()) {
            sql.append(", ").append(columnDefinition(column.getKey(), column.getValue()));
        }
        db.execSQL(sql.append(')').toString());

        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(tableName) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
        } finally {
            cursor.close();
        }
        for (Map.Entry<String, Field> column : columns.entrySet()) {
            if (!existing.contains(column.getKey().toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE " + quote(tableName) + " ADD COLUMN "
                        + columnDefinition(column.getKey(), column.getValue()));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private String columnDefinition(String name, Field field) {
        String definition = quote(name) + " " + sqlType(field.getType());
        if (Model.class.isAssignableFrom(field.getType())) {
            TableInfo target = Cache.getTableInfo((Class<? extends Model>) field.getType());
            definition += " REFERENCES " + quote(target.tableName) + "(" + quote(target.idName) + ")"
                    + " ON DELETE " + field.getAnnotation(Column.class).onDelete().sql;
        }
        return definition;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class || t.isEnum()) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
                || t == Date.class || Calendar.class.isAssignableFrom(t) || Model.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        throw new IllegalArgumentException("No SQLite column type for " + t.getName());
    }

    public static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /** The model's column values in column order, ready to bind. */
    Object[] values(Model model) {
        Object[] values = new Object[columns.size()];
        int i = 0;
        for (Field field : columns.values()) {
            try {
                values[i++] = toSqlValue(field.get(model));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
    }

    /** Turns a Java value into one SQLite stores: null, Long, Double, String or byte[]. */
    public static Object toSqlValue(Object value) {
        if (value == null || value instanceof String || value instanceof byte[]) {
            return value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Calendar) {
            return ((Calendar) value).getTimeInMillis();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Model) {
            return ((Model) value).getId();
        }
        return value.toString();
    }

    /** Binds the arguments to the "?" placeholders of a statement or query, keeping their SQL types. */
    public static void bind(SQLiteProgram program, Object[] arguments) {
        for (int i = 0; i < arguments.length; i++) {
            Object value = toSqlValue(arguments[i]);
            if (value == null) {
                program.bindNull(i + 1);
            } else if (value instanceof Long) {
                program.bindLong(i + 1, (Long) value);
            } else if (value instanceof Double) {
                program.bindDouble(i + 1, (Double) value);
            } else if (value instanceof byte[]) {
                program.bindBlob(i + 1, (byte[]) value);
            } else {
                program.bindString(i + 1, (String) value);
            }
        }
    }

    /** Makes a model from the cursor's current row. A NULL column leaves the field as the constructor set it. */
    public Model fromCursor(Cursor cursor) {
        Model model;
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            model = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " needs a constructor without arguments", e);
        }
        int idIndex = cursor.getColumnIndex(idName);
        if (idIndex >= 0 && !cursor.isNull(idIndex)) {
            model.setId(cursor.getLong(idIndex));
        }
        for (Map.Entry<String, Field> column : columns.entrySet()) {
            int index = cursor.getColumnIndex(column.getKey());
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Field field = column.getValue();
            try {
                Object value = readValue(cursor, index, field.getType());
                if (value != null) {
                    field.set(model, value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return model;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object readValue(Cursor cursor, int index, Class<?> t) {
        if (t == String.class) {
            return cursor.getString(index);
        }
        if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        }
        if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        }
        if (t == short.class || t == Short.class) {
            return cursor.getShort(index);
        }
        if (t == byte.class || t == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (t == boolean.class || t == Boolean.class) {
            return cursor.getLong(index) != 0;
        }
        if (t == double.class || t == Double.class) {
            return cursor.getDouble(index);
        }
        if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        }
        if (t == char.class || t == Character.class) {
            String s = cursor.getString(index);
            return s.isEmpty() ? null : s.charAt(0);
        }
        if (t == Date.class) {
            return new Date(cursor.getLong(index));
        }
        if (Calendar.class.isAssignableFrom(t)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(cursor.getLong(index));
            return calendar;
        }
        if (t.isEnum()) {
            try {
                return Enum.valueOf((Class<? extends Enum>) t, cursor.getString(index));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        if (Model.class.isAssignableFrom(t)) {
            TableInfo target = Cache.getTableInfo((Class<? extends Model>) t);
            // Each read loads the referenced row again with its own query and gives a new
            // instance, where ActiveAndroid first reuses an instance held in its entity cache.
            return new Select().from((Class<? extends Model>) t)
                    .where(quote(target.idName) + " = ?", cursor.getLong(index)).executeSingle();
        }
        return cursor.getBlob(index);
    }
}
