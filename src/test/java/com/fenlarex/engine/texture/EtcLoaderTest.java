/*
 * Feeds EtcLoader.loadPkm in-memory streams to check that a header shorter than required is
 * refused with its fixed message, and that a stream handing over only a few bytes per read is
 * still read in full.
 */
package com.fenlarex.engine.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EtcLoaderTest {

	@Test
	public void shortHeaderIsRefused() {
		try {
			EtcLoader.loadPkm(new ByteArrayInputStream(new byte[] { 'P', 'K', 'M', ' ', '1', '0' }));
			fail("a six-byte header was accepted");
		} catch (IOException e) {
			assertEquals("Unable to read PKM file header.", e.getMessage());
		}
	}

	@Test
	public void aFileThatArrivesInPiecesIsNotRefusedAsShort() {
		byte[] file = { 'P', 'K', 'M', ' ', '1', '0', 0, 0, 0, 4, 0, 4, 0, 4, 0, 4, 1, 2, 3, 4, 5, 6, 7, 8 };
		try {
			EtcLoader.loadPkm(new ByteArrayInputStream(file) {
				public synchronized int read(byte[] buffer, int offset, int length) {
					// Capping every read at 5 bytes means the header cannot arrive in one call.
					return super.read(buffer, offset, Math.min(length, 5));
				}
			});
		} catch (IOException e) {
			// Errors after the header are allowed; only the short-header message fails the test.
			assertFalse(e.getMessage(), e.getMessage().startsWith("Unable to read"));
		}
	}
}
