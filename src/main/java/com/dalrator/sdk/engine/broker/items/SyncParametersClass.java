package com.dalrator.sdk.engine.broker.items;

/**
 * What a sync request asks the server for: the level (nextLevelParentId), how deep below it
 * (deepness), from which item on (offsetId), changes since modifyTime or everything (dumpAll),
 * and whether the level is a macro whose children come along (useAsMacro).
 */
public class SyncParametersClass {
	public int operation;
	public String nextLevelParentId;
	public Long offsetId;
	public String modifyTime;
	public int deepness;
	public boolean dumpAll;
	public boolean ayforce;
	public String useAsMacro;
}
