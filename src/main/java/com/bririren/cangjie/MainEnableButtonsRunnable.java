/*
 * Sets Main's buttons back to normal, reversing what MainShowErrorRunnable sets: the sound button
 * is enabled only when install state is 1 and gets its regular label, and the add-word button is
 * enabled.
 */
package com.bririren.cangjie;

final class MainEnableButtonsRunnable implements Runnable {
    final Main mainActivity;

    MainEnableButtonsRunnable(final Main main) {
        mainActivity = main;
    }

    public final void run() {
        final int tag = Integer.valueOf(((ShareVars)mainActivity.getApplication()).getInstallState());
        if (tag == 1) {
            mainActivity.soundButton.setEnabled(true);
        }
        else {
            mainActivity.soundButton.setEnabled(false);
        }
        // The label is restored whether or not the button is enabled.
        mainActivity.soundButton.setText(mainActivity.getResources().getString(R.string.phrase_btn1));
        mainActivity.addWordButton.setEnabled(true);
    }
}
