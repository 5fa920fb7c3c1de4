/*
 * Non-cancelable confirm dialog describing an available update from an UpdateProfileEntity.
 * setProfile must be called before the content is created, because createContent reads the profile
 * once. ButterKnife binds the description view there and unbinds it in releaseContent.
 */
package com.opera.max.ui.v5;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.upgrade.UpdateProfileEntity;
import com.drarino.max.R;

public class UpdateDialog extends ConfirmDialog {

	@InjectView(R.id.v5_update_dialog_content)
	private TextView mDescriptionView;
	
	private UpdateProfileEntity profile;
	
	
	@Override
	protected final View createContent(LayoutInflater inflater,
			ViewGroup container) {
		final View view = inflater.inflate(R.layout.v5_update_dialog,
				container, false);
		ButterKnife.inject(this, view);
		setCancelable(false);
		// Without a profile, the inflated layout is returned with none of the title, description
		// or button settings below applied.
		if(profile != null) {
			// An empty or missing profile title falls back to the fixed update-dialog title.
			if (!TextUtils.isEmpty(profile.getTitle())) {
				setTitle(profile.getTitle());
			} else {
				setTitle(getResources().getString(R.string.v5_update_dialog_title));
			}
			if (profile.getDescription() != null) {
				mDescriptionView.setText(profile.getDescription());
			}
			setCancelText(getString(R.string.v5_update_dialog_later));
			setOkText(getString(R.string.v5_update_dialog_update));
			// The later button shows only for optional updates; otherwise only the update button
			// remains.
			mCancelBtn.setVisibility(profile.isOptional()?View.VISIBLE:View.GONE);
		}
		return view;
	}
	
	@Override
	protected final void releaseContent() {
		ButterKnife.reset(this);
	}

	public final void setProfile(UpdateProfileEntity profile) {
		this.profile = profile;
	}
}
