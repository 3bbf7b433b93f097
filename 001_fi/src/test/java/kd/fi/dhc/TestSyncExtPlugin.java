package kd.fi.dhc;

import java.util.HashMap;
import java.util.Map;

import kd.sdk.fi.dhc.extpoint.ISynchronizationDataExtPlugin;

/** A customer's extension, found through ServiceLoader; its mappings are set by the test. */
public class TestSyncExtPlugin implements ISynchronizationDataExtPlugin {
    public static final Map<String, String> MAPPING = new HashMap<>();

    @Override
    public Map<String, String> addMappingFields(String entityNumber) {
        return new HashMap<>(MAPPING);
    }
}
