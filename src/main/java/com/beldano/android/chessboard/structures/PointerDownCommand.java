/*
 * Mutable command describing how a pointer press is to be handled: whether the previous selection
 * is kept or marked, which highlight kind applies to which cells, and whether dragging may start.
 * A new instance does none of these, with no highlight, no cells and no drag.
 */
package com.beldano.android.chessboard.structures;

import java.util.ArrayList;

public class PointerDownCommand {

    public enum HighlightType {
        None,
        Allow,
        Deny,
        AllowSpecial
    }

    private boolean mSaveOldSelection = false;

    private boolean mMarkOldSelection = false;

    private HighlightType mHighlightType = HighlightType.None;

    /**
     * Stays null until set; the getter returns this same list object rather than a copy, so
     * changes through it affect the command.
     */
    private ArrayList mHighlightCells = null;

    private boolean mDragAllowed = false;

    public boolean isSaveOldSelection() {
        return mSaveOldSelection;
    }

    public void setSaveOldSelection(boolean saveOldSelection) {
        mSaveOldSelection = saveOldSelection;
    }

    public boolean isMarkOldSelection() {
        return mMarkOldSelection;
    }

    public void setMarkOldSelection(boolean markSelection) {
        mMarkOldSelection = markSelection;
    }

    public HighlightType getHighlightType() {
        return mHighlightType;
    }

    public void setHighlightType(HighlightType highlightType) {
        mHighlightType = highlightType;
    }

    public ArrayList getHighlightCells() {
        return mHighlightCells;
    }

    public void setHighlightCells(ArrayList highlightCells) {
        mHighlightCells = highlightCells;
    }

    public boolean isDragAllowed() {
        return mDragAllowed;
    }

    public void setDragAllowed(boolean dragAllowed) {
        mDragAllowed = dragAllowed;
    }
}
