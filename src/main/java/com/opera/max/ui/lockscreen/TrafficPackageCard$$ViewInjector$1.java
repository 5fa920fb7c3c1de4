/*
 * Click listener built on ButterKnife's debouncing base that forwards a click on its view to the
 * card's onClickBack.
 */
package com.opera.max.ui.lockscreen;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class TrafficPackageCard$$ViewInjector$1
	extends DebouncingOnClickListener
{
	final TrafficPackageCard card;

	TrafficPackageCard$$ViewInjector$1(TrafficPackageCard card)
	{
		super();
		this.card = card;
	}

	@Override
	public final void doClick(View view)
	{
		card.onClickBack();
	}
}
