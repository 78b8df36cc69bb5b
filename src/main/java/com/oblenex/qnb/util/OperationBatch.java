/*
 * Generic factory that returns a new empty ArrayList, with the element type inferred at the call
 * site.
 */
package com.oblenex.qnb.util;

import java.util.ArrayList;

public class OperationBatch {
	public static <E> ArrayList<E> newArrayList(){
		return new ArrayList<E>();
	}
}
