// Stand-in for Google Tag Manager's TagManager. No registry serves the library in a form a plain
// javac/Maven class path can use, so this loader of our own reads the default container from the
// app's raw resource (a flat JSON object of key/value pairs) and never goes to the network; a test
// may add the values of a published container through its test hook.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TagManager {
    /**
     * TEST HOOK ONLY: values of a published container, as a real Tag Manager would fetch them;
     * they replace the shipped defaults of the same keys. Null = the defaults alone.
     */
    public static volatile Map<String, Object> testPublished;

    private static TagManager instance;
    private final Context context;

    private TagManager(Context context) {
        this.context = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new TagManager(app != null ? app : context);
        }
        return instance;
    }

    /**
     * Builds the container from raw resource defaultResourceId; the status fails (with an empty
     * container) if the resource cannot be read or parsed.
     */
    public PendingResult loadContainerDefaultOnly(String containerId, int defaultResourceId) {
        Map<String, Object> values = new HashMap<String, Object>();
        boolean success;
        try {
            InputStream in = context.getResources().openRawResource(defaultResourceId);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            JSONObject json = new JSONObject(bytes.toString("UTF-8"));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!json.isNull(key)) {
                    values.put(key, json.get(key));
                }
            }
            Map<String, Object> published = testPublished;
            if (published != null) {
                values.putAll(published);
            }
            success = true;
        } catch (Exception e) {
            Log.e("TagManager", "cannot read default container " + containerId, e);
            values.clear();
            success = false;
        }
        return new PendingResult(new ContainerHolder(new Container(values), success));
    }
}
