package com.tordatia.addetector;

/**
 * Pairs a category id, as passed to getCategoryName, with the number of apps found in it.
 */
public final class GroupIndex {
	int count;
	String categoryId; // category id
}
