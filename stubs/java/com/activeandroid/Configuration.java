// Stand-in for ActiveAndroid's Configuration (the library is not served by the registry): database file name and version.
package com.activeandroid;

import android.content.Context;

public final class Configuration {
    private final Context context;
    private final String databaseName;
    private final int databaseVersion;

    private Configuration(Context context, String databaseName, int databaseVersion) {
        this.context = context;
        this.databaseName = databaseName;
        this.databaseVersion = databaseVersion;
    }

    public Context getContext() {
        return context;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public int getDatabaseVersion() {
        return databaseVersion;
    }

    public static final class Builder {
        private final Context context;
        private String databaseName = "Application.db";
        private int databaseVersion = 1;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setDatabaseName(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        public Builder setDatabaseVersion(int databaseVersion) {
            this.databaseVersion = databaseVersion;
            return this;
        }

        /**
         * Name and version come only from the setters or these defaults, while ActiveAndroid's
         * builder also reads them from manifest meta-data.
         */
        public Configuration create() {
            return new Configuration(context, databaseName, databaseVersion);
        }
    }
}
