/*
 * Behaves like OfferWallChromeClient but posts to JwCodeActivity_cache's handler, which must exist
 * before construction.
 */
package com.brivolio.android.lol;

/**
 * 与OfferWallChromeClient相同，消息交给JwCodeActivity_cache的handler
 */
class CacheChromeClient extends OfferWallChromeClient {
	CacheChromeClient(JwCodeActivity_cache activity) {
		super(activity.handler);
	}
}
