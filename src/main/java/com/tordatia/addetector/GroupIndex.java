package com.tordatia.addetector;

/**
 * Pairs a position with the category id passed to getCategoryName.
 */
public final class GroupIndex {
	int index;
	String categoryId; // category id
}
