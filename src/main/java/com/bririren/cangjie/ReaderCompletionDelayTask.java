/*
 * Posted by ReaderCompletionListener; when run one second after a clip ends, it calls playNext on
 * that listener's main_read activity.
 */
package com.bririren.cangjie;

final class ReaderCompletionDelayTask implements Runnable
{
    final ReaderCompletionListener listener;

    ReaderCompletionDelayTask(final ReaderCompletionListener listener) {
        this.listener = listener;
    }

    public final void run() {
        this.listener.readActivity.playNext();
    }
}
