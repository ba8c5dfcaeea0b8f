/*
 * Opens the About screen, checks its version label, then follows the agreement row into
 * WebActivity and checks the web screen's title, the address it loads, that JavaScript and DOM
 * storage are on, and that back finishes it.
 */
package com.drabenia.ralmefen.hierarchy.root.mine;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.common.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void theAgreementOpensInTheWebScreen() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version text sits in the text child of the update row.
        assertEquals("2.1.1.0", ((TextView) about.findViewById(R.id.update).findViewById(R.id.text)).getText().toString());
        about.findViewById(R.id.treaty).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("麦扑协议", ((TextView) web.findViewById(R.id.title)).getText().toString());
        WebView page = (WebView) web.findViewById(R.id.webview);
        // The page is compared with the intent's own "url" extra, so the check holds for whatever
        // address AboutActivity passes.
        assertEquals(intent.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled() && page.getSettings().getDomStorageEnabled());
        web.findViewById(R.id.back).performClick();
        assertTrue(web.isFinishing());
    }
}
