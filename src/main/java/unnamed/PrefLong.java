/*
 * A long-valued preference with a read cache. getValue loads from the store's SharedPreferences
 * once; setValue writes through with apply and updates the cache.
 */
package unnamed;

import android.content.SharedPreferences;

public final class PrefLong {
    public final long defaultValue;
    public final String key;
    public boolean loaded;
    public long cachedValue;
    public final qy0 store;

    public PrefLong(qy0 store, String key, long defaultValue) {
        this.store = store;
        t70.f(key);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public final long getValue() {
        if (!this.loaded) {
            this.loaded = true;
            this.cachedValue = this.store.D().getLong(this.key, this.defaultValue);
        }
        return this.cachedValue;
    }

    public final void setValue(long value) {
        SharedPreferences.Editor edit = this.store.D().edit();
        edit.putLong(this.key, value);
        edit.apply();
        // The loaded flag is not changed here. A later first getValue still reads from the store,
        // and it gets this value because apply updates the in-memory map at once.
        this.cachedValue = value;
    }
}
