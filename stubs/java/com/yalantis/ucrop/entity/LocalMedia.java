// Stand-in for ucrop's LocalMedia: one picked file. The PictureConfig stand-in neither cuts nor
// compresses, so only the path is ever set.
package com.yalantis.ucrop.entity;

public class LocalMedia {

	private final String path;

	public LocalMedia(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public boolean isCut() {
		return false;
	}

	public boolean isCompressed() {
		return false;
	}

	public String getCutPath() {
		return null;
	}

	public String getCompressPath() {
		return null;
	}
}
