/*
 * Decodes each bundled image under ddo/images and checks its intrinsic width and height. It then
 * checks that a missing asset shows up as a FileNotFoundException rather than as an empty
 * drawable.
 */
package com.braridor.android.mdosdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class NinePatchUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachImageDecodesAtItsSize() throws Exception {
        final String[] names = {"bg", "bg2", "btn_ok", "btn_back", "btn_no", "btn_close"};
        // Width and height pairs, in the same order as names.
        final int[][] sizes = {{60, 60}, {60, 60}, {260, 64}, {130, 64}, {130, 64}, {48, 48}};
        for (int i = 0; i < names.length; i++) {
            final Drawable drawable = NinePatchUtils.decodeDrawableFromAsset(this.context,
                    "ddo/images/" + names[i] + ".9.png");
            // The image name is the assertion message, so a failure shows which file has the wrong
            // size.
            assertEquals(names[i], sizes[i][0], drawable.getIntrinsicWidth());
            assertEquals(names[i], sizes[i][1], drawable.getIntrinsicHeight());
        }
    }

    @Test
    public void missingAssetThrows() throws Exception {
        try {
            // The exception comes from opening the asset, before any decoding starts.
            NinePatchUtils.decodeDrawableFromAsset(this.context, "ddo/images/none.9.png");
            fail();
        } catch (final FileNotFoundException expected) {
        }
    }
}
