/*
 * Persists home-screen sections in the HomeCategoryItems table, whose id column is HomeCategoryId,
 * and offers static lookups by id, type, title and position, ordering by DisplayOrder wherever
 * lists are read. Rows in ResItemSlider and ReferenceItem refer back through their own
 * HomeCategoryId column. getSliders and the sub-category getters therefore return meaningful
 * results only for an instance that has been saved, so that getId is set. getDisplayOrderList
 * reduces the table to ordered (type, layoutId) pairs. deleteAll swallows SQLite errors so that a
 * failed reset does not propagate.
 */
package com.app.foodmandu.model;

import android.database.sqlite.SQLiteException;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Table(name = "HomeCategoryItems", id = "HomeCategoryId")
public class HomeCategoryItems extends Model implements Serializable, Cloneable {
	@Column
	private String CuisineTypeLabel;
	@Column
	private String Title;
	@Column
	private String Type;
	@Column
	private String Image;
	@Column
	private String Icon;
	@Column
	private String ratio;
	@Column
	private int DisplayOrder;
	@Column
	private String tagLine;
	/**
	 * Boxed Long: getSeeMoreSettingId unboxes it, so calling that getter before any value is set
	 * throws NullPointerException.
	 */
	@Column
	private Long seeMoreSettingId;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		// Turns the literal text "null" into an empty title. A real null argument throws here,
		// unlike setTagLine.
		Title = title.equals("null") ? "" : title;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getIcon() {
		return Icon;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	public int getDisplayOrder() {
		return DisplayOrder;
	}

	@Column
	int layoutId;

	public int getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public void setDisplayOrder(int displayOrder) {
		DisplayOrder = displayOrder;
	}

	public String getCuisineTypeLabel() {
		return CuisineTypeLabel;
	}

	public void setCuisineTypeLabel(String cuisineTypeLabel) {
		CuisineTypeLabel = cuisineTypeLabel;
	}

	public long getSeeMoreSettingId() {
		return seeMoreSettingId;
	}

	public void setSeeMoreSettingId(long seeMoreSettingId) {
		this.seeMoreSettingId = seeMoreSettingId;
	}

	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	/**
	 * Returns the SeeMoreSetting row whose seeMoreSettingId matches, or null when there is none.
	 */
	public static SeeMoreSetting getsettings(long id){
		return new Select().from(SeeMoreSetting.class).where("seeMoreSettingId = ?",id).executeSingle();
	}

	public static ArrayList<DisplayPair> getDisplayOrderList() {
		List<HomeCategoryItems> items;
		// An SQLite failure, such as the table not existing yet, yields an empty list instead of
		// an exception.
		try {
			items = new Select()
					.from(HomeCategoryItems.class)
					.orderBy("DisplayOrder ASC")
					.execute();
		} catch (SQLiteException e) {
			items = new ArrayList<>();
		}
		ArrayList<DisplayPair> displayPairArrayList = new ArrayList<>();
		// Keeps the DisplayOrder sequence: rows stored with orders 2 and 1 produce the pair for
		// the order-1 row first.
		for (int i = 0; i < items.size(); i++) {
			displayPairArrayList.add(new DisplayPair(items.get(i).getType(), items.get(i).getLayoutId()));
		}

		return displayPairArrayList;
	}


	/**
	 * The constant names double as column names inside query strings, so renaming one changes the
	 * SQL that is produced.
	 */
	enum FieldName {
		HomeCategoryId, TYPE, DisplayOrder, Title, Type
	}

	public HomeCategoryItems() {

	}

	public List<ResItemSlider> getSliders() {
		return new Select()
				.from(ResItemSlider.class)
				.where(Cache.getTableName(ResItemSlider.class)
						+ ".HomeCategoryId=?", getId()).execute();
	}



	public List<ReferenceItem> getHomeSubCategoryDTOs(
		boolean featuredOnly) {
		List<ReferenceItem> sub = null;
		sub = new Select().from(ReferenceItem.class)
				.where(Cache.getTableName(ReferenceItem.class)
						+ ".HomeCategoryId=?", getId())
				.orderBy("displayOrder ASC").execute();


		// Filtering happens in memory after the query. Iterator.remove drops entries whose
		// featured value is 0 without a ConcurrentModificationException.
		if (featuredOnly) {
			for (Iterator<ReferenceItem> iterator = sub.iterator(); iterator
					.hasNext();) {
				ReferenceItem s = (ReferenceItem) iterator.next();
				if (s.getFeatured() == 0) {
					iterator.remove();
				}
			}
		}


		return sub;
	}

	public List<ReferenceItem> getGroupedHomeSubCategoryDTOs() {
		// groupBy on vendorId returns one row per vendor, and SQLite decides which of a vendor's
		// rows represents it.
		List<ReferenceItem> sub = new Select().from(ReferenceItem.class)
				.where(Cache.getTableName(ReferenceItem.class) + ".HomeCategoryId=?", getId())
				.orderBy("displayOrder ASC")
				.groupBy("vendorId")
				.execute();
		return sub;
	}

	public String getTagLine() {
		return tagLine;
	}

	public void setTagLine(String tagLine) {
		// Comparing constant-first means a null argument is stored as null instead of throwing.
		this.tagLine = "null".equals(tagLine) ? "" : tagLine;
	}

	public static void deleteAll() {
		try {
			new Delete().from(HomeCategoryItems.class).execute();
		} catch (SQLiteException e) {

		}

	}

	private static List<HomeCategoryItems> getAll() {
		List<HomeCategoryItems> categories = new ArrayList<HomeCategoryItems>();
		List<HomeCategoryItems> dbCategory = new Select()
				.from(HomeCategoryItems.class)
				.orderBy(FieldName.DisplayOrder + " ASC").execute();


		for (HomeCategoryItems gl : dbCategory) {
			try {
				categories.add((HomeCategoryItems) gl.clone());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		return categories;
	}


	public static HomeCategoryItems getCategoryById(long id) {

		HomeCategoryItems gl = new Select().from(HomeCategoryItems.class)
				.where(FieldName.HomeCategoryId + "=?", id)
				.executeSingle();

		return gl;
	}

	public static HomeCategoryItems getCategoryByType(String type, int layoutId) {
		// The type match ignores case through COLLATE NOCASE, and the row must also match
		// layoutId. Returns null when no row matches.
		HomeCategoryItems gl = new Select().from(HomeCategoryItems.class)
				.where(FieldName.Type + " COLLATE NOCASE =?", type)
				.and("layoutId =?", layoutId)
				.executeSingle();

		return gl;
	}

	public static HomeCategoryItems getCategoryByType(String type) {
		HomeCategoryItems gl = new Select().from(HomeCategoryItems.class)
				.where(FieldName.Type + " COLLATE NOCASE =?", type)
				.executeSingle();

		// Returns an unsaved blank placeholder instead of null, so callers can read the title and
		// tag line directly.
		if(gl == null) {
			gl = new HomeCategoryItems();
			gl.setTitle("");
			gl.setTagLine("");
		}
		return gl;
	}

	public static HomeCategoryItems getCategoryByTitle(String title) {
		HomeCategoryItems gl = new Select().from(HomeCategoryItems.class)
				.where(FieldName.Title + " COLLATE NOCASE =?", title)
				.executeSingle();

		return gl;
	}


	public static List<HomeCategoryItems> getFeatured() {
		List<HomeCategoryItems> categories = new ArrayList<HomeCategoryItems>();
		List<HomeCategoryItems> dbCategory = new Select()
				.from(HomeCategoryItems.class)
				.orderBy(FieldName.DisplayOrder + " ASC").execute();


		for (HomeCategoryItems gl : dbCategory) {
			// The result of queryGetFeatured is not used here. The returned list holds clones of
			// every row, the same as getAll.
			HomeSubCategoryDTO.queryGetFeatured(gl.getId());
			try {
				categories.add((HomeCategoryItems) gl.clone());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		return categories;
	}

	public static HomeCategoryItems getCategoryByPosition(int position)
	{
		// Loads and clones the whole table on each call. A position outside 0 to size-1 throws
		// IndexOutOfBoundsException.
		return getAll().get(position);

	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
