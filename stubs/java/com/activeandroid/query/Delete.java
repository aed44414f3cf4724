// Stand-in for ActiveAndroid's Delete (the library is not served by the registry): starts a DELETE of model rows.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, false, false);
    }
}
