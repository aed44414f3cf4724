/*
 * Names the two display modes, List and Grid, with List as the default. Static helpers flip a mode
 * name or map it to a number, and instances only record whether grid view is available.
 */
package com.app.foodmandu.model;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GridListMode  implements Serializable
{
	@Retention(RetentionPolicy.SOURCE)
	public @interface Types{}
	public static final String LIST     = "List";
	public static final String GRID = "Grid";
	public static final String DEFAULT_TYPE = LIST;
	
	private boolean isGridViewAvailable;

	public boolean isGridViewAvailable()
	{
		return isGridViewAvailable;
	}

	public void setGridViewAvailable(boolean isGridViewAvailable)
	{
		this.isGridViewAvailable = isGridViewAvailable;
	}
	
	/**
	 * Any unrecognised name maps to LIST, e.g. "tiles" gives "List". A null argument throws
	 * NullPointerException, unlike getTypeValue, which returns 1 for null.
	 */
	public static String toggleType(String currentType)
	{
		if (currentType.equalsIgnoreCase(LIST))
			return GRID;
		else if (currentType.equalsIgnoreCase(GRID))
			return LIST;
		else
			return LIST;
	}
	
	public static int getTypeValue(String type)
	{
		if (type == null)
			return 1;
		
		if (type.equalsIgnoreCase(LIST))
			return 1;
		else if (type.equalsIgnoreCase(GRID))
			return 2;
		else
			return 1;
	}
}
