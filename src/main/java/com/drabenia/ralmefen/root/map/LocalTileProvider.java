/*
 * Supplies 256-pixel map tiles to the map library by fetching each one from the server's tile
 * endpoint, with x, y and zoom sent as query parameters. getTile builds a per-zoom file path under
 * the app's external files directory, named from column and row. It hands that path and the URL to
 * the network reader, which writes the downloaded bytes to the path when caching is on. Any
 * failure yields a null tile rather than an exception.
 */
package com.drabenia.ralmefen.root.map;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class LocalTileProvider implements TileProvider {
	private static final int TILE_WIDTH = 256;
	private static final int TILE_HEIGHT = 256;
	/**
	 * Set once by the constructor; when false, downloaded tiles are returned but never written to
	 * disk.
	 */
	private boolean mCacheable = false;

	public LocalTileProvider(boolean cacheable) {
		this.mCacheable = cacheable;
	}
	
	@Override
	public final Tile getTile(int x, int y, int zoom) {
		Tile tile = null;

		try {
			// Example: x=3, y=5, zoom=12 gives <external files>/offlinemap/12/_c3_r5.png.
			String path = String.format("%s/_c%d_r%d.png", AppContext.getInstance().getExternalFilesDir( "offlinemap/" + zoom).getPath(), x, y);
			File file = new File(path);
			byte[] bitmap = readTileImage(new URL(AppConfig.getURL("tile!GetTile") + String.format("?x=%d&y=%d&z=%d", x, y, zoom)), file);
			// A null byte array from the reader becomes a null Tile, and the empty catch below
			// also leaves it null, so a bad URL or failed lookup returns null quietly.
			tile = bitmap == null ? null : new Tile(TILE_WIDTH, TILE_HEIGHT, bitmap);
		} catch (Exception e) {
		}

		return tile;
	}

	private byte[] readTileImage(URL url, final File file){
		InputStream in = null;
		ByteArrayOutputStream buffer = null;
		
		try {
			in = url.openStream();
			buffer = new ByteArrayOutputStream();
			int nRead;
			byte[] data = new byte[1024];
			int length = 0;
			
			while ((nRead = in.read(data)) != -1) {
				// The running total lets the cache step below skip writing when the response had
				// no bytes.
				length += nRead;
				buffer.write(data, 0, nRead);
			}

			// Cache the tile only when at least 100 MB of external storage is free
			if (mCacheable && length > 0) {
				if (AppContext.getInstance().getAvailableExternalSize(1024 * 1024) > 100) {
					FileOutputStream out = new FileOutputStream(file);
					out.write(buffer.toByteArray());
					out.close();
				}
			}

			// The response bytes are returned whether or not the cache write happened.
			return buffer.toByteArray();
		} catch (Exception e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Reads a whole file into memory through a chunk buffer sized to the file length, and returns
	 * null after printing the trace if reading fails or memory runs out.
	 */
	private byte[] readTileImage(File file){
		InputStream in = null;
		ByteArrayOutputStream buffer = null;
		
		try {
			buffer = new ByteArrayOutputStream();
			in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int nRead = 0;

			while ((nRead = in.read(data, 0, data.length)) != -1) {
				buffer.write(data, 0, nRead);
			}

			buffer.flush();

			return buffer.toByteArray();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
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
		
		return null;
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
