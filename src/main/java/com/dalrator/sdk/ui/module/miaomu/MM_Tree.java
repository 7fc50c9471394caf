package com.dalrator.sdk.ui.module.miaomu;

/**
 * One entry of an MM_Kind: its name, the kind it belongs to, the product it stands for (may stay
 * unset) and whether the user has ticked it.
 */
public class MM_Tree {
  public String name;
  public String parentName;
  public String productId;
  public boolean isSelect;
}
