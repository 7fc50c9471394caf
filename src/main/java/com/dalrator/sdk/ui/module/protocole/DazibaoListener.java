package com.dalrator.sdk.ui.module.protocole;

/** Handed along with a dazibao request that is saved before it is sent. */
public interface DazibaoListener {
}
