/*
 * Posted by FavCompletionListener; when run one second after a clip ends, it calls playNext on
 * that listener's main_readfav.
 */
package com.bririren.cangjie;

final class FavCompletionDelayTask implements Runnable
{
    final FavCompletionListener listener;

    FavCompletionDelayTask(final FavCompletionListener listener) {
        this.listener = listener;
    }

    public final void run() {
        listener.favActivity.playNext();
    }
}
