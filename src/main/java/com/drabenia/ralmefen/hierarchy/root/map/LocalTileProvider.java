/*
 * Supplies 256x256 map tiles to AMap. getTile first looks for a PNG under AppConfig.TILE_PATH
 * named x_y_z. If there is none, it downloads the tile bytes from the tile server URL built from
 * the same coordinates. Any exception or read failure leads to a null tile instead of an error.
 */
package com.drabenia.ralmefen.hierarchy.root.map;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.ui.UIHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 底图加载类
 */
public class LocalTileProvider implements TileProvider {
	private static final int TILE_WIDTH = 256;
	private static final int TILE_HEIGHT = 256;
	private boolean mCacheable = false;

	public LocalTileProvider(boolean cacheable) {
		this.mCacheable = cacheable;
	}

	@Override
	public final Tile getTile(int x, int y, int z) {
		try {
			// For x=3, y=5, z=7 the name is "3_5_7.png", appended directly to TILE_PATH, so that
			// path must end with its own separator.
			String filePath = String.format("%s%d_%d_%d.png", AppConfig.TILE_PATH, x, y, z);
			File file = new File(filePath);
			byte[] data = null;
			if (file.exists()) {
				data = readTileImage(file);
			} else {
				// For the same tile the query is "?x=3&y=5&z=7&server=1".
				URL url = new URL(String.format(AppConfig.getURL("tile!GetBlodTile") + "?x=%d&y=%d&z=%d&server=1",
						x, y, z));
				data = readTileImage(url,file);
			}
			// A null Tile tells the map there is no image for this coordinate.
			return data == null ? null : new Tile(TILE_WIDTH, TILE_HEIGHT, data);
		} catch (Exception e) {
			UIHelper.log(e.toString());
		}
		return null;
	}

	/**
	 * Reads the whole response into memory in chunks of up to 1024 bytes; any open or read error
	 * is logged and returns null.
	 */
	private byte[] readTileImage(URL url, File file) {
		InputStream in = null;
		ByteArrayOutputStream buffer = null;
		try {
			in = url.openStream();
			buffer = new ByteArrayOutputStream();
			int len = 1024;
			int size = 0;
			byte[] buf = new byte[len];
			while ((len = in.read(buf)) != -1) {
				size += len;
				buffer.write(buf, 0, len);
			}
			return buffer.toByteArray();
		} catch (Exception e) {
			UIHelper.log(e.toString());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (buffer != null) {
				try {
					buffer.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	private byte[] readTileImage(File file) {
		ByteArrayOutputStream buffer = null;
		InputStream is = null;
		byte[] data = null;
		try {
			buffer = new ByteArrayOutputStream();
			is = new FileInputStream(file);
			// The buffer is sized to the whole file, so one read usually suffices, and the loop
			// covers short reads. An empty file gives an empty array, not null.
			int len = (int) file.length();
			byte[] buf = new byte[len];
			int count = 0;
			while ((count = is.read(buf, 0, len)) > 0) {
				buffer.write(buf, 0, count);
			}
			buffer.flush();
			data = buffer.toByteArray();
			return data;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (buffer != null) {
				try {
					buffer.close();
				} catch (Exception e) {
				}
			}
		}
		return data;
	}

	@Override
	public int getTileHeight() {
		return TILE_HEIGHT;
	}

	@Override
	public int getTileWidth() {
		return TILE_WIDTH;
	}
}
