package com.galravik.obdtest;

public final class PidDataMap extends SelectableTreeMap<PidDataBundle> {
    /**
     * Returns the existing bundle, or first inserts an empty one for a new pidType.
     */
    public final PidDataBundle getOrCreate(final Integer pidType) {
        if (!this.containsKey(pidType)) {
            addEntry(pidType, new PidDataBundle());
        }

        return get(pidType);
    }

    /**
     * Returns {sensorId, first TID} for the first sensor whose TID list is non-empty, walking ECUs
     * and sensor ids in keySet order. Returns null if every list is empty.
     */
    public final int[] findFirstEntry() {
        final Object[] pidTypes = this.keySet().toArray();
        for (final Object o : pidTypes) {
            final Integer pidType = (Integer) o;
            final PidDataBundle bundle = get(pidType);
            final PidValueMap pids = bundle.pids;
            final Object[] pidKeys = pids.keySet().toArray();
            for (final Object o1 : pidKeys) {
                final Integer key = (Integer) o1;
                final IntList pidValues = pids.get(key);
                final Object[] pidValuesArr = pidValues.toArray();
                if (pidValuesArr.length > 0) {
                    return new int[]{key, (Integer) pidValuesArr[0]};
                }
            }
        }

        return null;
    }
}
