package com.freehand.crop;

/**
 * Told by FreeHandView when the user lifts the finger and the traced path has been closed.
 */
public interface FreeHandDoneListener {

    /**
     * Called on the UI thread once a free-hand path is finished.
     */
    void cropDone();
}
