/*
 * Stand-in for the perfectdialog library, which is not served: the action run for a dialog button.
 */
package org.ankit.perfectdialog;

public interface EasyCustomDialogListener {
    void execute();
}
