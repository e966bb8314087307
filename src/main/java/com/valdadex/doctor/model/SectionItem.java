/*
 * An immutable row model for a QMUI sticky-section list, identified and compared only by its text
 * through cloneForDiff, isSameItem and isSameContent.
 */
package com.valdadex.doctor.model;

import com.qmuiteam.qmui.widget.section.QMUISection;

/** A row of a sticky-section list. */
public class SectionItem implements QMUISection.Model<SectionItem> {
    private final String text;

    public SectionItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public SectionItem cloneForDiff() {
        return new SectionItem(text);
    }

    @Override
    public boolean isSameItem(SectionItem other) {
        // Two rows with equal text, or both with null text, count as the same item. Since other is
        // dereferenced directly, a null other throws.
        return text == null ? other.text == null : text.equals(other.text);
    }

    @Override
    public boolean isSameContent(SectionItem other) {
        // Delegates to isSameItem because text is the row's only content.
        return isSameItem(other);
    }
}
