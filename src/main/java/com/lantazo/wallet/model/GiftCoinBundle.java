/*
 * Holds a gift coin bundle's id and amount; equality and hashing use the id alone, while the
 * nested comparator sorts by amount.
 */
package com.lantazo.wallet.model;

import java.io.Serializable;
import java.util.Comparator;

public class GiftCoinBundle implements Serializable {
    private static final long serialVersionUID = 1L;
    private int bundleId;
    private long amount;

    public int getBundleId() {
        return bundleId;
    }

    public void setBundleId(int bundleId) {
        this.bundleId = bundleId;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    /**
     * Two bundles with the same id are equal whatever their amounts, so a HashSet keeps the first
     * one added per id.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof GiftCoinBundle && ((GiftCoinBundle) o).bundleId == bundleId;
    }

    @Override
    public int hashCode() {
        return bundleId;
    }

    /** Orders bundles by ascending amount. */
    public static class BundleComparator implements Comparator<GiftCoinBundle> {
        /**
         * Equal amounts compare as 0 even for different ids.
         */
        @Override
        public int compare(GiftCoinBundle a, GiftCoinBundle b) {
            return Long.compare(a.getAmount(), b.getAmount());
        }
    }
}
