/*
 * Behaves like OfferWallWebViewClient but posts to JwCodeActivity_cache's handler, read once here.
 */
package com.brivolio.android.lol;

/**
 * 与OfferWallWebViewClient相同，消息交给JwCodeActivity_cache的handler
 */
class CacheWebViewClient extends OfferWallWebViewClient {
	CacheWebViewClient(JwCodeActivity_cache activity) {
		super(activity.handler);
	}
}
