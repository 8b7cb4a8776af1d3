package com.calsano.utils;

/** Something holding native or GL resources that must be released explicitly. */
public interface Disposable {

	/** Releases the resources held. */
	void dispose();
}
