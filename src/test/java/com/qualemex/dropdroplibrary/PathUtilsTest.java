/*
 * Pins only the path's "/Download" ending under Robolectric, not the storage root before it.
 */
package com.qualemex.dropdroplibrary;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathUtilsTest {

	@Test
	public void downloadPathIsTheSharedDownloadFolder() {
		assertTrue(PathUtils.getDownloadPath().endsWith("/Download"));
	}
}
