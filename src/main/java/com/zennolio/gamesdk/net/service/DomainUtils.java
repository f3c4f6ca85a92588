/*
 * Stores a list of domain strings as a Java-serialized object in xinxinDomain.ini, inside a folder
 * named after the package on external storage. setDomainUrls writes the list and getDomainUrls
 * reads it back, accepting only list and string classes while deserializing. Both create the
 * folder and an empty file when the folder is missing. Any read failure yields an empty list
 * rather than an exception.
 */
package com.zennolio.gamesdk.net.service;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

public class DomainUtils {

	public static List<String> getDomainUrls(Context context) {
		// 在SD卡创建文件
		String mydir = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/"
				+ context.getPackageName();
		File dir = new File(mydir);
		File file_path = new File(mydir + "/xinxinDomain.ini");

		// The empty file is created only when the folder itself was missing; a folder without the
		// file leaves the read below to fail.
		if (!dir.exists()) {
			dir.mkdirs();
			if (!file_path.exists()) {
				try {
					// 按照指定的路径创建文件
					file_path.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// A freshly created empty file has no stream header, so the ObjectInputStream constructor
		// throws and the catch returns an empty list.
		try {
			FileInputStream fis = new FileInputStream(file_path);
			ObjectInputStream ois = new ObjectInputStream(fis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					// resolveClass runs for each class descriptor in the stream, so any type
					// outside the allowed names stops reading before that class is loaded.
					if (!isAllowedClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in domain file");
					}
					return super.resolveClass(desc);
				}
			};
			List<String> list = (List<String>) ois.readObject();
			fis.close();
			ois.close();
			return list;
		} catch (Exception e) {
			Log.e("xinxin", e.getMessage()+"");
			return new ArrayList<String>();
		}
	}

	private static boolean isAllowedClass(String name) {
		// Exact name matches: three list implementations, a String array and String.
		return "java.util.ArrayList".equals(name)
				|| "java.util.LinkedList".equals(name)
				|| "java.util.Arrays$ArrayList".equals(name)
				|| "[Ljava.lang.String;".equals(name)
				|| "java.lang.String".equals(name);
	}

	/**
	 * Replaces the file's content with the whole list; failures are only logged, so callers get no
	 * sign of a failed write.
	 */
	public static void setDomainUrls(Context context, List<String> arrayList) {
		// 在SD卡创建文件
		String mydir = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/"
				+ context.getPackageName();
		File dir = new File(mydir);
		File file_path = new File(mydir + "/xinxinDomain.ini");
		if (!dir.exists()) {
			dir.mkdirs();
			if (!file_path.exists()) {
				try {
					// 按照指定的路径创建文件
					file_path.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			FileOutputStream fos = new FileOutputStream(file_path);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(arrayList);
			fos.close();
			oos.close();
		} catch (Exception e) {
			Log.e("xinxin", e.getMessage()+"");
		}
	}

}
