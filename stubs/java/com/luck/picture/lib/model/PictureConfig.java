// Stand-in for PictureSelector's PictureConfig: opens the system picker (ACTION_GET_CONTENT) for images
// or videos through a headless framework Fragment, copies each picked item into the app's cache folder
// and hands the copies to the callback as LocalMedia.
package com.luck.picture.lib.model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.yalantis.ucrop.entity.LocalMedia;

public class PictureConfig {

	public interface OnSelectResultCallback {
		void onSelectSuccess(List<LocalMedia> medias);

		void onSelectSuccess(LocalMedia media);
	}

	private static final PictureConfig INSTANCE = new PictureConfig();
	private FunctionOptions options;

	public static PictureConfig getInstance() {
		return INSTANCE;
	}

	public PictureConfig init(FunctionOptions options) {
		this.options = options;
		return this;
	}

	public void openPhoto(Activity activity, OnSelectResultCallback callback) {
		PickFragment fragment = new PickFragment();
		fragment.single = options.selectMode == 2;
		fragment.video = options.type == 2;
		fragment.callback = callback;
		activity.getFragmentManager().beginTransaction().add(fragment, "picture_config_pick").commitAllowingStateLoss();
	}

	public static class PickFragment extends Fragment {

		boolean single, video;
		OnSelectResultCallback callback;

		@Override
		public void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (callback == null) {
				// Re-created by the system without its callback: nothing to report to.
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(video ? "video/*" : "image/*")
					.addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single);
			startActivityForResult(intent, 1);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			if (resultCode != Activity.RESULT_OK || data == null) {
				return;
			}
			List<Uri> uris = new ArrayList<>();
			ClipData clip = data.getClipData();
			if (clip != null) {
				for (int i = 0; i < clip.getItemCount(); i++) {
					uris.add(clip.getItemAt(i).getUri());
				}
			} else if (data.getData() != null) {
				uris.add(data.getData());
			}
			List<LocalMedia> medias = new ArrayList<>();
			for (int i = 0; i < uris.size(); i++) {
				String path = copy(uris.get(i), i);
				if (path != null) {
					medias.add(new LocalMedia(path));
				}
			}
			if (single && medias.size() == 1) {
				callback.onSelectSuccess(medias.get(0));
			} else {
				callback.onSelectSuccess(medias);
			}
		}

		private String copy(Uri uri, int index) {
			if ("file".equals(uri.getScheme())) {
				return uri.getPath();
			}
			// Provider content is copied into the cache folder, so callers get a cache path rather
			// than the item's own storage path that the library reports; file URIs keep their own
			// path.
			String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getActivity().getContentResolver().getType(uri));
			File file = new File(getActivity().getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + index
					+ (extension == null ? "" : "." + extension));
			try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
					OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				return file.getPath();
			} catch (Exception e) {
				return null;
			}
		}
	}
}
