/*
 * Puts Main into its error display: disables the sound and add-word buttons and sets the sound
 * button's label to the common error string.
 */
package com.bririren.cangjie;

final class MainShowErrorRunnable implements Runnable {
    final Main mainActivity;

    MainShowErrorRunnable(final Main main) {
        mainActivity = main;
    }

    public final void run() {
        mainActivity.soundButton.setEnabled(false);
        mainActivity.soundButton.setText(mainActivity.getResources().getString(R.string.common_error));
        mainActivity.addWordButton.setEnabled(false);
    }
}
