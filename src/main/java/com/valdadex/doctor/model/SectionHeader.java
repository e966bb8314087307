/*
 * An immutable title model for a QMUI sticky-section list. The library's diffing keeps snapshots
 * made by cloneForDiff and compares them through isSameItem and isSameContent.
 */
package com.valdadex.doctor.model;

import com.qmuiteam.qmui.widget.section.QMUISection;

/** A section's title in a sticky-section list. */
public class SectionHeader implements QMUISection.Model<SectionHeader> {
    private final String text;

    public SectionHeader(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public SectionHeader cloneForDiff() {
        // Because text is final, a new header with the same text is a complete snapshot.
        return new SectionHeader(text);
    }

    @Override
    public boolean isSameItem(SectionHeader other) {
        // Compares text in a null-safe way: two headers with null text match, while a null text
        // against a non-null one does not. It reads other.text directly, so a null other throws.
        return text == null ? other.text == null : text.equals(other.text);
    }

    @Override
    public boolean isSameContent(SectionHeader other) {
        // Text is the only field, so the same item always means the same content.
        return isSameItem(other);
    }
}
