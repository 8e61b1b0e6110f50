/*
 * Behaves like OfferWallJsBridge but posts to JwCodeActivity_cache's handler.
 */
package com.brivolio.android.lol;

/**
 * 与OfferWallJsBridge相同，消息交给JwCodeActivity_cache的handler
 */
class CacheJsBridge extends OfferWallJsBridge {
	CacheJsBridge(JwCodeActivity_cache activity) {
		super(activity.handler);
	}
}
