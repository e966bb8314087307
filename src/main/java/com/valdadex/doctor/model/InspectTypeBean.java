/*
 * Holds a list of checks or tests plus a count and a sum kept beside it. Nothing here recomputes
 * total from the list size or totalAmount from the prices, so the three can disagree when set
 * separately.
 */
package com.valdadex.doctor.model;

import java.util.List;

/** The checks or tests of a consult, with their count and sum. */
public class InspectTypeBean {
    private List<InspectListBean> inspectList;
    private int total;
    /**
     * Kept as a String like each item's price, so any summing must parse the text.
     */
    private String totalAmount;

    public List<InspectListBean> getInspectList() {
        return inspectList;
    }

    public void setInspectList(List<InspectListBean> inspectList) {
        this.inspectList = inspectList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public static class InspectListBean {
        private int inspectId;
        private String name;
        private String price;

        public int getInspectId() {
            return inspectId;
        }

        public void setInspectId(int inspectId) {
            this.inspectId = inspectId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        @Override
        public boolean equals(Object o) {
            // Two items are equal when their inspectIds match, whatever the name or price; items
            // with id 12 named "A" and "B" compare equal.
            return o instanceof InspectListBean && ((InspectListBean) o).inspectId == inspectId;
        }

        @Override
        public int hashCode() {
            // Uses the id itself as the hash, so id 12 hashes to 12, which agrees with equals.
            return inspectId;
        }
    }
}
