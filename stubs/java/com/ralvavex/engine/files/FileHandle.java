/*
 * Stand-in for the engine's FileHandle: a file on disk or a classpath resource. Backslashes in a
 * classpath path read as '/'.
 */
package com.ralvavex.engine.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class FileHandle {
	private final File file;
	private final String resource;

	public FileHandle(File file) {
		this.file = file;
		this.resource = null;
	}

	private FileHandle(String resource) {
		this.file = null;
		this.resource = resource.replace('\\', '/');
	}

	public static FileHandle classpath(String path) {
		return new FileHandle(path);
	}

	public String name() {
		return file != null ? file.getName() : resource.substring(resource.lastIndexOf('/') + 1);
	}

	public boolean exists() {
		return file != null ? file.exists() : FileHandle.class.getClassLoader().getResource(resource) != null;
	}

	/**
	 * Disk files only here; libGDX's sibling also works for classpath handles, keeping their type.
	 */
	public FileHandle sibling(String name) {
		return new FileHandle(new File(file.getParentFile(), name));
	}

	/**
	 * A missing file throws UncheckedIOException here; libGDX throws GdxRuntimeException.
	 */
	public InputStream read() {
		try {
			InputStream in = file != null ? new FileInputStream(file)
					: FileHandle.class.getClassLoader().getResourceAsStream(resource);
			if (in == null) {
				throw new IOException("no such file: " + this);
			}
			return in;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String readString() {
		try (InputStream in = read()) {
			return new String(in.readAllBytes(), "UTF-8");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public String toString() {
		return file != null ? file.getPath() : resource;
	}
}
