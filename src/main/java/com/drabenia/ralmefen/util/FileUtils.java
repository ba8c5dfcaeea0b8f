/*
 * Reads and writes app files under the folders named in AppConfig: images, JSON, debug text and
 * crash logs, plus folder size and deletion helpers and a multipart upload body. Most writers
 * first call createPath for their folder and give up with null only when it returns ERROR. Text
 * goes through the private writeFile, which always appends, and readFile, which returns a message
 * string instead of null when a file is missing. Errors are logged or printed and become null,
 * zero or message results rather than being thrown.
 */
package com.drabenia.ralmefen.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.ui.UIHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileUtils {
	public static boolean isSDCardReady() {
		String STATE = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(STATE)) {
			return true;
		}

		return false;
	}

	/**
	 *重一个路径中获取文件名称
	 *
	 * @param fname
	 * @return
	 */
	public static String retrieveFileName(String fname) {
		// Returns the text after the last '/': "/a/b.png" gives "b.png". With no '/', lastIndexOf
		// is -1, so the whole string is returned.
		return fname.substring(fname.lastIndexOf("/") + 1, fname.length());
	}

	/**
	 * Results of createPath. Callers here compare only against ERROR, so EXIST and SUCCESS both
	 * let them continue.
	 */
	public static final int EXIST = 0;
	public static final int SUCCESS = 1;
	public static final int ERROR = 2;

	/**
	 * 创建文件夹
	 *
	 * @param newPath
	 * @return
	 */
	public static int createPath(String newPath) {
		File path = new File(newPath);

		// EXIST is returned for any existing path, even a regular file, and mkdirs also creates
		// missing parent folders.
		if (path.exists()) {
			return EXIST;
		} else {
			return path.mkdirs() ? SUCCESS : ERROR;
		}
	}

	/**
	 * 创建透明png图片
	 *
	 * @param name
	 * @param image
	 * @return
	 */
	public static File savePNG(String name, Bitmap image) {
		if (createPath(AppConfig.IMAGEPATH) == ERROR) {
			return null;
		}

		String fname = AppConfig.IMAGEPATH + name + ".png";
		File saveFile = new File(fname);
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
			// PNG is lossless, so Bitmap.compress ignores the quality argument 0.
			image.compress(Bitmap.CompressFormat.PNG, 0, fileOutputStream);

			fileOutputStream.flush();
			fileOutputStream.close();

			UIHelper.log("save PNG:" + fname);
		} catch (Exception e) {
			UIHelper.log(e.toString());
			saveFile = null;
		}

		return saveFile;

	}

	/**
	 * 保存图片
	 *
	 * @param imageName
	 * @param imageBitmap
	 * @param quality
	 * @return
	 */
	public static File saveImage(String imageName, Bitmap imageBitmap, int quality) {
		// Defaults to recycling the bitmap, so callers must not draw it after this returns.
		return saveImage(imageName, imageBitmap, quality, true);
	}

	/**
	 * 保存图片
	 *
	 * @param imageName
	 * @param imageBitmap
	 * @param quality
	 * @param isRecycleBitmap 图片是否回收
	 * @return
	 */
	public static File saveImage(String imageName, Bitmap imageBitmap, int quality, boolean isRecycleBitmap) {
		if (createPath(AppConfig.IMAGEPATH) == ERROR || imageBitmap == null) {
			return null;
		}

		FileOutputStream fos = null;
		File file = null;
		try {
			String path = AppConfig.IMAGEPATH + imageName + ".jpg";
			UIHelper.log("Image Path:" + path);

			file = new File(path);
			// An existing file is kept here and then truncated by the FileOutputStream, so reusing
			// a name overwrites the old image.
			file.createNewFile();

			fos = new FileOutputStream(file);
			imageBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on success and failure alike, so with the flag set the bitmap is recycled even
			// when null is returned.
			if (isRecycleBitmap) {
				imageBitmap.recycle();
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return file;
	}

	/**
	 * 保存JSON文件
	 *
	 * @param fname
	 * @param content
	 * @return
	 */
	public static File saveJSON(String fname, String content) {
		if (createPath(AppConfig.JSON_PATH) == ERROR) {
			return null;
		}

		return writeFile(AppConfig.JSON_PATH + fname, content);
	}

	/**
	 * 对JSON的内容进行读取
	 *
	 * @param fname
	 * @return
	 */
	public static String readJSON(String fname) {
		return readFile(AppConfig.JSON_PATH + fname);
	}

	/**
	 * 读取文本内容
	 *
	 * @param fname
	 * @return
	 */
	public static String readStr(String fname) {
		return readFile(AppConfig.DEBUG_PATH + fname);
	}

	/**
	 * 写入日志文件
	 *
	 * @param fname
	 * @param content
	 * @param append
	 */
	public static File writeDebug(String fname, String content, boolean append) {
		if (createPath(AppConfig.DEBUG_PATH) == ERROR) {
			return null;
		}

		try {
			String path = AppConfig.DEBUG_PATH + fname;
			File file = new File(path);

			if (!file.exists()) {
				file.createNewFile();
			}
			// Unlike writeFile, append is chosen by the caller; false replaces the file's content.
			// Any failure falls through the empty catch to null.
			FileOutputStream fos = new FileOutputStream(file, append);
			fos.write(content.getBytes());
			fos.flush();
			fos.close();
			return file;
		} catch (Exception e) {

		}

		return null;
	}

	/**
	 * 保存打印信息.
	 *
	 * @param content
	 */
	public static void writeCrashLog(String content) {
		if (createPath(AppConfig.CRASH_PATH) == ERROR) {
			return;
		}

		// 将最新的异常写入到crash.log中
		String normalfname = AppConfig.CRASH_PATH + "crash.log";
		// The same time-stamped content goes both to crash.log, which readCrash consumes, and to a
		// new history file whose name adds the time string and timestamp.
		content = StringHelper.getTimeString() + "\n" + content;
		writeFile(normalfname, content);

		// 保存历史异常日志
		String crashFile = AppConfig.CRASH_PATH + "crash-" + StringHelper.getTimeString() +
				StringHelper.getTimestamp() + ".log";
		writeFile(crashFile, content);
	}

	/**
	 * 读取crash.log,读完后就删除crash.log.
	 *
	 * @return
	 */
	public static String readCrash() {
		String fname = AppConfig.CRASH_PATH + "crash.log";
		String content = "";

		File file = new File(fname);
		if (file.exists()) {
			content = FileUtils.readFile(fname);
			// Deleting after reading means each crash.log content is returned once; a missing file
			// gives an empty string, not readFile's message.
			file.delete();
		}

		return content;
	}

	/**
	 * 写日志文件
	 *
	 * @param fname
	 * @param content
	 */
	public static void writeLogFile(String fname, String content) {
		// Neither log writer calls createPath, so if DEBUG_PATH is missing, writeFile fails and
		// the content is dropped.
		String tofile = String.format("%s%s%s", AppConfig.DEBUG_PATH, StringHelper.getTimeString(), fname);
		writeFile(tofile, content);
	}


	/**
	 * 写日志文件
	 *
	 * @param fname
	 * @param content
	 */
	public static void writeLogFile2(String fname, String content) {
		writeFile(AppConfig.DEBUG_PATH + fname, content);
	}

	/**
	 * 写文件,内容追加
	 *
	 * @param fname   文件路径
	 * @param content 文件内容
	 * @return 返回文件对象, 失败返回null
	 */
	private static File writeFile(String fname, String content) {

		try {
			File file = new File(fname);
			if (!file.exists()) {
				file.createNewFile();
			}
			// Append mode: writing to an existing name, as saveJSON does, adds the content after
			// the old content instead of replacing it.
			FileOutputStream fos = new FileOutputStream(file, true);
			fos.write(content.getBytes());
			fos.flush();
			fos.close();
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 读取文件内容
	 *
	 * @param fname 文件路径
	 * @return 返回文件内容, 若文件路径不是文件，则返回错误信息
	 */
	private static String readFile(String fname) {
		File file = new File(fname);
		if (!file.exists()) {
			// These messages come back as ordinary content, so readJSON and readStr callers cannot
			// tell them apart from file text by type.
			return "file:[" + fname + "]not exist!";
		}
		if (!file.isFile()) {
			return "file:[" + fname + "]is not a file!";
		}

		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			fis.read(data);
			fis.close();
			return new String(data, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return e.toString();
		}
	}

	/**
	 * 文件转成请求体
	 * @param file
	 * @return
	 */
	public static MultipartBody fileToMultipartBody(File file) {
		MultipartBody.Builder builder = new MultipartBody.Builder();
		// Every file is labelled image/png and sent in a form part named "file" under the file's
		// own name.
		RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
		builder.addFormDataPart("file", file.getName(), requestBody);
		builder.setType(MultipartBody.FORM);
		return builder.build();
	}

	/*
     *  根据上传文件的全路径获取文件名
     */

	public static String parseFileName(String fullpath) {
		// The substring starts at the separator itself, so "/a/b.png" gives "/b.png". A path with
		// no separator makes the start -1, which throws.
		return fullpath.substring(fullpath.lastIndexOf(File.separator), fullpath.length());
	}

	/**
	 * 删除该文件/文件夹
	 *
	 * @param root
	 */
	public static void delete(File root) {
		try {
			// File.delete fails on a non-empty directory, so directories go through rm -r -f to
			// remove their contents recursively. It is waited for: callers read the folder next
			// (the cache size shown after clearing it).
			if (root.exists() && root.isDirectory()) {
				// 路径作为单独参数传递，避免被空格拆分
				Runtime.getRuntime().exec(new String[]{"rm", "-r", "-f", root.getPath()}).waitFor();
			} else {
				root.delete();
			}
		} catch (Exception e) {
			UIHelper.log("[exception] FileUtils.delete() " + e.toString());
		}
	}

	/**
	 * 获取文件或文件夹的大小
	 * @param file
	 * @return
	 */
	public static long getFileSize(File file) {
		try {
			long size = 0;
			if (file.exists()) {
				if (file.isDirectory()) {
					// A null from listFiles makes the loop throw, and the catch then counts that
					// folder as 0. Each subfolder recurses, so nested sizes add up.
					File[] files = file.listFiles();
					for (File subFile : files) {
						size += getFileSize(subFile);
					}
				} else {
					FileInputStream fis = new FileInputStream(file);
					size = fis.available();
					fis.close();
				}
			}

			return size;
		} catch (Exception e) {
			UIHelper.log("[exception] FileUtils.getFileSize() " + e.toString());
			return 0;
		}
	}

}
