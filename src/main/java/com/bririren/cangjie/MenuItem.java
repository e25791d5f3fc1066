/*
 * Pair of an image file path and label text, read by the grid adapter for each cell.
 */
package com.bririren.cangjie;

public final class MenuItem {

	private String imagePath, text;

	public MenuItem(String path, String text) {
		this.imagePath = path;
		this.text = text;
	}

	public final String getImagePath() {
		return imagePath;
	}

	public final String getText() {
		return text;
	}

}
