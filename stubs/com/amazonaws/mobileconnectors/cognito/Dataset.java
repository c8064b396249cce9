// Stand-in for the AWS Mobile SDK's Cognito Sync manager 2.2.22 (aws-android-sdk-cognito), not
// served by any registry here; the Cognito Sync service cannot be reached from this build either.
// A dataset kept in one local JSON file: {"deleted": bool, "records": {key: {value, modified,
// lastModified}}}. synchronize has no remote side to talk to: it settles the local changes and
// calls back onSuccess, in the calling thread, with the records it settled.
package com.amazonaws.mobileconnectors.cognito;

import com.amazonaws.mobileconnectors.LocalJsonFile;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dataset {

    /**
     * Results of synchronize.
     */
    public interface SyncCallback {

        /**
         * The SDK's SyncCallback also has onConflict; with no remote records here no conflict can
         * arise.
         */
        void onSuccess(Dataset dataset, List<Record> updatedRecords);

        void onFailure(DataStorageException dse);

        boolean onDatasetDeleted(Dataset dataset, String datasetName);

        boolean onDatasetsMerged(Dataset dataset, List<String> datasetNames);
    }

    private static final Object LOCK = new Object();

    private final String name;
    private final File file;

    Dataset(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public String getDatasetName() {
        return name;
    }

    /**
     * The value, or null when the key is absent or removed.
     */
    public String get(String key) {
        synchronized (LOCK) {
            JsonObject record = records(read()).getAsJsonObject(key);
            if (record == null || !record.has("value") || record.get("value").isJsonNull()) {
                return null;
            }
            return record.get("value").getAsString();
        }
    }

    /**
     * Sets a value; a null value removes the key.
     */
    public void put(String key, String value) {
        Map<String, String> values = new HashMap<>();
        values.put(key, value);
        putAll(values);
    }

    public void putAll(Map<String, String> values) {
        synchronized (LOCK) {
            JsonObject data = read();
            JsonObject records = records(data);
            long now = System.currentTimeMillis();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (entry.getKey() == null || entry.getKey().isEmpty()) {
                    throw new IllegalArgumentException("Invalid record key");
                }
                JsonObject record = new JsonObject();
                record.addProperty("value", entry.getValue());
                record.addProperty("modified", true);
                record.addProperty("lastModified", now);
                records.add(entry.getKey(), record);
            }
            data.addProperty("deleted", false);
            write(data);
        }
    }

    /**
     * Every present key and its value.
     */
    public Map<String, String> getAll() {
        Map<String, String> values = new HashMap<>();
        synchronized (LOCK) {
            for (Map.Entry<String, JsonElement> entry : records(read()).entrySet()) {
                JsonElement value = entry.getValue().getAsJsonObject().get("value");
                if (value != null && !value.isJsonNull()) {
                    values.put(entry.getKey(), value.getAsString());
                }
            }
        }
        return values;
    }

    /**
     * Empties the dataset and marks it deleted; the next synchronize removes it.
     */
    public void delete() {
        synchronized (LOCK) {
            JsonObject data = new JsonObject();
            data.addProperty("deleted", true);
            data.add("records", new JsonObject());
            write(data);
        }
    }

    /**
     * Settles the local changes (a deleted dataset is removed, modified records become synced) and
     * reports them through onSuccess, or a storage failure through onFailure.
     */
    public void synchronize(SyncCallback callback) {
        List<Record> settled = new ArrayList<>();
        try {
            synchronized (LOCK) {
                JsonObject data = read();
                // The SDK would also remove the dataset on the service; this only deletes the
                // local file.
                if (data.has("deleted") && data.get("deleted").getAsBoolean()) {
                    if (file.exists() && !file.delete()) {
                        throw new DataStorageException("Cannot delete dataset " + name);
                    }
                } else {
                    JsonObject records = records(data);
                    for (Map.Entry<String, JsonElement> entry : new ArrayList<>(records.entrySet())) {
                        JsonObject record = entry.getValue().getAsJsonObject();
                        if (!record.get("modified").getAsBoolean()) {
                            continue;
                        }
                        JsonElement value = record.get("value");
                        String text = value == null || value.isJsonNull() ? null : value.getAsString();
                        settled.add(new Record(entry.getKey(), text, new Date(record.get("lastModified").getAsLong()), false));
                        if (text == null) {
                            records.remove(entry.getKey());
                        } else {
                            record.addProperty("modified", false);
                        }
                    }
                    if (!settled.isEmpty()) {
                        write(data);
                    }
                }
            }
        } catch (DataStorageException e) {
            callback.onFailure(e);
            return;
        }
        // The SDK calls back from a background thread with the records pulled from the service.
        // Here the caller gets the settled local records before synchronize returns.
        callback.onSuccess(this, settled);
    }

    private static JsonObject records(JsonObject data) {
        if (!data.has("records")) {
            data.add("records", new JsonObject());
        }
        return data.getAsJsonObject("records");
    }

    private JsonObject read() {
        try {
            return LocalJsonFile.read(file);
        } catch (IOException e) {
            throw new DataStorageException("Cannot read dataset " + name, e);
        }
    }

    private void write(JsonObject data) {
        try {
            LocalJsonFile.write(file, data);
        } catch (IOException e) {
            throw new DataStorageException("Cannot write dataset " + name, e);
        }
    }
}
