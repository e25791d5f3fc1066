package com.bririren.cangjie;

final class DownloadResult {
}
