/*
 * Checks where LocalTileProvider takes a map tile from. With nothing stored it fetches the tile
 * from the server reached through the StandIn rule. Once a file for the same tile exists under
 * AppConfig.TILE_PATH, it returns that file's bytes instead.
 */
package com.drabenia.ralmefen.hierarchy.root.map;

import com.amap.api.maps.model.Tile;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LocalTileProviderTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Compared with the first four bytes of a served tile to show that the tile is a PNG image.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};

    @Test
    public void aTileOfAnOfflinePackageComesFirstElseTheServersTile() throws Exception {
        LocalTileProvider provider = new LocalTileProvider(true);
        // Tile 54639/26986 at zoom 16 shows the West Lake, which has a hand-drawn map on the server.
        Tile tile = provider.getTile(54639, 26986, 16);
        assertEquals(256, tile.width);
        assertArrayEquals(PNG, java.util.Arrays.copyOf(tile.data, 4));
        // A tile the server does not have gives null, not an empty tile.
        assertNull(provider.getTile(0, 0, 16));

        byte[] local = {1, 2, 3};
        // Local tile files are named x_y_zoom.png. The try block closes the stream, so the bytes
        // are on disk before the next getTile reads them.
        try (FileOutputStream out = new FileOutputStream(new File(AppConfig.TILE_PATH + "54639_26986_16.png"))) {
            out.write(local);
        }
        // The same coordinates now give the three local bytes, so the stored file is used in place
        // of the server's tile.
        assertArrayEquals(local, provider.getTile(54639, 26986, 16).data);
    }
}
