/*
 * Shows two side-by-side lists built in code from the static region data MM_Kind.LZRegionData:
 * kind names on the left, tree names of one kind on the right. A tap on a kind refills the right
 * list through showTrees, which also records currentKind; a tap on a tree returns that kind and
 * name and closes. The right list gets two thirds of the width.
 */
package com.dalrator.sdk.ui.stage.lazyboss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalrator.sdk.ui.module.miaomu.MM_Kind;
import com.dalrator.sdk.ui.module.miaomu.MM_Tree;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses a city of the region data: the kinds on the left, the cities of the kind chosen on the
 * right. Returns "kind|city" under "LazyBoss_chooseCity" with RESULT_OK; Back returns nothing.
 */
public class LazyBossChooseKindActivity extends DalratorActivity {
	/**
	 * MM_Kind items; their order matches the rows of the left list.
	 */
	private List kinds;
	/**
	 * Index of the kind whose trees fill the right list; the tree tap reads it to find the chosen
	 * tree.
	 */
	private int currentKind = 0;
	private ArrayAdapter<String> treeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing region data gives two empty lists instead of a crash.
		kinds = MM_Kind.LZRegionData;
		if (kinds == null) {
			kinds = new ArrayList();
		}
		List<String> kindNames = new ArrayList<String>();
		for (int i = 0; i < kinds.size(); i++) {
			kindNames.add(((MM_Kind) kinds.get(i)).kindName);
		}
		ListView kindList = new ListView(this);
		kindList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, kindNames));
		ListView treeList = new ListView(this);
		treeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		treeList.setAdapter(treeAdapter);
		// The first kind is shown at start; with no kinds the right list stays empty.
		showTrees(0);
		kindList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showTrees(position);
			}
		});
		treeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes the trees of the kind last shown.
				MM_Kind kind = (MM_Kind) kinds.get(currentKind);
				MM_Tree tree = (MM_Tree) kind.trees.get(position);
				// For kind "江苏" and tree "南京" the result is "江苏|南京".
				setResult(RESULT_OK, new Intent().putExtra("LazyBoss_chooseCity", kind.kindName + "|" + tree.name));
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		// Width 0 with weights 1 and 2 splits the screen: one third for kinds, two thirds for
		// trees.
		layout.addView(kindList, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		layout.addView(treeList, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2));
		setContentView(layout);
	}

	/**
	 * Clears first, so an index past the kinds leaves the right list empty and currentKind
	 * unchanged.
	 */
	final void showTrees(int kindIndex) {
		treeAdapter.clear();
		if (kindIndex >= kinds.size()) {
			return;
		}
		currentKind = kindIndex;
		List trees = ((MM_Kind) kinds.get(kindIndex)).trees;
		// A kind whose trees are null shows no rows.
		for (int i = 0; trees != null && i < trees.size(); i++) {
			treeAdapter.add(((MM_Tree) trees.get(i)).name);
		}
	}
}
