/*
 * Share picker on top of ConfirmDialog: show() wraps a ShareContent, createContent() asks
 * ShareManager for targets built from it, and a click hands the picked target's own content to
 * ShareManager.share(). The content field holds either the instance passed to show() or one
 * rebuilt in onCreate().
 */
package com.opera.max.share;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.util.DialogUtils;
import com.opera.max.ui.v5.ConfirmDialog;

import java.util.List;

/**
 * Lays out share targets in rows of three. Picking one shares that target's own content.
 * Destroying the dialog releases the content given to show(). The content's title, text and page
 * are kept in the arguments, so the system can re-create the dialog with its empty constructor.
 */
public final class ShareDialog extends ConfirmDialog implements View.OnClickListener {
	private ShareContent content;

	/**
	 * After re-creation through this constructor, content stays null until onCreate rebuilds it.
	 */
	public ShareDialog() {
	}

	/**
	 * Only title, text and page URL reach the arguments; tags are not kept.
	 */
	private ShareDialog(ShareContent content) {
		Bundle args = new Bundle();
		args.putString("title", content.getTitle());
		args.putString("text", content.getText());
		args.putString("pageUrl", content.getPageUrl());
		setArguments(args);
		this.content = content;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The rebuilt content is registered by create() and released in onDestroy.
		if (content == null) {
			content = ShareContent.create();
			content.setTitle(getArguments().getString("title"));
			content.setText(getArguments().getString("text"));
			content.setPageUrl(getArguments().getString("pageUrl"));
		}
	}
	
	public static void show(FragmentManager fragmentManager, ShareContent content) {
		ShareDialog dialog = new ShareDialog(content);
		DialogUtils.show(fragmentManager, dialog);
	}
	
	@Override
	protected final View createContent(LayoutInflater inflater, ViewGroup container) {
		setTitle(getResources().getString(R.string.v5_share_to));
		// Hidden because picking a target already dismisses the dialog.
		if (mOkBtn != null) {
			mOkBtn.setVisibility(View.GONE);
		}
		
		List<ShareTarget> shareTargets = ShareManager.getInstance().getShareTargets(content);
		
		final int itemsPerRow = 3;
		
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.share_dialog_layout, null);
		if (shareTargets != null && shareTargets.size() > 0) {
			// With 4 targets, (4 - 1) / 3 = 1, so rows 0 and 1 are built.
			int lastRowIndex = (shareTargets.size() - 1) / itemsPerRow;
			for (int rowIndex = 0; rowIndex <= lastRowIndex ; ++rowIndex) {
				LinearLayout rowLayout = new LinearLayout(getActivity());
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				layout.addView(rowLayout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				for (int itemIndex = 0; itemIndex < itemsPerRow; ++itemIndex) {
					// A single row gets only as many cells as there are targets, so 2 targets give
					// 2 cells; with more rows each row gets three, so 4 targets fill row 1 with
					// target 3 and two placeholders.
					if (lastRowIndex > 0 || itemIndex < shareTargets.size()) {
						int shareTargetIndex = rowIndex * itemsPerRow + itemIndex;
						View shareTargetView = inflater.inflate(R.layout.share_target_layout, null);
						TextView shareTargetLabel = (TextView) shareTargetView.findViewById(R.id.labelShareTarget);
						ImageView shareTargetIcon = (ImageView) shareTargetView.findViewById(R.id.iconShareTarget);
						
						if (shareTargetIndex < shareTargets.size()) {
							ShareTarget shareTarget = shareTargets.get(shareTargetIndex);
							shareTargetLabel.setText(shareTarget.label);
							shareTargetIcon.setImageDrawable(shareTarget.icon);
							
							shareTargetView.setTag(shareTarget.getContent());
							shareTargetView.setOnClickListener(this);
						} else {
							// invisible placeholder keeps the last row aligned
							shareTargetLabel.setText(shareTargets.get(0).label);
							shareTargetIcon.setImageDrawable(shareTargets.get(0).icon);
							// No tag or click listener is set here, so a hidden cell cannot start
							// a share.
							shareTargetView.setVisibility(View.INVISIBLE);
						}
						
						// A weighted spacer before each cell plus one after the row spread the
						// cells evenly: three cells get four equal gaps.
						rowLayout.addView(createSpacer());
						rowLayout.addView(shareTargetView);
					}
				}
				rowLayout.addView(createSpacer());
			}
		}
		
		return layout;
	}

	@Override
	protected final void onCancel() {
		super.onCancel();
	}

	@Override
	protected final void releaseContent() {
	}
	
	/**
	 * Zero width with weight 1 makes every spacer in a row take an equal share of the leftover
	 * width.
	 */
	private View createSpacer() {
		View spacer = new View(getActivity());
		LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
				0, 1);
		spacerParams.weight = 1;
		spacer.setLayoutParams(spacerParams);
		
		return spacer;
	}

	@Override
	public final void onClick(View v) {
		// The view tag, set in createContent, is the target's content.
		dismissDialog();
		Object tag = v.getTag();
		if (tag != null && tag instanceof ShareContent) {
			ShareManager.getInstance().share((ShareContent) tag);
		}
	}

	@Override
	public final void onDestroy() {
		// Releases only the dialog's own content; a picked target's content is released in
		// ShareManager.share.
		content.release();
		super.onDestroy();
	}
}
