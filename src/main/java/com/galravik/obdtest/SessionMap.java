package com.galravik.obdtest;

@SuppressWarnings("rawtypes")
public final class SessionMap extends SelectableTreeMap<DiagnosticData> {

    /**
     * Static, so shared by every SessionMap. It holds the key of the first entry added to an empty
     * map until setSelectedEcuId replaces it with the ECU the user picks.
     */
    private static Integer selectedEcuId = -1;

    @SuppressWarnings("unchecked")
	@Override
    public final DiagnosticData addEntry(Integer key, DiagnosticData value) {
        // Both addEntry and put go through addSession so selectedEcuId is always tracked. A value that is
        // not DiagnosticData throws ClassCastException.
        return addSession(key, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final DiagnosticData put(Integer key, DiagnosticData value) {
        return addSession(key, value);
    }

    public final DiagnosticData addSession(Integer key, DiagnosticData value) {
        // Only the first add into an empty map sets selectedEcuId. Later adds leave it unchanged.
        if (this.size() == 0) {
            selectedEcuId = key;
        }

        return super.addEntry(key, value);
    }

    public static Integer getSelectedEcuId() {
        synchronized (MainActivity.sessionLock) {
            return selectedEcuId;
        }
    }

    public static void setSelectedEcuId(Integer ecuId) {
        synchronized (MainActivity.sessionLock) {
            selectedEcuId = ecuId;
        }
    }
}
