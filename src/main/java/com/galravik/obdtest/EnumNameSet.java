/*
 * A string set filled at construction with the sku of every SubscriptionSku constant, so a
 * membership test tells whether a string is a known sku.
 */
package com.galravik.obdtest;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;

final class EnumNameSet extends HashSet<String> {
    public EnumNameSet() {
        if (size() == 0) {
            Iterator iterator = EnumSet.allOf(SubscriptionSku.class).iterator();
            while (iterator.hasNext()) {
                SubscriptionSku it = (SubscriptionSku) iterator.next();
                add(it.sku);
            }
        }
    }
}
