/*
 * Declares an empty class with no members or behaviour.
 */
package com.allevo.qiyu.ui.activity;

public class SignHostoryListAdapter{}
