package com.bririren.cangjie;

/**
 * A downloaded pack: all of its bytes, which Main.onSaveMediaFile saves.
 */
final class DownloadResult {
    final byte[] data;

    DownloadResult(byte[] data) {
        this.data = data;
    }
}
