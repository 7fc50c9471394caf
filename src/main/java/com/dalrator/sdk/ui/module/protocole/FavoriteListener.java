package com.dalrator.sdk.ui.module.protocole;

/** Told when a favorite has been added or removed, so the screen can reload its state. */
public interface FavoriteListener {
	void setFavorite();
}
