// Stand-in for Unity Ads' com.unity3d.ads.metadata.MetaData (no registry here serves the SDK): the values
// set are stored on commit where the SDK would read them at its start.
package com.unity3d.ads.metadata;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private final SharedPreferences storage;
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
        storage = context.getSharedPreferences("unityads-metadata", Context.MODE_PRIVATE);
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void commit() {
        SharedPreferences.Editor editor = storage.edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        editor.apply();
    }
}
