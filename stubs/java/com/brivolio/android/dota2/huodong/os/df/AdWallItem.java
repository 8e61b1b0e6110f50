/*
 * Stand-in for one offer of the offer-wall SDK (an ad service, served by no registry).
 * The stand-in manager makes none.
 */
package com.brivolio.android.dota2.huodong.os.df;

public class AdWallItem {

	private final String name;

	public AdWallItem(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
