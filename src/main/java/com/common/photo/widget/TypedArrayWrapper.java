/*
 * Wraps an Android TypedArray and forwards each call to it, guarding the index-taking getters
 * against a negative index. A negative index returns the caller's default, null or false without
 * touching the array, so a lookup that found no attribute can be passed straight in. Length, index
 * mapping, resources, position description, recycle, hashCode, toString and the name-taking
 * getLayoutDimension pass through unguarded. The wrapped array is read on every call, so the
 * wrapper is only usable until recycle is called.
 */
package com.common.photo.widget;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * 
 * 使用说明：类似于TypedArray
 * 
 */
public class TypedArrayWrapper {

	/**
	 * Every method reads from this one array, and none of them replaces it or checks it for null.
	 */
	private TypedArray typedArray;

	public TypedArrayWrapper(TypedArray typedArray) {
		this.typedArray = typedArray;
	}

	public int getLength() {
		return typedArray.length();
	}

	public int getIndexCount() {
		return typedArray.getIndexCount();
	}

	/**
	 * Maps a position from 0 to getIndexCount() minus one onto an attribute index that is actually
	 * set; the getters here take that returned index.
	 */
	public int getIndex(int index) {
		return typedArray.getIndex(index);
	}

	public Resources getResources() {
		return typedArray.getResources();
	}

	public CharSequence getText(int index) {
		// Only negative indexes are guarded, so getText(-1) returns null, while an index at or
		// past the length still reaches the TypedArray.
		return index >= 0 ? typedArray.getText(index) : null;
	}

	public String getString(int index) {
		return index >= 0 ? typedArray.getString(index) : null;
	}

	public String getNonResourceString(int index) {
		return index >= 0 ? typedArray.getNonResourceString(index) : null;
	}

	/**
	 * Example: getBoolean(-1, true) returns true without calling the array.
	 */
	public boolean getBoolean(int index, boolean defValue) {
		return index >= 0 ? typedArray.getBoolean(index, defValue)
				: defValue;
	}

	public int getInt(int index, int defValue) {
		return index >= 0 ? typedArray.getInt(index, defValue) : defValue;
	}

	public float getFloat(int index, float defValue) {
		return index >= 0 ? typedArray.getFloat(index, defValue) : defValue;
	}

	public int getColor(int index, int defValue) {
		return index >= 0 ? typedArray.getColor(index, defValue) : defValue;
	}

	/**
	 * Hashing follows the wrapped array, so wrappers around the same array hash alike.
	 */
	@Override
	public int hashCode() {
		return typedArray.hashCode();
	}

	public ColorStateList getColorStateList(int index) {
		return index >= 0 ? typedArray.getColorStateList(index) : null;
	}

	public int getInteger(int index, int defValue) {
		return index >= 0 ? typedArray.getInteger(index, defValue)
				: defValue;
	}

	public float getDimension(int index, float defValue) {
		return index >= 0 ? typedArray.getDimension(index, defValue)
				: defValue;
	}

	public int getDimensionPixelOffset(int index, int defValue) {
		return index >= 0 ? typedArray.getDimensionPixelOffset(index,
				defValue) : defValue;
	}

	public int getDimensionPixelSize(int index, int defValue) {
		return index >= 0 ? typedArray.getDimensionPixelSize(index,
				defValue) : defValue;
	}

	/**
	 * Unlike the other getters, this one has no negative-index guard, and TypedArray's name-taking
	 * form throws when the attribute has no value.
	 */
	public int getLayoutDimension(int index, String name) {
		return typedArray.getLayoutDimension(index, name);
	}

	/**
	 * Uses the int-default overload, so both a negative index and a missing attribute yield
	 * defValue.
	 */
	public int getLayoutDimensionOrDefault(int index, int defValue) {
		return index >= 0 ? typedArray.getLayoutDimension(index, defValue)
				: defValue;
	}

	/**
	 * base and pbase go through unchanged; only a negative index short-circuits to defValue.
	 */
	public float getFraction(int index, int base, int pbase, float defValue) {
		return index >= 0 ? typedArray.getFraction(index, base, pbase,
				defValue) : defValue;
	}

	public int getResourceId(int index, int defValue) {
		return index >= 0 ? typedArray.getResourceId(index, defValue)
				: defValue;
	}

	public Drawable getDrawable(int index) {
		return index >= 0 ? typedArray.getDrawable(index) : null;
	}

	public CharSequence[] getTextArray(int index) {
		return index >= 0 ? typedArray.getTextArray(index) : null;
	}

	/**
	 * A negative index returns false and leaves outValue as it was.
	 */
	public boolean getValue(int index, TypedValue outValue) {
		return index >= 0 ? typedArray.getValue(index, outValue) : false;
	}

	public boolean hasValue(int index) {
		return index >= 0 ? typedArray.hasValue(index) : false;
	}

	public TypedValue peekValue(int index) {
		return index >= 0 ? typedArray.peekValue(index) : null;
	}

	public String getPositionDescription() {
		return typedArray.getPositionDescription();
	}

	/**
	 * Hands the array back to the system, after which no getter on this wrapper may be called.
	 */
	public void recycle() {
		typedArray.recycle();
	}

	@Override
	public String toString() {
		return typedArray.toString();
	}

}
