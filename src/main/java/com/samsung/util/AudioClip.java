/*
 * Loads a sound clip's bytes after checking that the type is one of three known codes. The bytes
 * come either from a classpath resource or from a copy of a slice of the caller's array. The
 * playback methods keep no state: play only checks the loop and volume ranges, and pause, resume
 * and stop do nothing.
 */
package com.samsung.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioClip {
	
	private byte[] data;
	private int type;
	private int offset = 0;
	
	/**
	 * MMF type
	 */
	public static final int TYPE_MMF		=	0x01;
	
	/**
	 * MP3 type
	 */
	public static final int TYPE_MP3		=	0x02;
	
	/**
	 * MIDIClip type
	 */
	public static final int TYPE_MIDI		=	0x03;
	
	
	private AudioClip() {
		
	}
	
	/**
	 * Whether AudioClip is supported
	 */
	public static boolean isSupported() {
		// Always reports support, so the support checks in the constructors never throw.
		return true;
	}
	
	/**
	 * constructor
	 * @param resourceType
	 * @param resourceName
	 * @throws IOException
	 */
	public AudioClip(int resourceType, String resourceName) throws IOException {
		
		if (isSupported()==false) {

			throw new IllegalStateException("device does not support AudioClip");
		}

		if (!typeCheck(resourceType)) {
			throw new IllegalArgumentException("type is not supported");
		}

		// A missing resource or a read error yields null here, which becomes an IOException naming
		// the resource before any field is set.
		byte[] src = openResource(resourceName, resourceType);

		if (src == null) {
			throw new IOException("resource " + resourceName + " could not be opened");
		}

		this.data = src;
		this.type = resourceType;

	}
	


	public AudioClip(int resourceType, byte[] resourceData, int resourceOffset, int resourceLength) {

		if (isSupported()==false) {

			throw new IllegalStateException("device does not support AudioClip");


		}

		if (resourceData == null)
			throw new NullPointerException("null audio data");

		// The slice must fit: offset 10 and length 20 need an array of at least 30 bytes, and a
		// length of zero is rejected.
		if (resourceOffset < 0 || resourceLength <=0 || (resourceOffset + resourceLength > resourceData.length))
			throw new ArrayIndexOutOfBoundsException("illegal offset or length values");

		if (!typeCheck(resourceType))
			throw new IllegalArgumentException("type is not supported");

		byte[] result = new byte[resourceLength];

		// The clip keeps its own copy, so later writes to the caller's array do not change it.
		System.arraycopy(resourceData, resourceOffset, result, 0, resourceLength);

		this.data = result;
		this.type = resourceType;
	}
	


	private byte[] openResource(String resourceName, int resourceType) {
		
		byte[] result = null;
			
		try {
			// A name without a leading slash is resolved relative to this class's package.
			InputStream in = getClass().getResourceAsStream(resourceName);
			if (in != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				
				// Reads in chunks of up to 1024 bytes and appends each chunk, stopping when read
				// returns -1 at end of stream.
				for (int bytesRead = in.read(buffer);bytesRead > 0;bytesRead = in.read(buffer)) {
					bos.write(buffer, 0, bytesRead);
				}
	
				result = bos.toByteArray();
				in.close();
			}
		} catch (IOException ie) {
			System.out.println("error opening resource " + resourceName);
		}

		return result;
	}
	
	private boolean typeCheck(int type) {
		return ((type == TYPE_MMF) || (type == TYPE_MP3) || (type == TYPE_MIDI));
	}
	
	/**
	 * pause
	 */
	
	public void pause() {
	}
	
	/**
	 * play
	 */
	
	public void play(int loop, int volume) {
		// Both bounds are inclusive, loop 0 to 255 and volume 0 to 5; valid values pass without
		// any sound being played.
		if (loop<0 || loop>255 || volume<0 || volume>5) {
			throw new IllegalArgumentException("Illegal value: loop value must be 0-255, volume value must be 0-5");
		}
	}
	
	/**
	 * resume
	 */
	
	public void resume() {
	}
	
	/**
	 * stop
	 */
	
	public void stop() {
	}
	
	
}
