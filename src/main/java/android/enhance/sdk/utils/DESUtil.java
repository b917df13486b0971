package android.enhance.sdk.utils;

import android.enhance.sdk.Config.SystemConfig;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The server's encoding of media urls: DES/ECB/PKCS5Padding, Base64 text, with the 8-byte key
 * stored in the setting KEY_CONFIG
 */
public final class DESUtil {
	public static final String KEY_CONFIG = "DES_KEY_CONFIG";

	private DESUtil() {
	}

	/** @return The plain text, or null when the text can't be decrypted */
	public static String decrypt(String encrypted) {
		try {
			String key = SystemConfig.getSystemConfig(KEY_CONFIG, "cyrevo18");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
			return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			LogUtil.e(e, "Decrypt [" + encrypted + "] failred.\n");
			return null;
		}
	}
}
