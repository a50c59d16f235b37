package com.galravik.obdtest;

@SuppressWarnings("rawtypes")
public final class SessionMap extends SelectableTreeMap<DiagnosticData> {

    /**
     * Static, so shared by every SessionMap. It holds the key of the first entry added to an empty
     * map.
     */
    private static Integer firstKey = -1;

    @SuppressWarnings("unchecked")
	@Override
    public final DiagnosticData addEntry(Integer key, DiagnosticData value) {
        // Both addEntry and put go through addFrame so firstKey is always tracked. A value that is
        // not DiagnosticData throws ClassCastException.
        return addFrame(key, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final DiagnosticData put(Integer key, DiagnosticData value) {
        return addFrame(key, value);
    }

    public final DiagnosticData addFrame(Integer key, DiagnosticData value) {
        // Only the first add into an empty map sets firstKey. Later adds leave it unchanged.
        if (this.size() == 0) {
            firstKey = key;
        }

        return super.addEntry(key, value);
    }

    public static Integer getFirstKey() {
        synchronized (MainActivity.sessionLock) {
            return firstKey;
        }
    }

    public static void setFirstKey(Integer frameIndex) {
        synchronized (MainActivity.sessionLock) {
            firstKey = frameIndex;
        }
    }
}
