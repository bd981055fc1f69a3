/*
 * Provides stream and file helpers: copying an input stream into a file, reading a stream into
 * text in a given encoding, and hashing a file to a hex MD5 string. They report failures by
 * returning false or null instead of throwing.
 */
package com.tallatro.maintenance.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.IOUtils;

public class FileUtil {


	public boolean createFileTo(File file, InputStream is, boolean isAppend) {
		if (file == null) {
			return false;
		}
		FileOutputStream os = null;
		try {
			// With isAppend false, an existing file is replaced; with true, its content is kept
			// and the new bytes go after it.
			if (file.exists()) {
				if (!isAppend) {
					file.delete();
					file.createNewFile();
				}
			} else {
				file.createNewFile();
			}
			byte[] buffer = new byte[10240];
			int len = 0;
			os = new FileOutputStream(file, isAppend);
			while ((len = is.read(buffer, 0, buffer.length)) != -1) {
				os.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the caller's input stream as well, on success and on failure.
			IOUtils.closeQuietly(os);
			IOUtils.closeQuietly(is);
		}
		return false;
	}

	public static String convertStreamToString(InputStream is, String encoding) {
		StringBuilder sb = new StringBuilder();
		char[] buff = new char[1024 * 100];
		try {
			InputStreamReader reader = new InputStreamReader(is, encoding);
			int ret = -1;
			while ((ret = reader.read(buff)) != -1) {
				sb.append(buff, 0, ret);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An unsupported encoding also lands here, because that exception is an IOException.
			return null;
		}
		return sb.toString();
	}

	public static String getMD5(File file) {
		MessageDigest md5 = null;
		FileInputStream fis = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int length = -1;
			while ((length = fis.read(buffer)) != -1) {
				md5.update(buffer, 0, length);
			}
			// The %032x format restores leading zeros that BigInteger drops, so the 16-byte digest
			// always prints as 32 hex digits.
			return String.format("%032x", new BigInteger(1, md5.digest()));
		} catch (IOException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		} finally {
			IOUtils.closeQuietly(fis);
		}
	}
}
