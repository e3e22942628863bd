/*
 * Stand-in for the NetEase player utilities' StorageType: the one folder type this app uses.
 */
package com.netease.neliveplayer.util.storage;

public enum StorageType {
	TYPE_LOG("log");

	final String folder;

	StorageType(String folder) {
		this.folder = folder;
	}
}
