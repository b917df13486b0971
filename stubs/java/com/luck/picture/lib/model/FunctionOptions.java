// Stand-in for PictureSelector's FunctionOptions: what the PictureConfig stand-in picks. Only the media
// type and the select mode reach the system picker; the other settings (crop, compression, colours,
// camera, recording) have no counterpart there and are accepted without effect.
package com.luck.picture.lib.model;

public class FunctionOptions {

	/** 1 images, 2 videos. */
	int type;
	/** 1 several, 2 one. */
	int selectMode;

	public static class Builder {

		private final FunctionOptions options = new FunctionOptions();

		public Builder setType(int type) {
			options.type = type;
			return this;
		}

		public Builder setSelectMode(int selectMode) {
			options.selectMode = selectMode;
			return this;
		}

		public Builder setCropMode(int cropMode) {
			return this;
		}

		public Builder setEnableCrop(boolean enableCrop) {
			return this;
		}

		public Builder setCompress(boolean compress) {
			return this;
		}

		public Builder setMaxB(int maxB) {
			return this;
		}

		public Builder setShowCamera(boolean showCamera) {
			return this;
		}

		public Builder setEnablePreview(boolean enablePreview) {
			return this;
		}

		public Builder setPreviewColor(int color) {
			return this;
		}

		public Builder setCompleteColor(int color) {
			return this;
		}

		public Builder setPreviewBottomBgColor(int color) {
			return this;
		}

		public Builder setBottomBgColor(int color) {
			return this;
		}

		public Builder setThemeStyle(int color) {
			return this;
		}

		public Builder setGrade(int grade) {
			return this;
		}

		public Builder setEnablePixelCompress(boolean enable) {
			return this;
		}

		public Builder setEnableQualityCompress(boolean enable) {
			return this;
		}

		public Builder setCompressW(int width) {
			return this;
		}

		public Builder setCompressH(int height) {
			return this;
		}

		public Builder setRecordVideoDefinition(int definition) {
			return this;
		}

		public Builder setRecordVideoSecond(int seconds) {
			return this;
		}

		public Builder setVideoS(long seconds) {
			return this;
		}

		public FunctionOptions create() {
			return options;
		}
	}
}
