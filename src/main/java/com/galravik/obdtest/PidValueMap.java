/*
 * Maps an id to its IntList and routes every insertion, whether through addEntry, put or
 * getOrCreate, to addValue, which first adds the id to allIds. That set is static, so it gathers
 * ids from every PidValueMap instance, not just this one.
 */
package com.galravik.obdtest;

public final class PidValueMap extends SelectableTreeMap<IntList> {

    public static SelectableTreeSet<Integer> allIds = new SelectableTreeSet<>();
    PidType type = PidType.Undefined;

    @Override
    public final IntList addEntry(Integer k, IntList v) {
        return addValue(k, v);
    }

    @Override
    public final IntList put(Integer k, IntList v) {
        return addValue(k, v);
    }

    public final IntList getOrCreate(Integer id) {
        if (!containsKey(id)) {
            addValue(id, new IntList());
        }
        return get(id);
    }

    public final IntList addValue(Integer pid, IntList value) {
        allIds.add(pid);
        return super.addEntry(pid, value);
    }

}
