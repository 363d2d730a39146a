package com.fenlarex.engine.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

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
}
