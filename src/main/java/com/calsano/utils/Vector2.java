package com.calsano.utils;

/** A plain 2D vector. */
public class Vector2 {

	public float x, y;
}
