/*
 * Serializable base for prescription drug messages. It gives default type and herb data, and each
 * subclass must supply its own text form.
 */
package com.valdadex.doctor.model.sub;

import java.io.Serializable;

public abstract class BasePrescriptionDrugMessage implements Serializable {
    /**
     * Subclasses override this to return their own type field.
     */
    public int getType() {
        return 0;
    }

    public ChineseDrugMessage getChineseDrugs() {
        return null;
    }

    @Override
    public abstract String toString();
}
